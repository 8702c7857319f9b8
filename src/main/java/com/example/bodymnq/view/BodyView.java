/*
 * Builds and refreshes a gym page placed inside a pager layout, where a menu picks which player
 * data set feeds two columns of rows. onSelect clears both columns and rebuilds them, either as
 * item rows through menuEvent or as the "详细" attribute list, then calls update to redraw the
 * title, attributes, settlement countdown and every row. Data for the current menu item comes from
 * getData, and per-item values are read through BodyUnit.getMethod calls by name and id. speedId
 * holds the row last opened or sped up, and speed applies an ad speed-up to it. SportThread runs a
 * daemon loop that advances or recovers the body's sport state once a second.
 */
package com.example.bodymnq.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.ad.ADInfo;
import com.example.bodymnq.attack.AttackListener;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.body.BodyListener;
import com.example.bodymnq.body.BodyUnit;
import com.example.bodymnq.customcontrol.Progress;
import com.google.gson.JsonArray;

import static com.example.bodymnq.body.BodyUnit.getMethod;
import static com.example.bodymnq.body.BodyUnit.getStatus;

public class BodyView implements AttackListener.MenuListener {
    /**
     * Root of the inflated body layout; it stays hidden until setVisibility shows it.
     */
    private final ConstraintLayout page;
    private final Activity activity;
    /**
     * Two columns that rows are spread across by index, with even indexes going to the first and
     * odd indexes to the second.
     */
    private final LinearLayout[] labLayouts;
    private final TextView title, spirit, power;
    private ConstraintLayout labLayout;
    private final ScrollView scroll;
    private final Menu menu;
    private final TextView bodyUp;
    private TextView surplusTime;
    private Thread update;
    /**
     * Id of the row last tapped, unlocked-through-detail or sped up; speed() acts on this id.
     */
    private Long speedId;

    @SuppressLint ("ClickableViewAccessibility")
    public BodyView (Activity activity, ConstraintLayout viewPagerLayout) {
        // Inflated without a parent, so the found body_main view is attached to the pager layout
        // by hand on the next line.
        page = activity.getLayoutInflater().inflate(R.layout.body, null).findViewById(R.id.body_main);
        viewPagerLayout.addView(page);
        page.setVisibility(View.GONE);
        ViewUnit.SetLayoutParams(viewPagerLayout, page);

        this.activity = activity;
        labLayouts = new LinearLayout[]{
                page.findViewById(R.id.body_lab_l1),
                page.findViewById(R.id.body_lab_l2)};
        title = page.findViewById(R.id.body_title);
        spirit = page.findViewById(R.id.body_spirit);
        power = page.findViewById(R.id.body_power);
        menu = page.findViewById(R.id.body_menu);
        labLayout = page.findViewById(R.id.body_lab_layout);
        scroll = page.findViewById(R.id.body_scroll);
        bodyUp = page.findViewById(R.id.body_up);
        surplusTime = page.findViewById(R.id.body_surtime);
        // Runs last because update and menuEvent read every field assigned above.
        init();
    }

    private void init () {
        // Registers this page first so later menu changes reach onSelect.
        menu.setListener(this);
        bodyUp.setOnClickListener(v -> {
            // At max level the level-up button does nothing.
            if (MyApp.body.isMax()) {
                return;
            }
            // update is passed as the callback, so the page can redraw itself from inside the
            // condition dialog flow.
            MyApp.body.conditionShow(activity, this::update);
        });
        update();
        // Builds the rows for whichever menu item is selected at start.
        menuEvent(menu.getItem());
    }

    private void update () {
        // Shows "Max" in place of the numeric level once isMax is true.
        @SuppressLint ("DefaultLocale") String levelText = String.format("健身房Lv%s", (MyApp.body.isMax() ? "Max" : MyApp.playerData.getPlayerBody().getLevel()));
        title.setText(levelText);
        power.setText(String.format("力量:%s", BodyUnit.GetAttrsStr("力量")));
        spirit.setText(String.format("精神力:%s", BodyUnit.GetAttrsStr("精神力")));
        // Time left is the settlement interval minus the time since the last settlement, in
        // milliseconds; with an interval of 3600000 and 600000 elapsed, 3000000 is shown.
        long left = BodyUnit.IncomeBalanceTime - (System.currentTimeMillis() - MyApp.playerData.getPlayerBody().getIncomeLastBalanceTime());
        surplusTime.setText(String.format("结算剩余时间:%s", Unit.TimeToStr("" + left, 0)));
        if (!MyApp.body.isBodyCanLevelUp()) {
            // Grey marks that the body cannot level up now.
            bodyUp.setTextColor(BodyUnit.UnLevelColor);
        } else {
            bodyUp.setTextColor(Color.WHITE);
        }
        // Item rows and the "详细" list hold different child views, so each needs its own refresh
        // routine.
        if (!menu.getItem().equals("详细")) {
            for (LinearLayout linearLayout : labLayouts) {
                updateLab(linearLayout);
            }
        } else {
            updateDetailed();
        }
    }

