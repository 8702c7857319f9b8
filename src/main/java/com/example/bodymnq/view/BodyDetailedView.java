/*
 * Builds an HTML text block for one gym facility and keeps it current. The constructor picks the
 * player's facility collection from the type string. onCreate sets the layout, starts a background
 * ticker and draws once right away. update reads the level, status and conditions from that
 * collection and the attribute rows from the matching DAO, and writes each line in colour through
 * Unit.SetInfo. setAttrs and setCondition format the JSON arrays those sources return, and
 * Html.fromHtml renders the result into one TextView.
 */
package com.example.bodymnq.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.body.BodyBase;
import com.example.bodymnq.body.BodyUnit;
import com.example.bodymnq.body.PlayerAppa;
import com.example.bodymnq.body.PlayerVendingMachine;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Dialog with the details of one gym facility (贩卖机, 器材 or 环境): level, explanation, attributes
 * now and at the next level, the next level's conditions and, for 器材, the count and the cost of
 * one unit. Refreshed once per second while it is showing.
 */
public class BodyDetailedView extends BaseDialog {
    private final Long id;
    private final BodyBase body;
    private TextView content;

    public BodyDetailedView(Context context, Long id, String type, Activity activity) {
        super(context);
        setOwnerActivity(activity);
        this.id = id;
        // Any type other than "贩卖机" or "器材" selects the environment, so an unknown string is not
        // rejected.
        switch (type) {
            case "贩卖机":
                body = MyApp.playerData.getVm();
                break;
            case "器材":
                body = MyApp.playerData.getAppa();
                break;
            default:
                body = MyApp.playerData.getEnvironment();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.body_detailed);
        Unit.SetDialog(getWindow());
        dismissID(R.id.body_detailed_main);
        content = findViewById(R.id.body_detailed_str);
        // The thread sleeps first because update() is also called directly at the end of onCreate.
        // Each tick only posts update to MyApp.handler rather than calling it on this thread.
        Thread update = new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // isShowing is checked once per second, so one posted update can still run just after
            // the dialog closes.
            while (isShowing()) {
                MyApp.handler.post(this::update);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        // A daemon thread does not keep the process alive.
        update.setDaemon(true);
        update.start();
        update();
    }

    private void update() {
        StringBuilder s = new StringBuilder();
        // A level of -1 means not yet unlocked. It adds "(未解锁)" to the name, skips the current
        // attributes and makes the next-level lookup use row 0.
        int level = body.getLevel(id);
        boolean isAppa = body.model == BodyBase.BodyBaseModel.Appa;
        String each = isAppa ? "(每个)" : "";
        Unit.SetInfo(s, body.getShowName(id) + (level == -1 ? "(未解锁)" : ""), "#ffffff");
        if (body.model == BodyBase.BodyBaseModel.Vm) {
            Unit.SetInfo(s, ((PlayerVendingMachine) body).getExplain(id), "#ffffff");
        }
        if (level != -1) {
            if (isAppa) {
                Unit.SetInfo(s, ((PlayerAppa) body).getNumStr(id), "#ffffff");
            }
            setAttrs(s, "当前属性" + each + ":", getAttrs(level));
        }
        switch (body.getStatus(id)) {
            case Level:
                Unit.SetInfo(s, "升级剩余时间:" + body.getLevelSurplusTimeStr(id), "#ffeb09");
                break;
            case Create:
                // This status is read through PlayerAppa, so only the 器材 collection may report
                // Create.
                Unit.SetInfo(s, "制造剩余时间:" + Unit.TimeToStr("" + ((PlayerAppa) body).getCreateSurplusTime(id), 0), "#ffeb09");
                break;
        }
        if (body.isMaxLevel(id)) {
            Unit.SetInfo(s, "已达最高等级", "#ffeb09");
        } else {
            // For level -1 this shows row 0, the unlock level; otherwise it shows row level+1, so
            // level 2 shows row 3.
            setAttrs(s, (level == -1 ? "解锁后属性" : "下一级属性") + each + ":", getAttrs(level + 1));
            setCondition(s, level == -1 ? "解锁条件:" : "升级条件:", body.getCondition(id), "升级时间");
        }
        if (isAppa && level != -1) {
            // The cost of making one unit comes from the Appa data row at the current level.
            setCondition(s, "制造条件(每个):", MyApp.daoSession.getAppaDao().load(id).getData().get(level).getCreate(), "制造时间");
        }
        // Html.fromHtml renders the markup collected in s, colours included, into the TextView.
        content.setText(Html.fromHtml(s.toString()));
    }

    /**
     * Each DAO row's data list holds one entry per level, indexed directly by level, so level must
     * be within its size.
     */
    private JsonArray getAttrs(int level) {
        switch (body.model) {
            case Appa:
                return MyApp.daoSession.getAppaDao().load(id).getData().get(level).getAttrs();
            case Vm:
                return MyApp.daoSession.getVendingMachineDao().load(id).getData().get(level).getAttrs();
            default:
                return MyApp.daoSession.getEnvironmentDao().load(id).getData().get(level).getAttrs();
        }
    }

    private void setAttrs(StringBuilder s, String title, JsonArray attrs) {
        Unit.SetInfo(s, title, "#ffffff");
        for (int i = 0; i < attrs.size(); i++) {
            JsonArray attr = attrs.get(i).getAsJsonArray();
            // Each entry is [attribute index, value]: the index picks the name from
            // AttrsUnit.Attrs and the value is formatted by BodyUnit.GetAttrsStr. So [3,"10"]
            // shows as Attrs[3] followed by ":+" and the formatted "10".
            String name = AttrsUnit.Attrs[attr.get(0).getAsInt()];
            Unit.SetInfo(s, name + ":+" + BodyUnit.GetAttrsStr(name, attr.get(1).getAsString()), AttrsUnit.GetAttrsColor(name));
        }
    }

    // A 持续时间 entry is shown under timeName as a duration; the other entries as now/needed.
    private void setCondition(StringBuilder s, String title, JsonArray condition, String timeName) {
        Unit.SetInfo(s, title, "#ffffff");
        JsonObject names = new JsonObject();
        names.addProperty("持续时间", timeName);
        JsonArray list = AttrsUnit.GetConditionStrAll(condition, names);
        for (int i = 0; i < list.size(); i++) {
            JsonObject json = list.get(i).getAsJsonObject();
            String now = json.get("now").getAsString();
            // An empty "now" shows only the name and co; otherwise it shows name, now/co. The line
            // is red when has is false.
            Unit.SetInfo(s, json.get("name").getAsString() + (now.isEmpty() ? "" : now + "/") + json.get("co").getAsString(),
                    json.get("has").getAsBoolean() ? "#ffffff" : "#ff0000");
        }
    }
}
