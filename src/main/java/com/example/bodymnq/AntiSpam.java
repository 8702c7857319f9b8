package com.example.bodymnq;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.example.bodymnq.net.Send;
import com.example.bodymnq.net.SendListener;

import java.io.IOException;

import okhttp3.Response;

public class AntiSpam
{
    private final Activity activity;

    public AntiSpam(Activity activity)
    {
        this.activity = activity;

        setFilterTime();
    }

    private void setFilterTime()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // ACTION_TIME_TICK is delivered only to receivers registered at runtime like this one. The
        // receiver is tied to the activity.
        activity.registerReceiver(new TimeChangeReceiver(), filter);
    }

    private class TimeChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            switch (action)
            {
                case Intent.ACTION_TIME_CHANGED:
                // DATE_CHANGED is registered but has no case, so it is ignored.
                case Intent.ACTION_TIMEZONE_CHANGED:
                {
                    TimeChange();
                    break;
                }
                case Intent.ACTION_TIME_TICK:
                {
                    TimeTick();
                    break;
                }
            }
        }
    }

    private void TimeChange()
    {
        Unit.SetSpam(true);
        MyApp.all = false;
        System.exit(0);
    }

    private void TimeTick()
    {
        // -1 is the value set in MyApp.onCreate and means no server baseline exists yet. Until one
        // is set elsewhere, ticks are ignored.
        if(MyApp.lastTime == -1)
        {
            return;
        }

        Send.GetServiceTime(new SendListener()
        {
            @Override
            public void onSuccess(Response response)
            {
                long time;
                try
                {
                    time = Long.parseLong(response.body().string());
                } catch(IOException | NumberFormatException e)
                {
                    // A body that cannot be read or is no number gives no server time, so this
                    // tick checks nothing, as when the request fails.
                    e.printStackTrace();
                    return;
                }

                long localTime = System.currentTimeMillis();


                // The local clock may run at most one minute ahead of the server time.
                if(localTime - time > 60 * 1000)
                {
                    MyApp.all = false;

                    Unit.SetSpam(true);
                    System.exit(0);
                }
                else
                {
                    // The number of ticks may exceed the server-measured elapsed seconds by at
                    // most 100. For example, tick 150 over 30 server seconds gives 120, so the
                    // process exits.
                    if(MyApp.tick - ((time - MyApp.lastTime) / 1000) > 100)
                    {
                        MyApp.all = false;

                        Unit.SetSpam(true);
                        System.exit(0);
                    }
                    else
                    {
                        // This resets the baseline, so the next check covers only the interval
                        // since this response.
                        MyApp.tick = 0;
                        MyApp.lastTime = time;
                    }
                }
            }

            @Override
            public void onFailed()
            {

            }
        });
    }
}