    private void updateLab (LinearLayout labLayout) {
        for (int i = 0; i < labLayout.getChildCount(); i++) {
            ConstraintLayout item = (ConstraintLayout) labLayout.getChildAt(i);
            TextView name = item.findViewById(R.id.body_lab_name);
            Progress progress = item.findViewById(R.id.body_lab_progress);
            TextView up = item.findViewById(R.id.body_lab_up);
            TextView speed = item.findViewById(R.id.body_lab_speed);
            TextView lock = item.findViewById(R.id.body_lab_lock);
            ConstraintLayout lockLayout = item.findViewById(R.id.body_lab_locklayout);
            // The id was stored as a tag on the name view when the row was built, and is read back
            // through its string form.
            Long id = Long.parseLong("" + name.getTag());
            var data = getData();
            BodyUnit.Status status = getStatus(data, id);
            // Locked rows only have their lock text turned green once isCanLevel becomes true;
            // nothing else in them is refreshed, and the color is never reset here.
            if (lockLayout.getVisibility() == View.VISIBLE) {
                boolean canLevel = Boolean.parseBoolean("" + getMethod(data, "isCanLevel", id));
                if (canLevel) {
                    lock.setTextColor(Color.GREEN);
                }
                continue;
            }
            // Unlocked rows refresh their name, the explain text for "贩卖机", the create controls
            // for "器材", and the progress bar.
            name.setText("" + getMethod(data, "getShowName", id));
            if (menu.getItem().equals("贩卖机")) {
                ((TextView) item.findViewById(R.id.body_lab_explain)).setText("" + getMethod(data, "getExplain", id));
            }
            if (menu.getItem().equals("器材")) {
                TextView createNum = item.findViewById(R.id.body_lab_createnum);
                TextView num = item.findViewById(R.id.body_lab_num);
                BodyUnit.SetCreateView(status, createNum, id, item.findViewById(R.id.body_lab_create_layout), num, item.findViewById(R.id.body_lab_create));
            }
            BodyUnit.SetProgress(data, status, progress, speed, up, id);
        }
    }

    private void updateDetailed () {
        // Entries alternate between the two columns; the row index advances after each second column entry
        for (int i = 0, row = 0; i < AttrsUnit.BodyDetailedInfo.length; row += i % 2, i++) {
            var labLayout = labLayouts[i % labLayouts.length];
            View item = labLayout.getChildAt(row);
            String str = AttrsUnit.BodyDetailedInfo[i];
            // Every entry except "员工" is a plain text view; "员工" is the add/sub row, whose count
            // lives in addsub_num.
            if (!str.equals("员工")) {
                ((TextView) item).setText(String.format("%s:%s", str, BodyUnit.GetAttrsStr(str)));
                continue;
            }
            TextView num = item.findViewById(R.id.addsub_num);
            // Shown as the current personnel value over the total for "员工".
            num.setText(String.format("%s/%s", BodyUnit.GetAttrsStr(str, "" + MyApp.playerData.getPlayerBody().getPersonnel()), BodyUnit.GetAttrsStr(str)));
        }
    }

    @Override
    public void onSelect (int position, String item) {
        // Both columns are emptied so rows from the previous menu item never remain; each branch
        // below then rebuilds them.
        for (LinearLayout linearLayout : labLayouts) {
            linearLayout.removeAllViews();
        }
        if (!item.equals("详细")) {
            menuEvent(item);
        } else {
            for (int i = 0; i < AttrsUnit.BodyDetailedInfo.length; i++) {
                String str = AttrsUnit.BodyDetailedInfo[i];
                if (str.equals("员工")) {
                    // "员工" gets an add/sub row so the player can change personnel directly on the
                    // page.
                    ConstraintLayout addSubLab = activity.getLayoutInflater().inflate(R.layout.addsub_lab, null).findViewById(R.id.addsub_main);
                    labLayouts[i % labLayouts.length].addView(addSubLab);
                    TextView title = addSubLab.findViewById(R.id.addsub_title);
                    Button add = addSubLab.findViewById(R.id.addsub_add);
                    Button sub = addSubLab.findViewById(R.id.addsub_sub);
                    TextView num = addSubLab.findViewById(R.id.addsub_num);
                    @SuppressLint ("DefaultLocale") String t = String.format("%s:", str);
                    title.setText(t);
                    t = String.format("%s/%s", BodyUnit.GetAttrsStr(str, "" + MyApp.playerData.getPlayerBody().getPersonnel()), BodyUnit.GetAttrsStr(str));
                    num.setText(t);
                    add.setOnClickListener(v -> {
                        // The count text and the page are refreshed only when personalAdd reports
                        // success.
                        if (MyApp.body.personalAdd()) {
                            num.setText(String.format("%s/%s", BodyUnit.GetAttrsStr(str, "" + MyApp.playerData.getPlayerBody().getPersonnel()), BodyUnit.GetAttrsStr(str)));
                            update();
                        }
                    });
                    sub.setOnClickListener(v -> {
                        // The same as add: nothing changes on screen when personalSub returns
                        // false.
                        if (MyApp.body.personalSub()) {
                            num.setText(String.format("%s/%s", BodyUnit.GetAttrsStr(str, "" + MyApp.playerData.getPlayerBody().getPersonnel()), BodyUnit.GetAttrsStr(str)));
                            update();
                        }
                    });
                } else {
                    labLayouts[i % labLayouts.length].addView(Unit.CreateText(String.format("%s:%s", str, BodyUnit.GetAttrsStr(str)), activity, Color.WHITE));
                }
            }
        }
        // Refreshes the freshly built rows so they show current values at once.
        update();
    }

