/*
 * Shows player statistics as HTML text in a dialog. onCreate loads the layout, fills it once, and
 * starts a daemon thread that posts update every second while the dialog is showing. Each update
 * call resets the shared info buffer, walks PlayerStatistics.name and nameStr together, and
 * formats each value according to its display name. The result is then written to content. addInfo
 * appends to that buffer, so it is only meaningful during update.
 */
package com.example.bodymnq.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.player.PlayerStatistics;
import com.example.bodymnq.player.PlayerUnit;
import com.google.gson.JsonArray;

public class StatisticsView extends BaseDialog {
    private TextView content;
    private Thread update;

    public StatisticsView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.statistics);

        dismissID(R.id.statistics_mian);

        Unit.SetDialog(this.getWindow());

        content = findViewById(R.id.statistics_content);


        // The loop stops on the first tick after isShowing turns false. The initial sleep leaves
        // the first second to the direct update call below.
        update = new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            while (isShowing()) {
                // update touches a TextView, so it is posted through MyApp.handler instead of
                // being called on this thread.
                MyApp.handler.post(this::update);

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        // As a daemon, this thread does not keep the process alive.
        update.setDaemon(true);
        update.start();

        update();
    }

    /**
     * Rebuilt from empty on every update, so lines never pile up across refreshes.
     */
    private StringBuilder info;

    private void update() {
        info = new StringBuilder();

        // Indexes nameStr with the same i as name, so nameStr must be at least as long as name.
        for (int i = 0; i < PlayerStatistics.name.length; i++) {
            var name = PlayerStatistics.nameStr[i];
            var p = PlayerUnit.GetPlayerStatistics(PlayerStatistics.name[i]);

            // Selects the formatting by display name; a name with no matching case adds no line.
            switch (name) {
                case "怪物击杀总量" -> {
                    // Sums the entries as decimal strings with add10, starting from "0", then
                    // prints the total and one indented line per entry. For entries "3" and "5"
                    // that gives a total of 8 and two sub-lines, with j labeled through
                    // MonsterStrengthStr.
                    var list = MyApp.gson.fromJson(p, JsonArray.class);
                    String num = "0";
                    for (int j = 0; j < list.size(); j++) {
                        num = BigDecimalUnit.add10(num, list.get(j).getAsString());
                    }

                    addInfo(name + ":" + AttrsUnit.GetNumberShow(num));
                    for (int j = 0; j < list.size(); j++) {
                        addInfo("----" + AttrsUnit.MonsterStrengthStr[j] + ":" + AttrsUnit.GetNumberShow(list.get(j).getAsString()));
                    }
                }
                case "怪物击杀速度" -> {
                    long speed = MyApp.gson.fromJson(p, Long.class);
                    // -1 means no kill speed recorded yet
                    addInfo(name + ":" + (speed != -1L ? Unit.TimeToStr("" + speed, 1) : ""));
                }
                case "元晶获得数量", "广告观看次数", "暴击次数", "死亡次数", "经验获得数", "闪避次数", "消耗金币数", "Boss击杀数",
                        "获得道具数", "获得金币数", "任务完成数" -> {
                    // The value is read as a double and passed through Unit.ShowAll and gson
                    // before GetNumberShow formats it.
                    addInfo(name + ":" + AttrsUnit.GetNumberShow(MyApp.gson.fromJson(Unit.ShowAll(p.getAsDouble()), String.class)));
                }
                case "游戏时长" -> {
                    addInfo(name + ":" + Unit.TimeToStr(MyApp.gson.fromJson(p, String.class), 0));
                }
                case "获得装备数" -> {
                    var list = MyApp.gson.fromJson(p, JsonArray.class);
                    String num = "0";
                    for (int j = 0; j < list.size(); j++) {
                        num = BigDecimalUnit.add10(num, list.get(j).getAsString());
                    }

                    // Same summing as for monster kills, but the total line uses its own fixed
                    // caption and the sub-lines are labeled through EquipmentStrengthStr.
                    addInfo("获得装备总数:" + AttrsUnit.GetNumberShow(num));
                    for (int j = 0; j < list.size(); j++) {
                        addInfo("----" + AttrsUnit.EquipmentStrengthStr[j] + ":" + AttrsUnit.GetNumberShow(list.get(j).getAsString()));
                    }
                }
                default -> {
                }
            }
        }

        // Html
        content.setText(Html.fromHtml(info.toString()));
    }

    /**
     * Every line goes through Unit.SetInfo with color "000000", appended to the buffer the current
     * update created.
     */
    private void addInfo(String name) {
        Unit.SetInfo(info, name, "000000");
    }
}
