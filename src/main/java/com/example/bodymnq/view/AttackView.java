/*
 * Builds and runs the battle screen. It inflates the attack layout into the given parent, sends
 * menu picks to other views, and fills a row with skill buttons. The constructor calls init. init
 * waits for the skill row to be laid out, builds the buttons, then shows the page and gives
 * ViewUnit.Update a callback that refreshes the screen. Each refresh reads shared state on MyApp
 * to redraw the online time, double-reward timers, map name, monster counts and map time left. It
 * rebuilds the skill row when the player's skill count changes.
 */
package com.example.bodymnq.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.Attack;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.attack.AttackListener;
import com.example.bodymnq.attack.AttackUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.skill.SkillLab;

public class AttackView implements AttackListener.MenuListener {

    private final ConstraintLayout page;
    private final RelativeLayout attackLayout;
    private final Menu menu;
    private final LinearLayout skillLayout;
    private final TextView monsters, time;
    private TextView onlineTime, mapName, gold, exp;
    private final Activity activity;
    private Thread update;

    /**
     * Skill count from the last build; updateSkill compares it with the current count to decide
     * whether to rebuild.
     */
    private int skills;

    public AttackView(ConstraintLayout layout, Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.attack, null);
        page = view.findViewById(R.id.attack_main_layout);
        layout.addView(page);
        ViewUnit.SetLayoutParams(layout, page);
        this.activity = activity;
        attackLayout = page.findViewById(R.id.attack_layout);

        menu = page.findViewById(R.id.attack_menu);
        skillLayout = page.findViewById(R.id.attack_skill);
        monsters = page.findViewById(R.id.attack_monster);
        time = page.findViewById(R.id.attack_time);
        onlineTime = page.findViewById(R.id.attack_onlinetime);