    private void menuEvent (String name) {
        // Starts empty, so a menu item not listed below builds no rows.
        JsonArray ids = new JsonArray();
        switch (name) {
            case "贩卖机":
                ids = MyApp.playerData.getVm().getId();
                break;
            case "器材":
                ids = MyApp.playerData.getAppa().getId();
                break;
            case "环境":
                ids = MyApp.playerData.getEnvironment().getId();
                break;
        }
        for (int i = 0; i < ids.size(); i++) {
            Long id = ids.get(i).getAsLong();
            ConstraintLayout labLayout = activity.getLayoutInflater().inflate(R.layout.body_lab, null).findViewById(R.id.body_lab_main);
            TextView nameView = labLayout.findViewById(R.id.body_lab_name);
            TextView time = labLayout.findViewById(R.id.body_lab_time);
            TextView speed = labLayout.findViewById(R.id.body_lab_speed);
            TextView num = labLayout.findViewById(R.id.body_lab_num);
            ConstraintLayout createLayout = labLayout.findViewById(R.id.body_lab_create_layout);
            Button subCreate = labLayout.findViewById(R.id.body_lab_sub);
            Button addCreate = labLayout.findViewById(R.id.body_lab_add);
            TextView createNum = labLayout.findViewById(R.id.body_lab_createnum);
            Progress progress = labLayout.findViewById(R.id.body_lab_progress);
            TextView lock = labLayout.findViewById(R.id.body_lab_lock);
            TextView up = labLayout.findViewById(R.id.body_lab_up);
            TextView create = labLayout.findViewById(R.id.body_lab_create);
            TextView explain = labLayout.findViewById(R.id.body_lab_explain);
            ConstraintLayout lockLayout = labLayout.findViewById(R.id.body_lab_locklayout);
            // The time label shows max minus finishTime; with a max of 100 and a finishTime of 30
            // it shows 70.
            progress.setListener(finishTime -> time.setText(Unit.TimeToStr("" + (progress.getMax() - finishTime), 0)));
            // Tapping a row opens its detail view and records its id so a later speed() call
            // targets it.
            labLayout.setOnClickListener(v -> {
                BodyDetailedView view = new BodyDetailedView(activity, id, menu.getItem(), activity);
                speedId = id;
                view.show();
            });
            labLayouts[i % labLayouts.length].addView(labLayout);
            // This data object is captured by the speed listener as it was at build time; the lock
            // listener fetches it again on each tap.
            var data = getData();
            // A level of -1 marks a locked item and selects the lock branch below.
            int level = Integer.parseInt("" + getMethod(data, "getLevel", id));
            nameView.setText("" + getMethod(data, "getShowName", id));
            nameView.setTag(id);
            up.setOnClickListener(v -> BodyView.this.levelEvent(id, speed, up, progress, create, v));
            // SpeedEvent gets a callback that records this row's id in speedId.
            speed.setOnClickListener(v -> BodyUnit.SpeedEvent(
                    activity,
                    id,
                    data,
                    () -> speedId = id, speed));
            // Only "器材" rows get create controls, and their button callback redraws the page.
            if (name.equals("器材")) {
                BodyListener.CreateButtonListener createButtonListener = this::update;
                BodyUnit.InitCreateView(createLayout, num, data, id, subCreate, addCreate, createNum, progress, create, createButtonListener, name);
            }
            if (name.equals("贩卖机")) {
                explain.setVisibility(View.VISIBLE);
                explain.setText("" + getMethod(data, "getExplain", id));
            }
            if (level == -1) {
                boolean canLevel = Boolean.parseBoolean("" + getMethod(data, "isCanLevel", id));
                // The lock text uses a fixed color while the item cannot be unlocked, and green
                // once it can.
                lock.setTextColor(!canLevel ? 0xFF393939 : Color.GREEN);
                lock.setOnClickListener(v -> {
                    var currentData = getData();
                    boolean canLevelNow = Boolean.parseBoolean("" + getMethod(currentData, "isCanLevel", id));
                    // If the item cannot be unlocked yet, tapping the lock opens the detail view,
                    // just like tapping the row.
                    if (!canLevelNow) {
                        BodyDetailedView view = new BodyDetailedView(activity, id, menu.getItem(), activity);
                        speedId = id;
                        view.show();
                        return;
                    }
                    // Starts levelling and hides the lock, then checks isCanLevel again; if it is
                    // now false, the name, up color and create layout are left as they are.
                    getMethod(currentData, "levelStart", id, up, progress);
                    lockLayout.setVisibility(View.GONE);
                    canLevelNow = Boolean.parseBoolean("" + getMethod(currentData, "isCanLevel", id));
                    if (!canLevelNow) {
                        return;
                    }
                    up.setTextColor(Color.BLACK);
                    nameView.setText("" + getMethod(currentData, "getShowName", id));
                    if (menu.getItem().equals("器材")) {
                        createLayout.setVisibility(View.VISIBLE);
                    }
                    update();
                });
            } else {
                // Items that are already unlocked skip the lock and start their progress display
                // at once.
                lockLayout.setVisibility(View.GONE);
                BodyUnit.InitProgress(data, id, progress, createNum, speed, up, menu.getItem(), create);
            }
        }
    }

