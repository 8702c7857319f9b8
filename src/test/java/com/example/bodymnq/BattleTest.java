/*
 * Robolectric tests of the 战斗 page. Each test starts a separately named account and player through
 * GameHost, then drives the UI with synthetic touches, taps on visible text and waits for dialogs.
 * The job tests follow the page as a player sees it. The rule tests at the end call MonsterUnit,
 * EffectUnit and MissionUnit directly and check exact numbers. Views are found by their texts,
 * except CheckBox, whose label is read by reflection. Some rule tests rewrite a server table
 * before the player starts, so the game loads the changed rows, and then restore the table.
 */
package com.example.bodymnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Point;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.attack.AttackUnit;
import com.example.bodymnq.attack.MonsterUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.customcontrol.CheckBox;
import com.example.bodymnq.database.Mission;
import com.example.bodymnq.effect.EffectUnit;
import com.example.bodymnq.player.AutoSetting;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.MapData;
import com.example.bodymnq.player.MissionData;
import com.example.bodymnq.player.MissionUnit;
import com.example.bodymnq.player.PlayerUnit;
import com.example.bodymnq.skill.SkillUnit;
import com.example.bodymnq.view.PackLab;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The 战斗 page: idle battle, skill squares, monster info, maps, missions, auto settings, statistics. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {
    private final GameHost host = new GameHost();

    @After
    public void close() {
        host.close();
    }

    // ---- playing helpers ----

    private void start(String tag) {
        // The account name comes from a system property, so each tag gets its own account and save
        // on the server.
        System.setProperty("bodymnq.account", "battle-" + tag);
        host.launch();
        host.newPlayer("战斗" + tag);
    }

    /** Taps a drawn view (Menu, CheckBox, SkillLab, AttackLab, PackLab) as a finger would. */
    private void touch(View v, float x, float y) {
        // Down and up share one downTime, with the up 50 ms later, which the drawn views treat as
        // a single tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.step();
    }

    /** Taps an item of the 战斗 page's tab menu and returns the dialog it opens. */
    private Dialog menu(String title, String shows) {
        // The menu is drawn in equal slices, and the touch hits the centre of the title's slice.
        // For example, the third of five items on a 500 px menu gives x = 500 × 2.5 / 5 = 250.
        View m = host.main.findViewById(R.id.attack_menu);
        List<String> items = Arrays.asList(host.main.getResources().getStringArray(R.array.attack_menu));
        touch(m, m.getWidth() * (items.indexOf(title) + 0.5f) / items.size(), m.getHeight() / 2f);
        return host.waitDialog(shows);
    }

    private static View root(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /**
     * Depth-first walk that appends v and then every descendant to out, and returns out for
     * chaining.
     */
    private static List<View> all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static CheckBox checkBox(View root, String text) throws Exception {
        // CheckBox draws its label itself, so the label is read from its private text field
        // through reflection.
        Field f = CheckBox.class.getDeclaredField("text");
        f.setAccessible(true);
        for (View v : all(root, new ArrayList<>())) if (v instanceof CheckBox && text.equals(f.get(v))) return (CheckBox) v;
        throw new AssertionError("no check box " + text);
    }

    /** The map list row (MapView) that starts with the map's name. */
    private static View row(Dialog maps, String name) {
        // Compares each row's joined texts and returns the first row whose texts start with name.
        ViewGroup list = maps.findViewById(R.id.mapview_layout);
        for (int i = 0; i < list.getChildCount(); i++)
            if (GameHost.texts(list.getChildAt(i)).startsWith(name)) return list.getChildAt(i);
        throw new AssertionError("no map row " + name);
    }

    private void enter(String map) {
        // Reopens the map list each time, because an earlier tap may have closed it.
        host.tap(row(menu("地图", "扫荡怪物数"), map), "进入");
    }

    private List<AttackData> monsters() {
        List<AttackData> list = new ArrayList<>();
        // Iterates over a copy, because the battle loop keeps changing MyApp.targets while the
        // test reads it.
        for (AttackData d : new ArrayList<>(MyApp.targets)) if (d.role == AttackUnit.Role.MONSTER) list.add(d);
        return list;
    }

    private long kills() {
        // The kill counter lives in MyApp.income under "kills".
        return MyApp.income.get("kills").getAsLong();
    }

    private void waitKill(long timeout) {
        long k = kills();
        // Waits until the counter passes the value read at the call.
        host.until("a kill", timeout, () -> kills() > k);
    }

    /** Gives exp the way a kill does, until the player reaches the level (setup for map conditions). */
    private void levelTo(int lv) {
        while (MyApp.playerData.getLevel() < lv)
            AttrsUnit.SetPlayerDataValue("经验", AttrsUnit.GetLvExp(MyApp.playerData.getLevel()), Unit.ComFlag.Add);
    }

    private static String progress(long id) {
        // Returns the progress array as JSON text, e.g. "[8.0,0]", which the tests compare as a
        // string.
        return PlayerUnit.GetMissionData(id).getProgress().toString();
    }

    /** Learns 斩击 from the new player's gift, as the pack's 使用 does (J24). */
    private void learnSlash() {
        // Opening the gift puts the book in the pack, and using the book then learns 斩击.
        GoodsUnit.Use(GoodsUnit.GetGoodsId("新手礼包"), 1);
        GoodsUnit.Use(GoodsUnit.GetGoodsId("斩击秘籍"), 1);
    }

    /** Ends the running 10-minute map run now instead of in 10 minutes; the battle goes back to the old map. */
    private void endRun(String back) {
        // Backdates the run's start by a full MapTime, so the loop treats the run as over on its
        // next check.
        MyApp.playerData.getMapData().setStartTime(System.currentTimeMillis() - MapData.MapTime);
        // The run has ended only when the map flag is off and the page shows the map the battle
        // returned to.
        host.until("the return to " + back, 20000, () -> !MyApp.playerData.getMapData().getIsInMap() && host.text(R.id.attack_mapname).equals(back));
    }

    // ---- one test per job ----

    // J10 monsters of the map spawn and fight; kills give gold, exp, drops and a level; the player dies and revives
    @Test
    public void idleBattle() throws Exception {
        start("J10");
        int pack = MyApp.playerData.getPack().size();
        AttrsUnit.SetPlayerDataValue("经验", AttrsUnit.GetLvExp(1) - 1, Unit.ComFlag.Add); // one kill short of level 2
        Dialog set = menu("设置", "自动恢复");
        // Raises the monster count from 8 to 20 through the number dialog.
        host.tap(root(set), "怪物数量：8，数量范围为1-20");
        host.input(host.waitDialog("最大数量：20"), "20");
        set.dismiss();
        host.until("20 monsters", 60000, () -> monsters().size() == 20);
        for (AttackData m : monsters()) {
            // 新手村 spawns only monsters 1 to 3, and every position must lie on the 6 × 12 grid.
            assertTrue(Set.of(1L, 2L, 3L).contains(m.id));
            assertTrue(m.p.x >= 0 && m.p.x < 6 && m.p.y >= 0 && m.p.y < 12);
        }
        host.run(1500);
        // Checks the header format: remaining monsters out of 20, with 0 of 1 bosses killed.
        assertTrue(host.text(R.id.attack_monster).matches("剩余怪物数:\\d+/20,BOSS数:0/1"));
        assertEquals("新手村", host.text(R.id.attack_mapname));
        waitKill(90000);
        // The first kill alone brings level 2, since exp was one short; the top bar must show both
        // the new level and non-zero gold.
        host.until("the level-up and the top bar", 10000, () -> host.text(R.id.main_lv).equals("等级:2") && !host.text(R.id.main_gold).equals("0"));
        assertTrue(MyApp.playerData.getGold() > 0);
        host.until("a drop in the pack", 120000, () -> MyApp.playerData.getPack().size() > pack);
        host.until("the player's death", 180000, () -> MyApp.playerAttack.model == AttackUnit.AttackModel.DEATH);
        long died = System.currentTimeMillis();
        // The revive delay must fall between 3.5 s and 10 s, measured from the first poll that saw
        // the death.
        host.until("the revive", 20000, () -> MyApp.playerAttack.model != AttackUnit.AttackModel.DEATH);
        long took = System.currentTimeMillis() - died;
        assertTrue("revived after " + took, took > 3500 && took < 10000);
        assertTrue(MyApp.playerData.getPlayerStatistics().getDeath() > 0);
        // After reviving, the grid lookup at the player's cell must return the player itself.
        assertEquals(MyApp.playerAttack, AttackUnit.GetAttackData(MyApp.playerAttack.p.x, MyApp.playerAttack.p.y));
    }

    // J11 a skill square casts on the target and cools down; no target / dead target / cooling say so
    @Test
    public void skillSquare() throws Exception {
        start("J11");
        learnSlash();
        LinearLayout skills = host.main.findViewById(R.id.attack_skill);
        // The square appears once 斩击 is learnt; it is the only skill, so there is exactly one
        // child.
        host.until("the 斩击 square", 20000, () -> skills.getChildCount() == 1);
        View square = skills.getChildAt(0);
        // 2L is 斩击's skill id, used for the cooling checks.
        Long slash = 2L;
        enter("新手村"); // joining the map clears the grid, so the player has no target
        touch(square, 10, 10);
        assertTrue(ShadowToast.showedToast("无目标"));
        // Taps only when there is a target and the skill is ready. The cast is proven by the skill
        // cooling right after the tap.
        host.until("a cast by tapping", 60000, () -> {
            AttackData t = MyApp.playerAttack.lab.AttackTarget();
            if (t == null || MyApp.playerAttack.skill.isCooling(slash)) return false;
            touch(square, 10, 10);
            return MyApp.playerAttack.skill.isCooling(slash);
        });
        assertTrue(MyApp.playerAttack.skill.getCoolingSurplusTime(slash) > 0);
        // Taps again while the skill is cooling until the 技能冷却ing toast has been shown.
        host.until("a tap while cooling", 60000, () -> {
            AttackData t = MyApp.playerAttack.lab.AttackTarget();
            if (t != null && MyApp.playerAttack.skill.isCooling(slash)) touch(square, 10, 10);
            return ShadowToast.showedToast("技能冷却ing");
        });
        host.until("a target", 30000, () -> MyApp.playerAttack.lab.AttackTarget() != null);
        // Marks the current target as dead without killing it, so the next tap must report 目标已死亡.
        MyApp.playerAttack.lab.AttackTarget().model = AttackUnit.AttackModel.DEATH; // the target is dying
        touch(square, 10, 10);
        assertTrue(ShadowToast.showedToast("目标已死亡"));
    }

    // J12 tapping a monster shows its name, level, realm and attributes
    @Test
    public void monsterInfo() {
        start("J12");
        // Picks a monster whose lab is visible, since only a visible lab receives the touch.
        host.until("a monster on the grid", 30000, () -> monsters().stream().anyMatch(m -> m.lab.getVisibility() == View.VISIBLE));
        AttackData m = monsters().stream().filter(d -> d.lab.getVisibility() == View.VISIBLE).findFirst().get();
        touch(m.lab, 5, 5);
        String info = GameHost.texts(root(host.waitDialog("名字:" + m.name)));
        // Name, level and realm must appear in that order, followed by one line per attribute.
        assertTrue(info.contains("等级:" + m.level + "\n境界:" + AttrsUnit.GetPlaneAtStr(m.pla)));
        for (String a : new String[]{"物攻", "魔攻", "物防", "魔防", "气血", "魔力", "气血恢复", "魔力恢复", "暴击", "暴伤", "命中", "闪避", "技巧"})
            assertTrue(a, info.contains("\n" + a + ":"));
    }

    // J13 the map list; a normal map switches the battle; a 材料 map runs 10 minutes and returns; a sweep replays it
    @Test
    public void mapsRunsAndSweep() {
        start("J13");
        // Level 3 opens 幽暗森林, which the test enters later.
        levelTo(3);
        learnSlash();
        Dialog maps = menu("地图", "扫荡怪物数");
        String mine = GameHost.texts(row(maps, "灵石矿洞"));
        // The list row must show the 材料 tag, the level condition and the free-entry count.
        assertTrue(mine, mine.contains("灵石矿洞 [材料]") && mine.contains("等级:2") && mine.contains("次数:免:0/2"));
        assertTrue(GameHost.texts(row(maps, "青云秘境")).contains("境界:炼气一层"));
        host.tap(row(maps, "幽暗森林"), "进入");
        host.run(1500);
        assertEquals("幽暗森林", host.text(R.id.attack_mapname));
        host.until("forest monsters", 20000, () -> !monsters().isEmpty());
        // 幽暗森林 spawns only monsters 4 to 6.
        for (AttackData m : monsters()) assertTrue(Set.of(4L, 5L, 6L).contains(m.id));

        enter("灵石矿洞");
        host.run(1500);
        assertEquals("灵石矿洞", host.text(R.id.attack_mapname));
        // A 材料 run lasts 10 minutes, so just after entry the timer reads 9-something minutes.
        assertTrue(host.text(R.id.attack_time).startsWith("剩余时间:9分"));
        // The sweep list grows with kills in the run, so a non-empty list marks the first kill in
        // the mine.
        host.until("a kill in the mine", 120000, () -> MyApp.playerData.getMapData().getSweepSkills().size() > 0);
        endRun("幽暗森林");
        // The timer label hides once the run is over.
        assertEquals(View.GONE, host.main.findViewById(R.id.attack_time).getVisibility());
        assertTrue(MyApp.playerData.getMapData().GetKills(3L) > 0);

        // A sweep replays the recorded kills at once and reports the gold in a 扫荡结束 dialog.
        host.tap(row(menu("地图", "扫荡怪物数"), "灵石矿洞"), "扫荡");
        assertTrue(GameHost.texts(root(host.waitDialog("扫荡结束"))).contains("共获得:金币x"));
        // The sweep uses an ad entry, so the reopened list must show it in the 广 count.
        host.until("the list to show the spent entry", 10000,
                () -> GameHost.texts(row(GameHost.dialog("扫荡怪物数"), "灵石矿洞")).contains("次数:广:0/3"));
    }

    // J14 the mission list with progress; finishing (met / unmet) and deleting
    @Test
    public void missions() {
        start("J14");
        // Starts from an empty list so the /20 count below is predictable.
        MyApp.playerData.getMission().clear(); // kills may add others meanwhile
        MissionUnit.Add(1L); // 清理怪物: kill 10
        MissionUnit.Add(3L); // 收集狼牙: hold 5 狼牙
        GoodsUnit.Add(22L, 5);
        Dialog d = menu("任务", "收集狼牙");
        // The list header shows the number held out of the cap of 20.
        assertTrue(GameHost.texts(root(d)).contains(MyApp.playerData.getMission().size() + "/20"));
        host.tap(root(d), "清理怪物");
        assertTrue(GameHost.texts(root(d)).contains("击杀任意怪物10只\n击杀怪物:0/10"));
        host.tap(root(d), "完成"); // unmet: nothing happens
        assertTrue(GameHost.texts(root(d)).contains("击杀怪物:0/10"));
        assertTrue(PlayerUnit.GetMissionData(1L) != null);
        waitKill(60000);
        // The dialog must refresh to whatever the mission's progress now holds, not to a fixed
        // number.
        host.until("the progress to refresh", 5000, () -> GameHost.texts(root(d))
                .contains("击杀怪物:" + PlayerUnit.GetMissionData(1L).getProgress().get(0).getAsInt() + "/10"));

        host.tap(root(d), "收集狼牙");
        assertTrue(GameHost.texts(root(d)).contains("获取狼牙:5/5"));
        // Handing in 收集狼牙 takes the 5 狼牙, grants a 皮甲 and raises the mission statistic to 1.
        long armour = armour();
        host.tap(root(d), "完成");
        assertFalse(GameHost.texts(root(d)).contains("收集狼牙"));
        assertEquals(0, GoodsUnit.GetGoodsNum(22L));
        assertTrue(armour() > armour); // the reward 皮甲
        assertEquals(1.0, MyApp.playerData.getPlayerStatistics().getMission(), 0);

        host.tap(root(d), "清理怪物");
        // 放弃 asks first; only OK deletes the mission from both the list and the player data.
        host.tap(root(d), "放弃");
        Dialog ask = host.waitDialog("是否删除：\"清理怪物\"任务？");
        ask.findViewById(R.id.alter_ok).performClick();
        assertFalse(GameHost.texts(root(d)).contains("清理怪物"));
        assertNull(PlayerUnit.GetMissionData(1L));
        assertTrue(GameHost.texts(root(d)).contains(MyApp.playerData.getMission().size() + "/20"));

        // the selected mission handed in by 自动完成 while others remain: the selection goes, the rest still work
        MissionUnit.Add(4L);
        MissionUnit.Add(3L);
        host.until("the new rows", 5000, () -> GameHost.texts(root(d)).contains("收集狼牙"));
        host.tap(root(d), "收集狼牙");
        MyApp.playerData.getAutoSetting().setAutoFinishMission(true);
        GoodsUnit.Add(22L, 5);
        host.until("the mission handed in", 10000, () -> PlayerUnit.GetMissionData(3L) == null);
        // Gives the dialog 2.5 s to refresh, after which the row and the title must be gone while
        // the other rows still work.
        host.run(2500);
        assertFalse(GameHost.texts(root(d)).contains("收集狼牙"));
        assertEquals("", ((TextView) d.findViewById(R.id.mission_title)).getText().toString());
        assertTrue(GameHost.texts(root(d)).contains(MyApp.playerData.getMission().size() + "/20"));
        // With nothing selected, 完成 does nothing; tapping another row still shows that mission's
        // text.
        host.tap(root(d), "完成"); // nothing selected: nothing happens
        host.tap(root(d), "森林巡逻");
        assertTrue(GameHost.texts(root(d)).contains("在幽暗森林击杀树妖8只、山贼5只"));
    }

    /**
     * Counts pack items with id 2 and type 装备; the 皮甲 reward raises this count.
     */
    private long armour() {
        return MyApp.playerData.getPack().stream().filter(p -> p.getId() == 2L && AttrsUnit.GoodsType[p.getType()].equals("装备")).count();
    }

    // J15 each auto setting changes what the game reads: counts, strength, switches, potions
    @Test
    public void autoSettings() throws Exception {
        start("J15");
        // The gift holds 3 小还丹, used later for the 气血 auto recovery.
        GoodsUnit.Use(GoodsUnit.GetGoodsId("新手礼包"), 1); // 3 小还丹
        Dialog d = menu("设置", "自动恢复");
        View r = root(d);
        // Toggles each box once, then picks 优秀 as the hand-in quality and 兵 as the monster
        // strength; the resulting settings are checked below.
        for (String box : new String[]{"自动提交非任务类型道具", "自动提交金币", "自动提交装备", "破损", "神话", "自动升级", "元能自动转化为元晶", "自动回收技能书(只回收已学习的)"})
            touch(checkBox(r, box), 2, 2);
        host.tap(r, "优秀");
        host.tap(r, "兵");
        AutoSetting s = MyApp.playerData.getAutoSetting();
        assertTrue(s.getAutoHandMissionGoods() && s.getAutoHandMissionGold() && s.getAutoHandMissionEquipment() && s.getEnergyAutoConvert() && s.getSkillAutoRecover());
        // Ten quality flags, with positions 0 and 7 set after toggling 破损 and 神话.
        assertEquals("[true,false,false,false,false,false,false,true,false,false]", s.getEquipmentRecover().toString());
        // 优秀 is stored as the maximum quality 2.
        assertEquals(2, s.getAutoHandMissionEquipmentMax());
        assertTrue(GameHost.texts(r).contains("提交装备的最高品质:优秀") && GameHost.texts(r).contains("当前怪物强度:兵"));

        host.tap(r, "怪物数量：8，数量范围为1-20");
        host.input(host.waitDialog("最大数量：20"), "12");
        host.tap(r, "BOSS数量：1，数量范围为1-3");
        host.input(host.waitDialog("最大数量：3"), "2");
        assertTrue(GameHost.texts(r).contains("怪物数量：12，数量范围为1-20\nBOSS数量：2，数量范围为1-3"));
        // With 12 monsters and 2 bosses, the header must read out of 12 and 0 of 2.
        host.until("12 monsters", 60000, () -> monsters().size() == 12 && host.text(R.id.attack_monster).matches("剩余怪物数:\\d+/12,BOSS数:0/2"));
        waitKill(90000);
        long key = System.currentTimeMillis();
        // Only monsters whose key is later than the time taken after the kill are checked; each of
        // them must have strength 0, the 兵 setting.
        host.until("a new monster", 30000, () -> monsters().stream().anyMatch(m -> m.key > key));
        monsters().stream().filter(m -> m.key > key).forEach(m -> assertEquals(0, m.strength));

        // 自动升级 is now off: exp past the requirement does not level up
        AttrsUnit.SetPlayerDataValue("经验", AttrsUnit.GetLvExp(1) + 5, Unit.ComFlag.Add);
        // Exp past the level-1 requirement leaves the level at 1 while auto levelling is off.
        assertEquals(1, MyApp.playerData.getLevel());

        // 自动完成: a mission whose conditions hold is handed in by the game loop
        touch(checkBox(r, "自动完成"), 2, 2);
        MissionUnit.Add(3L);
        GoodsUnit.Add(22L, 5);
        host.until("the mission handed in", 10000, () -> PlayerUnit.GetMissionData(3L) == null);

        // 开启悬浮窗口 / 是否允许后台运行 ask the system when not allowed
        touch(checkBox(r, "开启悬浮窗口"), 2, 2);
        // Without overlay permission, the box opens the system overlay permission screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(host.main).getNextStartedActivity().getAction());
        touch(checkBox(r, "是否允许后台运行"), 2, 2);
        // Without the battery exemption, the box opens the request to ignore battery
        // optimizations.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(host.main).getNextStartedActivity().getAction());

        // 自动恢复 气血: pick 小还丹 (PackShow HEALTH), threshold 100%, 自动 → one is used at once
        View hp = all(r, new ArrayList<>()).stream().filter(v -> v.getId() == R.id.autosetting_lab1_main
                && GameHost.texts(v).contains("气血恢复:")).findFirst().get();
        // The 气血 row still shows 无; tapping it opens the item picker.
        host.tap(hp, "无");
        Dialog pick = host.waitDialog("选择道具");
        List<View> labs = all(root(pick), new ArrayList<>());
        labs.removeIf(v -> !(v instanceof PackLab));
        // The picker lists only the one healing item held, 小还丹 with id 18.
        assertEquals(1, labs.size());
        touch(labs.get(0), 2, 2);
        host.tap(root(pick), "确定");
        assertEquals(18L, (long) s.getHealthRecover());
        assertTrue(GameHost.texts(hp).contains("小还丹"));
        ((SeekBar) hp.findViewById(R.id.autosetting_lab1_seek)).setProgress(100);
        assertTrue(GameHost.texts(hp).contains("100%"));
        long pills = GoodsUnit.GetGoodsNum(18L);
        // With the threshold at 100%, turning 自动 on must use a pill on the next recovery check, so
        // the count drops below its earlier value.
        touch(hp.findViewById(R.id.autosetting_lab1_ck), 2, 2);
        host.until("a 小还丹 used", 15000, () -> GoodsUnit.GetGoodsNum(18L) < pills);
    }

    // J16 the statistics dialog shows the counters and refreshes them
    @Test
    public void statistics() {
        start("J16");
        waitKill(60000);
        Dialog d = menu("统计", "怪物击杀总量");
        String before = GameHost.texts(root(d));
        // Fixed values such as 消耗金币数:0 hold because nothing was spent, bought or done by this new
        // player.
        for (String line : new String[]{"获得金币数:", "消耗金币数:0", "经验获得数:", "元晶获得数量:0", "任务完成数:0", "获得装备总数:",
                "----传承:0", "获得道具数:", "死亡次数:", "Boss击杀数:0", "暴击次数:", "怪物击杀速度:", "游戏时长:", "广告观看次数:0", "闪避次数:", "----尊:0"})
            assertTrue(line, before.contains(line));
        long k = kills();
        // The trailing newline stops a count such as 12 from matching 123.
        assertTrue(before.contains("怪物击杀总量:" + k + "\n"));
        waitKill(60000);
        host.until("the refresh", 5000, () -> GameHost.texts(root(d)).contains("怪物击杀总量:" + kills() + "\n"));
    }

    // ---- rules the jobs rest on ----

    // Drop: gold level×(1+add)×goldAdd and exp from the level table, each ×2 while boosted; own plus mission
    // drops rolled once per kill; kills hand out missions up to 20
    @Test
    public void dropRules() throws Exception {
        // Reads monster 1 from the server's data file, keeping the original row for restoring.
        JsonObject slime = null;
        try (FileReader data = new FileReader("stubs/gameserver/data.json")) {
            for (var m : JsonParser.parseReader(data).getAsJsonObject().getAsJsonObject("tables").getAsJsonArray("monster"))
                if (m.getAsJsonObject().get("id").getAsInt() == 1) slime = m.getAsJsonObject();
        }
        // Starts a server if no earlier test has, so the tables can be replaced before login.
        if (GameHost.server == null) GameHost.server(File.createTempFile("saves", ".json"));
        JsonObject withMission = slime.deepCopy();
        // Adds one mission-drop row to a copy of monster 1. The finally block puts the original
        // back right after start, once the game has loaded the tables.
        withMission.getAsJsonObject("data").add("mi", JsonParser.parseString("[[28, 22, \"1-1\", 100]]"));
        GameHost.server.replace("monster", withMission.toString());
        try {
            start("Drop");
        } finally {
            GameHost.server.replace("monster", slime.toString());
        }
        // Keeps the added exp from changing the level during the checks.
        MyApp.playerData.getAutoSetting().setAutoLevel(false);
        AttackData m = new AttackData();
        m.id = 1L;
        m.level = 5;
        // Worked numbers: gold = 5 × (1 + 0.5) = 7.5, and exp = 22 × 1.5 = 33, where 22 is level
        // 5's table value.
        m.add = 0.5;
        double gold = MyApp.playerData.getGold(), exp = MyApp.playerData.getExp();
        MonsterUnit.Drop(m);
        assertEquals(7.5, MyApp.playerData.getGold() - gold, 1e-9);
        assertEquals(22 * 1.5, MyApp.playerData.getExp() - exp, 1e-9);
        // Both boosts are on, so each gain doubles: gold 15 and exp 66.
        MyApp.playerData.getAdInfo().AddGoldTime();
        MyApp.playerData.getAdInfo().AddExpTime();
        gold = MyApp.playerData.getGold();
        exp = MyApp.playerData.getExp();
        MonsterUnit.Drop(m);
        assertEquals(15, MyApp.playerData.getGold() - gold, 1e-9);
        assertEquals(66, MyApp.playerData.getExp() - exp, 1e-9);

        // the 狼牙 mission drop comes once per kill, and only while 收集狼牙 needs it
        MyApp.playerData.getMission().clear();
        MissionUnit.Add(3L);
        long teeth = GoodsUnit.GetGoodsNum(22L);
        // Three kills give exactly three teeth, one per kill.
        for (int i = 0; i < 3; i++) MonsterUnit.Drop(m);
        assertEquals(teeth + 3, GoodsUnit.GetGoodsNum(22L));
        // The stored monster's drop list keeps its original size, so the mission drops are not
        // added into it.
        assertEquals(slime.getAsJsonObject("data").getAsJsonArray("drop").size(), MyApp.daoSession.getMonsterDao().load(1L).getDrop().size());
        MyApp.playerData.getMission().clear();
        MonsterUnit.Drop(m);
        assertEquals(teeth + 3, GoodsUnit.GetGoodsNum(22L));

        // Kills hand out missions by chance; within 300 kills at least one must arrive.
        MyApp.playerData.getMission().clear();
        for (int i = 0; i < 300 && MyApp.playerData.getMission().isEmpty(); i++) MonsterUnit.Drop(m);
        assertFalse(MyApp.playerData.getMission().isEmpty());
        // Fills the list with copies of mission 1 up to the cap of 20.
        while (MyApp.playerData.getMission().size() < 20) {
            MissionData held = new MissionData();
            held.setData(1L, JsonParser.parseString("[0]").getAsJsonArray(), null);
            MyApp.playerData.getMission().add(held);
        }
        // A kill at the cap adds nothing and shows the 任务总数不能超过20 toast.
        MonsterUnit.Drop(m);
        host.step();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("任务总数不能超过20"));
        assertEquals(20, MyApp.playerData.getMission().size());
    }

    // Hits and effects: a magic hit meets 魔防, not 物防; 击退I pushes a unit one cell away from the caster, leftwards
    // too, and never off the grid; 腐蚀I replaces 毒I and 毒II, also when both are held
    @Test
    public void hitRules() throws Exception {
        if (GameHost.server == null) GameHost.server(File.createTempFile("saves", ".json"));
        String[] poisons = {"毒I", "毒II", "腐蚀I"};
        // Puts 毒I, 毒II and 腐蚀I at effect ids 8 to 10, all under the alias 毒, before the player
        // starts.
        for (int i = 0; i < poisons.length; i++)
            GameHost.server.replace("effect", "{\"id\":" + (8 + i) + ",\"data\":{\"name\":\"" + poisons[i] + "\",\"alias\":\"毒\",\"ex\":\"\"}}");
        start("Hit");
        // Monsters 1 and 2 have 物防 but no 魔防, so a magic hit's defence term is 0.
        host.until("a 史莱姆 or 野狼 (物防, no 魔防)", 30000, () -> monsters().stream().anyMatch(d -> d.id <= 2));
        AttackData me = MyApp.playerAttack, m = monsters().stream().filter(d -> d.id <= 2).findFirst().get();
        assertTrue(m.p_def.getNow() > 0);
        assertEquals(0, SkillUnit.SetMagicDefense(true, m, me), 0);

        me.lab.Wait();
        m.lab.Wait();
        int y = 0;
        while (!free(y, me, m)) y++;
        // With the caster at x 3 and the target at x 2, the target is pushed one cell away, to x
        // 1.
        me.p = new Point(3, y);
        m.p = new Point(2, y);
        EffectUnit.Use("击退I", Unit.ToJsonElement(m.key), Unit.ToJsonElement(me.key));
        assertEquals(new Point(1, y), m.p);
        m.lab.Wait();
        // The target at x 5 is on the last column of the 6-wide grid, so the push leaves it at x
        // 5.
        me.p = new Point(4, y);
        m.p = new Point(5, y);
        EffectUnit.Use("击退I", Unit.ToJsonElement(m.key), Unit.ToJsonElement(me.key));
        assertEquals(new Point(5, y), m.p);
        me.lab.tryFindTask();

        AttackData d = new AttackData();
        // Adds 毒II, then 毒I, then 腐蚀I, so both poisons are held when 腐蚀I arrives; a single 腐蚀I
        // effect must remain.
        EffectUnit.Add("毒II", d, Unit.ToJsonElement(20));
        EffectUnit.Add("毒I", d, Unit.ToJsonElement(10));
        EffectUnit.Add("腐蚀I", d, Unit.ToJsonElement(5));
        assertEquals(1, d.effect.size());
        assertEquals("腐蚀I", d.effect.get(0).name());
    }

    /** Whether row y holds no unit but these. */
    private static boolean free(int y, AttackData... these) {
        for (int x = 0; x < 6; x++) {
            AttackData at = AttackUnit.GetAttackData(x, y);
            if (at != null && !Arrays.asList(these).contains(at)) return false;
        }
        return true;
    }

    // Map entry: conditions, a run in progress, free then ad entries, a failed ad, none left; leaving the game
    // during a run settles the run's kills on return, also when the run ended while away; a return to a map
    // whose monsters are all above the player's level settles no kill
    @Test
    public void mapJoinRules() {
        start("MapRule");
        levelTo(2);
        MapData maps = MyApp.playerData.getMapData();
        // Settles 10 minutes on 幽暗森林, whose monsters are all above level 2, so no kill is settled
        // and 金币x0 shows. lastMap then goes back to 1.
        MyApp.playerData.setLastMap(2L); // 幽暗森林: 树妖 (from level 3), 山贼 (4) and the boss 狼王
        MyApp.playerData.setLeaveTime(System.currentTimeMillis() - 10 * 60 * 1000);
        MonsterUnit.LeaveBalance(host.main);
        MyApp.playerData.setLastMap(1L);
        assertTrue(GameHost.texts(root(host.waitDialog("离线时间:10分"))).contains("金币x0"));
        GameHost.dialog("离线时间:10分").dismiss();
        enter("幽暗森林"); // needs level 3
        assertTrue(ShadowToast.showedToast("条件不足无法进入"));
        // Entering the mine starts a run, which blocks entering a normal map and keeps lastMap at
        // 3.
        enter("灵石矿洞");
        assertTrue(maps.getIsInMap());
        enter("新手村");
        assertTrue(ShadowToast.showedToast("正在非普通地图ing，无法进入"));
        assertEquals(3L, (long) MyApp.playerData.getLastMap());

        int kills = maps.getSweepSkills().size();
        // Nine minutes away during a run settles 270 kills, 30 per minute.
        MyApp.playerData.setLeaveTime(System.currentTimeMillis() - 9 * 60 * 1000);
        MonsterUnit.LeaveBalance(host.main); // as on the next start, 9 minutes later
        assertEquals(kills + 270, maps.getSweepSkills().size());
        host.waitDialog("离线时间:9分").dismiss();
        endRun("新手村");

        enter("灵石矿洞"); // the second free entry
        double gold = MyApp.playerData.getGold();
        MyApp.playerData.setLeaveTime(System.currentTimeMillis() - 5 * 60 * 1000);
        // The run ended 30 s before the return, and its kills are still settled: 135 kills, each
        // worth at least 2 gold, give 270 or more.
        maps.setStartTime(System.currentTimeMillis() - MapData.MapTime - 30000); // the run ended 30 s before the return
        MonsterUnit.LeaveBalance(host.main);
        host.waitDialog("离线时间").dismiss();
        assertTrue(MyApp.playerData.getGold() - gold >= 270); // 135 kills in the run, each of level 2 or more
        endRun("新手村");
        // A failed ad load leaves the player outside the map after the 广告加载错误 notice.
        TTAdSdk.loadError = "no fill";
        enter("灵石矿洞");
        host.waitDialog("地图次数").findViewById(R.id.alter_ok).performClick();
        assertEquals(1, host.playAd());
        host.waitDialog("广告加载错误").dismiss();
        assertFalse(maps.getIsInMap());
        TTAdSdk.loadError = null;
        enter("灵石矿洞");
        host.waitDialog("广:0/3").findViewById(R.id.alter_ok).performClick();
        assertEquals(0, host.playAd());
        assertTrue(maps.getIsInMap());
        endRun("新手村");
        // Two more ad entries use up the 3 allowed, so entry is refused.
        maps.addAd(3L);
        maps.addAd(3L);
        enter("灵石矿洞");
        assertTrue(ShadowToast.showedToast("进入次数已耗尽，无法进入"));
        assertFalse(maps.getIsInMap());
    }

    // MissionUnit: progress counts only matching kills on the mission's map; finishing needs every condition
    @Test
    public void missionRules() {
        start("Mission");
        MyApp.playerData.getMission().clear();
        MissionUnit.Add(2L); // 驱逐野狼: 5 wolves in 新手村
        MissionUnit.Add(3L); // 收集狼牙: 5 狼牙
        MissionUnit.Add(4L); // 森林巡逻: 8 树妖 and 5 山贼 in 幽暗森林
        JsonObject slime = new JsonObject(), wolf = new JsonObject(), tree = new JsonObject();
        slime.addProperty("id", 1);
        wolf.addProperty("id", 2);
        tree.addProperty("id", 4);
        // Strength 0 for all three monsters.
        for (JsonObject o : new JsonObject[]{slime, wolf, tree}) o.addProperty("sh", 0);
        // Only the wolf counts for 驱逐野狼, and the tree does not count while lastMap is 新手村.
        MissionUnit.AddProgress(1.0, "怪物", slime);
        MissionUnit.AddProgress(1.0, "怪物", wolf);
        MissionUnit.AddProgress(1.0, "怪物", tree); // 森林巡逻 counts only in 幽暗森林
        assertEquals("[1.0]", progress(2L));
        assertEquals("[0,0]", progress(4L));
        MyApp.playerData.setLastMap(2L);
        for (int i = 0; i < 8; i++) MissionUnit.AddProgress(1.0, "怪物", tree);
        // After the move to 幽暗森林, the wolf no longer counts for the 新手村 mission.
        MissionUnit.AddProgress(1.0, "怪物", wolf);
        assertEquals("[1.0]", progress(2L));
        assertEquals("[8.0,0]", progress(4L));
        // 森林巡逻 still needs 5 山贼, so finishing fails.
        assertFalse(MissionUnit.Finish(PlayerUnit.GetMissionData(4L)));

        // With 4 of 5 teeth, finishing fails and takes nothing; at 5 it takes all 5 and pays 200
        // gold.
        GoodsUnit.Add(22L, 4);
        double gold = MyApp.playerData.getGold();
        assertFalse(MissionUnit.Finish(PlayerUnit.GetMissionData(3L)));
        assertEquals(4, GoodsUnit.GetGoodsNum(22L));
        GoodsUnit.Add(22L, 1);
        assertTrue(MissionUnit.Finish(PlayerUnit.GetMissionData(3L)));
        assertEquals(0, GoodsUnit.GetGoodsNum(22L));
        assertEquals(200, MyApp.playerData.getGold() - gold, 1e-9);
        assertNull(PlayerUnit.GetMissionData(3L));
        assertEquals(1.0, MyApp.playerData.getPlayerStatistics().getMission(), 0);

        // a kill counts only within the level range "[1,2]"; gold gained counts for a gold condition
        MyApp.daoSession.getMissionDao().insertOrReplace(new Mission(9L, "精锐与赏金", null, new JsonArray(),
                JsonParser.parseString("[[29,0,\"[1,2]\",3],[25,100,-1,300]]").getAsJsonArray(), new JsonArray(), "击杀将级至王级怪物3只，获得金币300"));
        MissionUnit.Add(9L);
        // Strengths 0 to 3 are sent, but only 1 and 2 fall in [1,2], so the kill progress is 2.0;
        // the 50 gold gained counts toward the gold goal.
        for (int sh = 0; sh < 4; sh++) {
            slime.addProperty("sh", sh);
            MissionUnit.AddProgress(1.0, "怪物", slime);
        }
        AttrsUnit.SetPlayerDataValue("金币", 50.0, Unit.ComFlag.Add);
        assertEquals("[2.0,50.0]", progress(9L));
    }


    // The number dialog (怪物数量): letters, empty input and values over the maximum keep it open; 0 stores 1
    @Test
    public void numberDialogChecks() {
        start("Number");
        View r = root(menu("设置", "自动恢复"));
        host.tap(r, "怪物数量：8，数量范围为1-20");
        Dialog num = host.waitDialog("最大数量：20");
        // OK before any edit leaves the dialog open.
        num.findViewById(R.id.alter_ok).performClick(); // no edit yet
        assertTrue(num.isShowing());
        // Each wrong input keeps the dialog open and puts its reason in the title.
        String[][] wrong = {{"abc", "请输入整数，最大数量：20"}, {"", "请输入数量，最大数量：20"}, {"21", "超过最大数量，最大数量：20"}, {"100", "超过最大数量，最大数量：20"}};
        for (String[] w : wrong) {
            host.input(num, w[0]);
            assertTrue(num.isShowing());
            assertEquals(w[1], ((TextView) num.findViewById(R.id.alter_title)).getText().toString());
        }
        // The rejected inputs left the stored count at its default of 8.
        assertEquals(8, MyApp.playerData.getAutoSetting().getMonsters());
        // 0 is accepted and stored as the minimum 1, and the settings text follows.
        host.input(num, "0");
        assertFalse(num.isShowing());
        assertEquals(1, MyApp.playerData.getAutoSetting().getMonsters());
        assertTrue(GameHost.texts(r).contains("怪物数量：1，数量范围为1-20"));
    }
}
