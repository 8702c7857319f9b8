/*
 * Builds the plane-at page from R.layout.planeat, attaches it hidden to the main layout, and wires
 * its controls to the player's PlayerPlaneAt data in MyApp.playerData. The constructor looks up
 * every view and then calls init. init restarts the shared gather thread, sets the click handlers
 * and fills the texts once through update. update re-reads the plane-at state and rebuilds the
 * breakthrough condition labels, and setVisibility hands update to ViewUnit.Update for refreshing.
 * The breach callbacks post their HTML text to MyApp.handler, and the start and end callbacks also
 * refresh the values.
 */
package com.example.bodymnq.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.ad.ADUnit;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.alter.AlterUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.body.BodyUnit;
import com.example.bodymnq.customcontrol.Progress;
import com.example.bodymnq.customcontrol.QuestionButton;
import com.example.bodymnq.planeat.PlaneAtListener;
import com.example.bodymnq.planeat.PlaneAtUnit;
import com.example.bodymnq.planeat.PlayerPlaneAt;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class PlaneAtView implements PlaneAtListener.BreachListener
{
    private final Activity activity;
    private final ConstraintLayout page;
    /**
     * Passed to ViewUnit.Update on each visibility change together with the refresh listener.
     */
    private Thread update;

    private final TextView energyStorageText;
    private final Progress energyStorageProgress;
    private final TextView energy;
    private final TextView gather;
    private final TextView gatherSpeed;
    private final TextView up;
    private final TextView upPro;
    private final TextView convert;
    private final TextView diBegin;
    private final TextView di;
    private final TextView diTime;
    private final TextView co;
    private final TextView info;
    private final ScrollView infoScroll;
    private final TextView absorb;
    /**
     * Two columns for the condition labels; setCondition picks one with i % 2, so this array needs
     * exactly two entries.
     */
    private final LinearLayout[] conditionLayouts;
    private final QuestionButton que;

    public PlaneAtView(Activity activity , ConstraintLayout mainLayout)
    {
        this.activity = activity;
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a root, so the page gets its layout params from
        // ViewUnit.SetLayoutParams after it is added to the main layout.
        View v = inflater.inflate(R.layout.planeat, null);
        page = v.findViewById(R.id.planeat_main);
        mainLayout.addView(page);
        // Starts hidden until setVisibility shows it.
        page.setVisibility(View.GONE);

        ViewUnit.SetLayoutParams(mainLayout , page);

        co = page.findViewById(R.id.planeat_co);
        energy = page.findViewById(R.id.planeat_energy);
        up = page.findViewById(R.id.planeat_up);
        diBegin = page.findViewById(R.id.planeat_di_begin);
        diTime = page.findViewById(R.id.planeat_di_time);
        di = page.findViewById(R.id.planeat_di);
        gather = page.findViewById(R.id.planeat_gather);
        gatherSpeed = page.findViewById(R.id.planeat_gather_speed);
        info = page.findViewById(R.id.planeat_info);
        conditionLayouts = new LinearLayout[]{
                page.findViewById(R.id.planeat_co_l1),
                page.findViewById(R.id.planeat_co_l2)
        };
        upPro = page.findViewById(R.id.planeat_up_pro);
        infoScroll = page.findViewById(R.id.planeat_info_scroll);
        convert = page.findViewById(R.id.planeat_energy_convert);
        energyStorageProgress = page.findViewById(R.id.planeat_energy_storage_p);
        energyStorageText = page.findViewById(R.id.planeat_energy_storage_text);
        que = page.findViewById(R.id.planeat_que);
        absorb = page.findViewById(R.id.planeat_energy_absorb);

        // Must run after every view lookup above, because the click handlers and update
        // dereference these fields.
        init();
    }

    private void init()
    {
        MyApp.playerData.getPlaneAt().LeaveBalance(this);

        que.setTitle("境界界面");

        // Calls GatherGo about once a second with the wall-clock time, off the UI thread. Each
        // new PlaneAtView interrupts the thread held in MyApp.gather, which then ends, and
        // replaces it with its own, so only one thread gathers.
        if (MyApp.gather != null)
            MyApp.gather.interrupt();
        MyApp.gather = new Thread(() ->
        {
            while (true)
            {
                try
                {
                    // The sleep comes before the call, so the first GatherGo happens about one
                    // second after start.
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    // An interrupt during the sleep ends the thread here. An interrupt that
                    // arrives while GatherGo runs leaves the flag set, so the next sleep throws at
                    // once and the thread still ends.
                    return;
                }
                // Runs on this background thread, not the UI thread, and passes the current
                // wall-clock time in milliseconds.
                MyApp.playerData.getPlaneAt().GatherGo(System.currentTimeMillis());
            }
        });
        // Daemon, so this loop does not by itself keep the JVM from exiting.
        MyApp.gather.setDaemon(true);
        MyApp.gather.start();

        diBegin.setOnClickListener(v ->
        {
            if (MyApp.playerData.getAdInfo().DivinationCanWatch())
            {
                if (!MyApp.playerData.getAdInfo().DivinationCanWatch())
                    return;
                AlterBuild.init(activity)
                        .setTittleText("卜卦")
                        .setModel(AlterUnit.Model.AdDivination)
                        .setContentText(MyApp.playerData.getAdInfo().GetDivinationStr())
                        .setOkListener(okView ->
                        {
                            // Checked again when OK is pressed, because the watch allowance can
                            // change while the dialog is open.
                            if (!MyApp.playerData.getAdInfo().DivinationCanWatch())
                                return;
                            ADUnit.ShowAd(activity, ADUnit.AD_DIVINATION);
                        })
                        .setCancelListener(() ->
                        {
                        })
                        .build();
            }

            // Reached on every click, right after the dialog is built when one is shown.
            PlaneAtUnit.BeginDivination();
        });
        // Passes this view to Breach, so the breakthrough can report through the BreachListener
        // methods below.
        up.setOnClickListener(v -> MyApp.playerData.getPlaneAt().Breach(this));
        // The OK label comes from GetWatchStr with the current GatherCanWatch result, and the OK
        // handler checks GatherCanWatch again before showing the ad.
        gather.setOnClickListener(v ->
                AlterBuild
                        .init(activity)
                        .setTittleText("聚能阵时间")
                        .setContentText(MyApp.playerData.getAdInfo().GetGatherADStr())
                        .setOkText(MyApp.playerData.getAdInfo().GetWatchStr(MyApp.playerData.getAdInfo().GatherCanWatch()))
                        .setOkListener(okView ->
                        {
                            if (!MyApp.playerData.getAdInfo().GatherCanWatch())
                                return;
                            ADUnit.ShowAd(activity, ADUnit.AD_GATHER);
                        })
                        .setCancelListener(() ->
                        {
                        })
                        .setModel(AlterUnit.Model.AdGather).build());

        // Keeps the storage text in step with the bar, formatted as current value over the bar's
        // max, each through GetNumberShow.
        energyStorageProgress.setListener(value ->
                energyStorageText.setText(AttrsUnit.GetNumberShow("" + value) +
                        "/" + AttrsUnit.GetNumberShow("" + energyStorageProgress.getMax())));
        convert.setOnClickListener(v ->
        {
            // A true result means the conversion happened, so the page is refreshed. A false
            // result leaves the values unchanged and shows a red toast.
            if (MyApp.playerData.getPlaneAt().ManualToYuanJing())
            {
                update();
            }
            else
            {
                Unit.Toast(Unit.SetInfo("元能储存器中无足够元能无法进行转换", "#ff0000"));
            }
        });
        absorb.setOnClickListener(v ->
        {
            // Refreshes after every absorb, with no result check.
            MyApp.playerData.getPlaneAt().Absorb();
            update();
        });
        // First fill, so the page has values before it is ever shown.
        update();
    }

    private void update()
    {
        PlayerPlaneAt planeAt = MyApp.playerData.getPlaneAt();

        energyStorageProgress.setMax(planeAt.GetEnergyStorageLimit());
        energyStorageProgress.setValue(planeAt.getEnergyStorage());
        energyStorageProgress.setMin(0);
        // Reads the same PlayerPlaneAt as planeAt, through MyApp.playerData again.
        gatherSpeed.setText("元能聚集速度:" + AttrsUnit.GetNumberShow
                (Unit.ShowAll(MyApp.playerData.getPlaneAt().getLastGatherSpeed())) + "/分钟");
        gather.setText("聚能阵:" + Unit.TimeToStr("" + planeAt.getGatherTime(), 0) + "   +");
        di.setText("卦象:" + PlaneAtUnit.GetDivinationStr(planeAt.getDivination()));
        // divination refreshes once per day
        long left = Math.max(0, PlaneAtUnit.DivinationTime - (System.currentTimeMillis()
                - planeAt.getDivinationTime()));
        // Clamped at zero. For example, a period of 1000 ms with 1500 ms elapsed gives max(0,
        // -500) = 0, so an overdue refresh shows zero rather than a negative time.
        diTime.setText("刷新时间:" + Unit.TimeToStr("" + left, 0));
        energy.setText("丹田元能:" + AttrsUnit.GetNumberShow("" + planeAt.getEnergy()) +
                "/" + AttrsUnit.GetNumberShow("" + (PlaneAtUnit.GetBaseEnergyLimit())));

        // The labels and the header are rebuilt from the current stage's conditions each time, so
        // they follow the conditions met now and the next stage after a breakthrough. A null
        // array removes the labels.
        JsonArray condition = PlayerPlaneAt.GetPlaneAtBreachCondition();
        for (LinearLayout layout : conditionLayouts)
        {
            layout.removeAllViews();
        }
        // With a null array the columns stay empty and the header keeps its old text, because
        // setCondition returns before setting co.
        setCondition(condition);

        PlaneAtUnit.PlaneAtStatus status = MyApp.playerData.getPlaneAt().getStatus();
        boolean can = false;
        // The button is highlighted only when conditions exist, the status is Wait and
        // CompareCondition reports them met. In every other case it gets the unlevel color.
        if (condition != null && status == PlaneAtUnit.PlaneAtStatus.Wait)
        {
            can = AttrsUnit.CompareCondition(condition);
            if (can)
            {
                up.setTextColor(-2227969);
            }
            else
            {
                up.setTextColor(BodyUnit.UnLevelColor);
            }
        }
        else
        {
            up.setTextColor(BodyUnit.UnLevelColor);
        }

        // The progress text depends on can, which stays false unless all the checks above passed.
        upPro.setText(MyApp.playerData.getPlaneAt().getBreachProStr(can));
    }

    private void updateInfo(String addText, boolean updateValue)
    {
        // The view changes are posted to MyApp.handler rather than made directly on the calling
        // thread.
        MyApp.handler.post(() ->
        {
            // Replaces the whole info text with addText parsed as HTML; nothing is appended.
            info.setText(Html.fromHtml(addText));
            // Scrolls to the bottom. For example, text 900 high in a 300-high scroll view scrolls
            // to 600, and text shorter than the view scrolls to 0.
            infoScroll.scrollTo(0, Math.max(0, info.getHeight() - infoScroll.getHeight()));
            if (updateValue)
                update();
        });
    }

    /**
     * Builds the condition labels. Entry i goes to column i % 2 (0, 2, 4 left; 1, 3, 5 right) and
     * carries i as its tag. The header shows met conditions over the total, e.g. 3/5.
     */
    private void setCondition(JsonArray array)
    {
        int has = 0;
        if (array == null)
            return;

        for (int i = 0; i < array.size(); i++)
        {
            // GetConditionStr gives name, now, co and has for one condition. The label reads name,
            // now, "/" and co, and is white when has is true.
            JsonObject obj = AttrsUnit.GetConditionStr(array.get(i).getAsJsonArray());
            TextView textView = Unit.CreateText(obj.get("name").getAsString() + obj.get("now").getAsString() + "/" +
                    obj.get("co").getAsString(), activity, obj.get("has").getAsBoolean() ? Color.WHITE : BodyUnit.UnLevelColor);
            textView.setTag(i);

            has += obj.get("has").getAsBoolean() ? 1 : 0;
            conditionLayouts[i % 2].addView(textView);
        }
        co.setText("晋升条件      " + has + "/" + array.size());
    }

    public void setVisibility(int visibility)
    {
        page.setVisibility(visibility);
        // Both the begin and the update callbacks run the same full refresh.
        ViewUnit.Update(update, page, new ViewListener.ViewUpdateListener()
        {
            @Override
            public void onBegin()
            {
                PlaneAtView.this.update();
            }

            @Override
            public void onUpdate()
            {
                PlaneAtView.this.update();
            }
        });
    }

    /**
     * Ready and Go only replace the info text.
     */
    @Override
    public void onBreachReady(String addText)
    {
        updateInfo(addText, false);
    }

    /**
     * Start and End also refresh the page values after replacing the text.
     */
    @Override
    public void onBreachStart(String addText)
    {
        updateInfo(addText, true);
    }

    @Override
    public void onBreachGo(String addText)
    {
        updateInfo(addText, false);
    }

    @Override
    public void onBreachEnd(String addText)
    {
        updateInfo(addText, true);
    }
}