    public void levelEvent (Long id, TextView speed, TextView up, Progress progress, TextView create, View view) {
        var data = getData();
        // update is passed as the callback so the page redraws after a level event.
        BodyUnit.LevelEvent(data, id, speed, menu.getItem(), up, progress, create, this::update, activity);
    }

    private Object getData () {
        // Stays null for an unknown menu item, and callers hand that null on to getMethod.
        Object data = null;
        switch (menu.getItem()) {
            case "贩卖机":
                data = MyApp.playerData.getVm();
                break;
            case "器材":
                data = MyApp.playerData.getAppa();
                break;
            case "环境":
                data = MyApp.playerData.getEnvironment();
                break;
        }
        return data;
    }

    public void setVisibility (int visibility) {
        page.setVisibility(visibility);
        // Both the begin and the periodic callbacks simply call update, so the page is redrawn in
        // the same way each time.
        ViewUnit.Update(update, page, new ViewListener.ViewUpdateListener() {
            @Override
            public void onBegin () {
                BodyView.this.update();
            }

            @Override
            public void onUpdate () {
                BodyView.this.update();
            }
        });
    }

    public static void StartSport () {
        // Acts only on player data, which is why it can be static.
        MyApp.playerData.getPlayerBody().sportStart();
    }

    public void SportThread () {
        // Each call creates a new thread and overwrites MyApp.sport with it. The loop never exits,
        // and an interrupt is only printed while the loop keeps running.
        MyApp.sport = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Sport advances with the current time; Rest, Injured and Dying recover; any other
                // status does nothing on that tick.
                switch (MyApp.playerData.getPlayerBody().getSportStatus()) {
                    case Sport:
                        MyApp.playerData.getPlayerBody().sportGo(System.currentTimeMillis());
                        break;
                    case Rest:
                    case Injured:
                    case Dying:
                        MyApp.playerData.getPlayerBody().recover();
                        break;
                    default:
                        break;
                }
            }
        });
        // A daemon thread does not keep the process's JVM alive on its own.
        MyApp.sport.setDaemon(true);
        MyApp.sport.start();
    }

    public void speed () {
        var data = getData();
        BodyUnit.Status status = getStatus(data, speedId);
        // Rows in Wait status have nothing to speed up.
        if (status == BodyUnit.Status.Wait) {
            return;
        }
        switch (status) {
            case Level: {
                long time = Long.parseLong("" + getMethod(data, "getLevelSurplusTime", speedId));
                // The speed-up is capped at the time left; with 120 left and an ADInfo.speedTime
                // of 300, only 120 is applied.
                getMethod(data, "levelSpeed", speedId, Math.min(time, ADInfo.speedTime));
                break;
            }
            case Create: {
                long time = Long.parseLong("" + getMethod(data, "getCreateSurplusTime", speedId));
                // Creation is capped in the same way; any status other than Level or Create falls
                // through the switch unchanged.
                getMethod(data, "createSpeed", speedId, Math.min(time, ADInfo.speedTime));
                break;
            }
        }
    }
}