        menu.setListener(this);
        // Stores the battle area in shared static state on MyApp.
        MyApp.attackLayout = attackLayout;
        mapName = page.findViewById(R.id.attack_mapname);
        gold = page.findViewById(R.id.attack_gold);
        exp = page.findViewById(R.id.attack_exp);
        init();
    }

    private void init() {
        onlineTime.setText(getOnlineTimeStr());
        mapName.setText(MyApp.playerData.getMapData().getNowMapName());
        skills = MyApp.playerData.getSkill().size();
        // Deferred with post so the skill row has been measured; initSkill reads its height to
        // size each button.
        skillLayout.post(() -> {
            initSkill();
            setVisibility(View.VISIBLE);
        });
    }

    private void initSkill() {
        // Every existing SkillLab gets end() before removal, so the old buttons are shut down
        // before new ones replace them.
        if (skillLayout.getChildCount() > 0)
            for (int i = 0; i < skillLayout.getChildCount(); i++)
                ((SkillLab) skillLayout.getChildAt(i)).end();
        skillLayout.removeAllViews();
        for (Long skill : MyApp.playerAttack.skill.getList()) {
            // Skills with a cooling time of 0 get no button.
            if (MyApp.playerAttack.skill.getCoolingTime(skill) == 0)
                continue;
            SkillLab lab = new SkillLab(activity, skillId -> {
                // The click checks run in order: missing target, dead target, then skill on
                // cooldown. Each failure shows a toast and stops. Only when all three pass does
                // the attack run, followed by an immediate refresh.
                if (MyApp.playerAttack.lab.AttackTarget() == null) {
                    Unit.Toast(Unit.SetInfoNoBr("无目标", "#ffffff"));
                    return;
                }
                if (MyApp.playerAttack.lab.AttackTarget().model == AttackUnit.AttackModel.DEATH) {
                    Unit.Toast(Unit.SetInfoNoBr("目标已死亡", "#ffffff"));
                    return;
                }
                if (MyApp.playerAttack.skill.isCooling(skillId)) {
                    Unit.Toast(Unit.SetInfoNoBr("技能冷却ing", AttrsUnit.GetAttrsColor("技能冷却")));
                    return;
                }
                Attack.Attack(MyApp.playerAttack, skillId, true);
                update();
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Width is set to the row's height so each button is square; a row 120 px tall gives
            // 120×120 buttons.
            params.width = skillLayout.getHeight();
            lab.setLayoutParams(params);
            lab.setId(skill);
            skillLayout.addView(lab);
        }
    }

    public void setVisibility(int visibility) {
        page.setVisibility(visibility);
        // onBegin and onUpdate both run the same full refresh.
        ViewUnit.Update(update, page, new ViewListener.ViewUpdateListener() {
            @Override
            public void onBegin() {
                AttackView.this.update();
            }

            @Override
            public void onUpdate() {
                AttackView.this.update();
            }
        });
    }

    public RelativeLayout getAttackLayout() {
        return attackLayout;
    }

    @Override
    public void onSelect(int index, String title) {
        // Only the title is used, not the index; a title that matches no case does nothing.
        switch (title) {
            case "地图":
                new MapView(activity).show();
                break;

            case "任务":
                new MissionView(activity).show();
                break;

            case "设置":
                new AutoSettingView(activity).show();
                break;

            case "统计":
                new StatisticsView(activity).show();
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void update() {
        onlineTime.setText(getOnlineTimeStr());
        String strGold = MyApp.playerData.getAdInfo().GetGoldStr();
        // An empty gold string clears the label; any other value gets the double-gold prefix.
        gold.setText(strGold.equals("") ? "" : "双倍金币:" + strGold);
        String strExp = MyApp.playerData.getAdInfo().GetExpStr();
        exp.setText(strExp.equals("") ? "" : "双倍经验:" + strExp);
        mapName.setText(MyApp.playerData.getMapData().getNowMapName());
        updateMonster();
        // Remaining map time shows only while inside a map; visibility changes only when it
        // differs from the needed state.
        if (MyApp.playerData.getMapData().getIsInMap()) {
            if (time.getVisibility() == View.GONE)
                time.setVisibility(View.VISIBLE);
            time.setText("剩余时间:" + MyApp.playerData.getMapData().getSurplusTimeStr(MyApp.playerData.getLastMap()));
        } else if (time.getVisibility() == View.VISIBLE)
            time.setVisibility(View.GONE);
        updateSkill();
    }

    public void updateSkill() {
        // Rebuilds when the count in playerData changes, even though initSkill takes its list from
        // playerAttack.skill.
        if (skills != MyApp.playerData.getSkill().size()) {
            initSkill();
            skills = MyApp.playerData.getSkill().size();
        }
    }

    private void updateMonster() {
        int monsterCount = 0;
        int bossCount = 0;
        // Skips null entries, dead entries and player-role entries; a boss is counted in both
        // totals. For example, three live monsters with one boss show 3 monsters and 1 boss.
        for (AttackData data : MyApp.targets) {
            if (data == null || data.model == AttackUnit.AttackModel.DEATH || data.role == AttackUnit.Role.PLAYER)
                continue;
            monsterCount++;
            if (data.isBoss)
                bossCount++;
        }
        int finalMonsterCount = monsterCount;
        int finalBossCount = bossCount;
        // The counts are copied into final locals so the posted lambda can capture them; the text
        // is set through MyApp.handler.
        MyApp.handler.post(() -> monsters.setText("剩余怪物数:" + finalMonsterCount + "/"
                + MyApp.playerData.getAutoSetting().getMonsters() + ",BOSS数:" + finalBossCount + "/"
                + MyApp.playerData.getAutoSetting().getBoss()));
    }

    private String getOnlineTimeStr() {
        // Today's online time is turned into a string and passed to Unit.TimeToStr with 0.
        return "今日在线:" + Unit.TimeToStr(MyApp.playerData.getPlayerStatistics().getTodayOnlineTime() + "", 0);
    }


}
