/*
 * Lists every MapInfo row in the database, one row each, rebuilt from scratch by update. Each
 * row's HTML text holds the map's name, type, level, realm, explanation and condition progress.
 * Beside it is a 进入 button and, for non-"普通" maps with saved kills, a 扫荡 button. 进入 checks the
 * conditions, then either switches maps at once or goes through MapData.join. 扫荡 either sweeps on
 * a background thread or first offers an ad when the free entries are used up. startSweep is
 * public so the sweep can also be started from outside after an ad, through MyApp.mapView.
 */
package com.example.bodymnq.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.ad.ADUnit;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.alter.AlterUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.MapInfo;
import com.example.bodymnq.player.MapData;
import com.example.bodymnq.player.MapUnit;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Map list: each map with its type, level and realm, conditions and, for non-"普通" maps, the
 * daily entries, with 进入 and, once a run has saved kills, 扫荡.
 */
public class MapView extends BaseDialog {
    private final Activity activity;
    private LinearLayout layout;

    public MapView(Activity activity) {
        super(activity);
        this.activity = activity;
        // Main hands a watched sweep ad back through MyApp.mapView.
        MyApp.mapView = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapview);
        dismissID(R.id.mapview_main, R.id.mapview_panel);
        Unit.SetDialog(getWindow());
        layout = findViewById(R.id.mapview_layout);
        update();
    }

    private void update() {
        // Old rows are cleared first, so a redraw after a sweep does not duplicate entries.
        layout.removeAllViews();
        MapData mapData = MyApp.playerData.getMapData();
        for (MapInfo info : MyApp.daoSession.getMapInfoDao().loadAll()) {
            Long id = info.getId();
            String type = AttrsUnit.MapType[info.getType()];
            StringBuilder s = new StringBuilder();
            Unit.SetInfoNoBr(s, info.getName(), "#ffffff");
            // " 当前" marks the map the player was last on.
            Unit.SetInfo(s, " [" + type + "]" + (id.equals(MyApp.playerData.getLastMap()) ? " 当前" : ""), "#ffd800");
            Unit.SetInfo(s, "等级:" + MapUnit.GetMapLevelStr(id) + "  境界:" + MapUnit.GetMapPlaneAtStr(id), "#ffffff");
            Unit.SetInfo(s, info.getExplain(), "#b0b0b0");
            JsonArray conditions = AttrsUnit.GetConditionStrAll(info.getCondition());
            for (int i = 0; i < conditions.size(); i++) {
                JsonObject condition = conditions.get(i).getAsJsonObject();
                // Condition entries share one run of text, each followed by a space and shown in
                // red when not met.
                Unit.SetInfoNoBr(s, condition.get("name").getAsString() + condition.get("now").getAsString() + "/" + condition.get("co").getAsString() + " ",
                        condition.get("has").getAsBoolean() ? "#ffffff" : "#ff0000");
            }
            if (!type.equals("普通")) {
                // A break is added only when condition entries came before, because they were
                // written without one.
                Unit.SetInfoNoBr(s, (conditions.size() > 0 ? "<br>" : "") + "次数:" + mapData.getCountStr(id) + "  扫荡怪物数:" + mapData.GetKills(id), "#ffffff");
            }
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView text = new TextView(getContext());
            text.setText(Html.fromHtml(s.toString()));
            text.setTextSize(12);
            // Width 0 with weight 1 gives the text whatever space the buttons leave.
            row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(button("进入", v -> join(info)));
            if (!type.equals("普通") && mapData.GetKills(id) > 0) {
                row.addView(button("扫荡", v -> sweep(id)));
            }
            layout.addView(row);
            View line = new View(getContext());
            line.setBackgroundColor(0xFF3E3E3E);
            // A 2 px divider under each row.
            layout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        }
    }

    private TextView button(String str, View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(str);
        button.setTextColor(Color.WHITE);
        button.setTextSize(14);
        button.setPadding(Unit.dip2px(8), Unit.dip2px(8), Unit.dip2px(8), Unit.dip2px(8));
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * A "普通" map is switched to at once; the others go through MapData.join, which refuses
     * during a run (also for "普通" maps) or without entries, and may first show the ad dialog.
     */
    private void join(MapInfo info) {
        MapData mapData = MyApp.playerData.getMapData();
        // Conditions are checked before the map type, so a map whose conditions are not met never
        // reaches MapData.
        if (!AttrsUnit.CompareCondition(info.getCondition())) {
            Unit.Toast(Unit.SetInfoNoBr("条件不足无法进入", "#ff0000"));
            return;
        }
        if (AttrsUnit.MapType[info.getType()].equals("普通") && !mapData.getIsInMap()) {
            mapData.joinMap(info.getId());
            dismiss();
        } else if (mapData.join(info.getId(), MyApp.playerData.getLastMap(), this::dismiss)) {
            dismiss();
        }
    }

    /**
     * Spends a free entry at once, else an ad entry after the ad (Main, slot 8, isSweep true).
     */
    private void sweep(Long id) {
        MapData mapData = MyApp.playerData.getMapData();
        // When ifMax is true the toast says the entries are used up and nothing else happens.
        if (mapData.ifMax(id)) {
            Unit.Toast(Unit.SetInfoNoBr("次数已耗尽，无法扫荡", "#ff0000"), 1000);
            return;
        }
        // While ifFreeMax is false the sweep starts at once, with no ad.
        if (!mapData.ifFreeMax(id)) {
            startSweep(id);
            return;
        }
        AlterBuild.init(activity)
                .setTittleText("地图次数")
                .setContentText(MyApp.playerData.getAdInfo().GetMapJoinStr(mapData.mapName(id), id))
                .setOkText(MyApp.playerData.getAdInfo().GetWatchStr(MyApp.playerData.getAdInfo().MapJoinCanWatch(id)))
                .setOkListener(view -> {
                    // The OK button does nothing when MapJoinCanWatch is false, though its text
                    // still comes from GetWatchStr for that state.
                    if (!MyApp.playerData.getAdInfo().MapJoinCanWatch(id)) {
                        return;
                    }
                    // The ad payload carries the map id and isSweep, so the result can be routed
                    // to a sweep rather than an entry.
                    JsonObject o = new JsonObject();
                    o.addProperty("id", id);
                    o.addProperty("isSweep", true);
                    ADUnit.ShowAd(ADUnit.AD_MAP_JOIN, o);
                })
                .setCancelListener(() -> {
                })
                .setModel(AlterUnit.Model.AdMapJoin)
                .setArgs(Unit.ToJsonElement(id))
                .build();
    }

    /**
     * One sweep at a time: SweepMap clears the flag when done and posts its result dialog, then
     * the list is redrawn with the new counts.
     */
    public void startSweep(long id) {
        MapData mapData = MyApp.playerData.getMapData();
        // The flag is checked and set on the calling thread before the worker starts, so a second
        // tap during a sweep returns at once.
        if (mapData.getIsSweep()) {
            return;
        }
        mapData.setIsSweep(true);
        new Thread(() -> {
            mapData.SweepMap(id);
            // update touches views, so it is posted to MyApp.handler instead of running on the
            // worker thread.
            MyApp.handler.post(this::update);
        }).start();
    }
}
