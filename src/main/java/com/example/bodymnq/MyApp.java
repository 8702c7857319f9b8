package com.example.bodymnq;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.body.Body;
import com.example.bodymnq.customcontrol.Progress;
import com.example.bodymnq.database.DaoMaster;
import com.example.bodymnq.database.DaoSession;
import com.example.bodymnq.database.MyDaoMaster;
import com.example.bodymnq.database.PlayerData;
import com.example.bodymnq.view.AttackView;
import com.example.bodymnq.view.MapView;
import com.example.bodymnq.view.ShopView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.taptap.sdk.Profile;

import java.util.ArrayList;

import org.greenrobot.greendao.database.Database;

/**
 * Process-wide state is kept in statics that are filled in onCreate before any activity runs.
 */
public class MyApp extends Application
{
    public static Activity activity;

    public static boolean wait;

    public static boolean isSuspend;

    public static boolean all;

    public static boolean isInSendData;

    public static Thread bodyUpdate;

    public static Gson gson;

    public static PlayerData playerData;

    public static AttackData playerAttack;

    public static Handler handler;

    public static DaoSession daoSession;

    public static Body body;

    public static ArrayList<AttackData> targets;

    public static Progress exp;

    public static Thread breach;
    public static Thread mapThread;
    public static Thread gather;
    public static Thread sport;

    public static int bossHas;

    public static int tick;
    public static long lastTime;

    public static MapView mapView;
    public static RelativeLayout attackLayout;
    public static AttackView attackView;
    public static ShopView shopView;

    public static Context context;
    public static String device;

    public static Profile profile;
    public static int toastNum;

    public static long saveTime;

    public static JsonObject income;

    @Override
    public void onCreate()
    {
        super.onCreate();

        initDataSession();

        gson = new Gson();

        targets = new ArrayList<>();

        handler = new Handler(Looper.getMainLooper());

        // Placeholder threads are created but never started here.
        sport = new Thread();

        bodyUpdate = new Thread();

        body = new Body();

        bossHas = 0;

        toastNum = 0;

        // tick is counted against server-elapsed seconds by AntiSpam, so it starts at zero with
        // the baseline.
        tick = 0;
        // -1 means no server time baseline yet. AntiSpam skips its check until lastTime holds a
        // real value.
        lastTime = -1;

        context = this;

        wait = false;

        isSuspend = false;

        saveTime = System.currentTimeMillis();

        // Every income key starts at 0, so later reads find a number for each one.
        income = new JsonObject();
        income.addProperty("equip", 0);
        income.addProperty("goods", 0);
        income.addProperty("exp", 0);
        income.addProperty("gold", 0);
        income.addProperty("kills", 0);

        isInSendData = false;

        // The ad SDK is set up only when Unit.IsDebug is true. Its callbacks are empty, so init
        // failure is ignored.
        if(Unit.IsDebug)
        {
            TTAdSdk.init(this,
                    new TTAdConfig.Builder()
                            .appId("YOUR_APP_ID")
                            .appName("超能纪元")
                            .useTextureView(true)
                            .titleBarTheme(1) //落地页主题
                            .allowShowNotify(true) //是否允许sdk展示通知栏提示
                            .debug(true)
                            .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                            .supportMultiProcess(false)//是否支持多进程
                            .build(),
                    new TTAdSdk.InitCallback()
                    {
                        @Override
                        public void success()
                        {
                        }

                        @Override
                        public void fail(int code, String msg)
                        {
                        }
                    });
        }
    }

    /**
     * One writable session over data.db is shared through daoSession.
     */
    private void initDataSession()
    {
        MyDaoMaster myDaoMaster = new MyDaoMaster(this, "data.db");
        Database db = myDaoMaster.getWritableDb();
        DaoMaster master = new DaoMaster(db);
        daoSession = master.newSession();
    }
}
