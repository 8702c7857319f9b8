/*
 * Drives Main's gym screen under Robolectric through one GameHost per test. Each test starts a new
 * account with start or openGym, taps menus, rows and dialog buttons by their text, and moves time
 * on with host.run, host.step or host.until. It then checks the results in MyApp.playerData and in
 * the gym model MyApp.body. The rule tests write model fields directly (status, start times,
 * online time) to reach states that taps alone would reach only after long waits. The helpers at
 * the end find rows, tabs, texts and span colours so that assertions read values as the screen
 * shows them.
 */
package com.example.bodymnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bodymnq.body.BodyUnit;
import com.example.bodymnq.body.PlayerAppa;
import com.example.bodymnq.body.PlayerBody;
import com.example.bodymnq.body.PlayerVendingMachine;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Bottom menu 健身房 (J17–J22) played through Main, and the rules they rest on: conditions paid and
 * checked, level and build timers, staff bounds and the income cut-off. The gym data of the server
 * stand-in: gym Lv1 costs 200 gold, Lv2 2000 gold and player level 5; unlocks take 2 s (零食机 1 h),
 * 哑铃 units 1 s each (跑步机 1 h), second levels 3 s and gym Lv2.
 */
@RunWith(RobolectricTestRunner.class)
public class GymTest {
    /**
     * The order must match the tab strip left to right, because tab() turns a name's index into a
     * horizontal tap position; a name not in the list gives index -1 and a tap left of the strip.
     */
    private static final List<String> TABS = Arrays.asList("贩卖机", "器材", "环境", "详细");
    /**
     * JUnit makes a new instance for every test method, so no host is shared between tests.
     */
    private final GameHost host = new GameHost();

    @After
    public void close() {
        // Runs after every test, including a failing one, so each launch started by start() is
        // closed before the next test begins.
        host.close();
    }

    // J17 unlock: conditions listed (red when unmet); OK without them does nothing; with them → 健身房Lv1 opens
    @Test
    public void j17UnlockGym() {
        // A new player starts with 0 gold, as the red 金币:0/200 line below shows, so the gym cannot
        // be unlocked yet.
        start("17");
        host.tapMenu(R.id.main_menu_bottom, "健身房");
        Dialog no = host.waitDialog("健身房暂时无法解锁");
        // 0xFFFF0000 is opaque red, the colour given to an unmet condition.
        assertEquals(0xFFFF0000, color(no, "金币:0/200"));
        host.tap(no.getWindow().getDecorView(), "确定");
        // Level 0 means the gym is still locked; confirming the refusal must not unlock it.
        assertEquals(0, MyApp.playerData.getPlayerBody().getLevel());
        assertFalse(host.main.findViewById(R.id.body_main).isShown());

        // 500 covers the 200 cost, leaving 500 − 200 = 300, which is checked exactly below.
        MyApp.playerData.setGold(500.0);
        host.tapMenu(R.id.main_menu_bottom, "健身房");
        host.tap(host.waitDialog("是否解锁健身房").getWindow().getDecorView(), "解锁");
        assertEquals(1, MyApp.playerData.getPlayerBody().getLevel());
        assertEquals(300, MyApp.playerData.getGold(), 0);
        assertTrue(host.main.findViewById(R.id.body_main).isShown());
        assertEquals("健身房Lv1", text(R.id.body_title));
    }

    // J18 gym level-up: 无法升级 below the conditions; 升级 pays them, the title and base rates change
    @Test
    public void j18GymLevelUp() {
        // openGym leaves 10000 − 200 = 9800 gold, so only the player level (1 of 5) blocks Lv2.
        openGym("18");
        assertEquals("力量:0.012/分钟", text(R.id.body_power));
        host.tap(host.main.findViewById(R.id.body_main), "升级");
        Dialog no = host.waitDialog("健身房升级");
        // A new player is level 1 against the required 5, so that line is red.
        assertEquals(0xFFFF0000, color(no, "等级:1/5"));
        host.tap(no.getWindow().getDecorView(), "无法升级");
        assertEquals("健身房Lv1", text(R.id.body_title));

        MyApp.playerData.setLevel(5);
        // Gold is read after the failed attempt, so the difference below measures only the
        // successful upgrade.
        double gold = MyApp.playerData.getGold();
        host.tap(host.main.findViewById(R.id.body_main), "升级");
        host.tap(host.waitDialog("健身房升级").getWindow().getDecorView(), "升级");
        assertEquals("健身房Lv2", text(R.id.body_title));
        assertEquals("力量:0.022/分钟", text(R.id.body_power));
        assertEquals("精神力:0.0115/分钟", text(R.id.body_spirit));
        assertEquals(gold - 2000, MyApp.playerData.getGold(), 0);
    }

    // J19 facilities: unlock pays and runs its bar to Lv1 (gym attributes rise); the ad speeds a 1 h wait; a row opens its details
    @Test
    public void j19FacilityUnlockAndSpeedUp() {
        openGym("19");
        // Both values are taken before the unlock, so the +5 客流量 of 饮料机 Lv1 can be checked as a
        // difference.
        double gold = MyApp.playerData.getGold(), flow = MyApp.body.getFlow();
        View drinks = row("饮料机");
        host.tap(drinks, "解锁");
        // The 150 unlock cost is paid when the timer starts, not when it ends.
        assertEquals(gold - 150, MyApp.playerData.getGold(), 0);
        assertTrue(drinks.findViewById(R.id.body_lab_speed).isShown());
        host.run(300);
        // 300 ms into a 2 s unlock, the countdown may read 1 or 2 depending on rounding and
        // scheduling, so the pattern allows both.
        assertTrue(((TextView) drinks.findViewById(R.id.body_lab_time)).getText().toString().matches("[12]秒"));
        host.until("饮料机Lv1", 30000, () -> name(drinks).equals("饮料机Lv1"));
        assertEquals(flow + 5, MyApp.body.getFlow(), 1e-9);
        // The speed-up button is hidden once the row is no longer counting down.
        assertFalse(drinks.findViewById(R.id.body_lab_speed).isShown());

        View snacks = row("零食机");
        host.tap(snacks, "解锁");
        host.tap(snacks, "加速");
        Dialog speed = host.waitDialog("升级加速");
        assertTrue(GameHost.texts(speed.getWindow().getDecorView()).contains("观看广告可加速59分"));
        // playAd finishes the ad, so the speed-up is applied to the 1 h unlock.
        host.tap(speed.getWindow().getDecorView(), "观看广告");
        host.playAd();
        host.until("零食机Lv1", 30000, () -> name(snacks).equals("零食机Lv1"));
        // One ad has been used for a speed-up.
        assertEquals(1, MyApp.playerData.getAdInfo().getSpeedHasNum());

        // A tap on the row itself, not on a button, opens the details dialog.
        drinks.performClick();
        String details = GameHost.texts(host.waitDialog("升级条件:").getWindow().getDecorView());
        // Lv1 shows its current +5/天 and the next level's +10/天.
        assertTrue(details, details.startsWith("饮料机Lv1\n出售饮料，吸引客人\n当前属性:\n客流量:+5/天\n下一级属性:\n客流量:+10/天"));
        // The next level needs gym level 2 while the gym is at 1, and takes 3 s.
        assertTrue(details, details.contains("健身房:1/2\n升级时间:3秒"));
    }

    // J20 器材 build: − / + stay within 0..max, 制造 pays per unit, the owned count rises and multiplies the attributes
    @Test
    public void j20BuildEquipment() {
        openGym("20");
        // The 器材 rows exist only after the switch, so the row is looked up afterwards.
        tab("器材");
        View dumbbell = row("哑铃");
        host.tap(dumbbell, "解锁");
        host.until("哑铃Lv1", 30000, () -> name(dumbbell).equals("哑铃Lv1"));
        // At 0, "-" stays at 0.
        host.tap(dumbbell, "-");
        assertEquals("0/5", createNum(dumbbell));
        // Six taps from 0 stop at the maximum of 5.
        for (int i = 0; i < 6; i++) host.tap(dumbbell, "+");
        assertEquals("5/5", createNum(dumbbell));
        host.tap(dumbbell, "-");
        host.tap(dumbbell, "-");
        assertEquals("3/5", createNum(dumbbell));
        double gold = MyApp.playerData.getGold();
        host.tap(dumbbell, "建造");
        // Three units at 20 gold each cost 60, paid as soon as 建造 starts.
        assertEquals(gold - 60, MyApp.playerData.getGold(), 0);
        host.run(300);
        // While the three units are building, the counter reads 3/3.
        assertEquals("3/3", createNum(dumbbell));
        // Units take 1 s each, so all three are owned after about 3 s.
        host.until("3 dumbbells", 30000, () -> text(dumbbell, R.id.body_lab_num).equals("数量:3/5"));
        // With three units owned, the power rate rises from the Lv1 value of 0.012 to 0.018.
        assertEquals("力量:0.018/分钟", text(R.id.body_power));
        // After the build, the counter's maximum shrinks to the room left: 5 owned-max − 3 owned =
        // 2.
        assertEquals("0/2", createNum(dumbbell));
        for (int i = 0; i < 3; i++) host.tap(dumbbell, "+");
        // Three taps stop at the new maximum of 2.
        assertEquals("2/2", createNum(dumbbell));
    }

    // J21 详细: 面积/舒适度/客流量/金币/员工 shown; + / − move staff within 0..capacity and the values follow
    @Test
    public void j21Staff() {
        openGym("21");
        tab("详细");
        // GameHost.texts joins the tab's texts in view order, each followed by a newline, as the
        // expected string shows.
        String shown = GameHost.texts(host.main.findViewById(R.id.body_scroll));
        // There are no staff yet out of a capacity of 2.
        assertEquals("面积:20㎡\n客流量:4/天\n员工:\n-\n0/2\n+\n舒适度:10\n金币:0/小时\n", shown);
        View staff = host.main.findViewById(R.id.addsub_main);
        host.tap(staff, "-");
        assertEquals("0/2", text(staff, R.id.addsub_num));
        // Three taps from 0 stop at the capacity of 2.
        for (int i = 0; i < 3; i++) host.tap(staff, "+");
        assertEquals("2/2", text(staff, R.id.addsub_num));
        assertEquals(2, MyApp.playerData.getPlayerBody().getPersonnel(), 0);
        // Each staff member adds 2 客流量: 4 + 2 × 2 = 8.
        assertTrue(GameHost.texts(host.main.findViewById(R.id.body_scroll)).contains("客流量:8/天"));
        host.tap(staff, "-");
        assertEquals("1/2", text(staff, R.id.addsub_num));
        // With one staff member left: 4 + 2 = 6.
        assertEquals(6, MyApp.body.getFlow(), 1e-9);
    }

    // J22 income: the countdown shows the next settlement; at it the gym's 力量/精神力 rates go to the player
    @Test
    public void j22Income() {
        openGym("22");
        PlayerBody body = MyApp.playerData.getPlayerBody();
        // A last balance 57 s ago makes the one-minute settlement due in about 3 s.
        body.setIncomeLastBalanceTime(System.currentTimeMillis() - 57000);
        // After 1.2 s, 0 to 2 s remain, depending on when the countdown last refreshed.
        host.run(1200);
        assertTrue(text(R.id.body_surtime), text(R.id.body_surtime).matches("结算剩余时间:[0-2]秒"));
        // Both values are read just before the settlement, so one settlement shows as exact
        // differences.
        double power = MyApp.playerData.getPower(), spirit = MyApp.playerData.getSpirit();
        host.until("the settlement", 30000, () -> MyApp.playerData.getPower() > power);
        // One settlement adds exactly the Lv1 rates: 0.012 力量 and 0.0065 精神力.
        assertEquals(power + 0.012, MyApp.playerData.getPower(), 1e-9);
        assertEquals(spirit + 0.0065, MyApp.playerData.getSpirit(), 1e-9);
        host.run(1200);
        // The settlement starts a new minute, so the countdown is back in the 50s.
        assertTrue(text(R.id.body_surtime), text(R.id.body_surtime).matches("结算剩余时间:5\\d秒"));
    }

    // Rule: conditions are checked before anything is paid — locked row unaffordable → details only; 升级 below the
    // gym level → nothing; 制造 with 0 → nothing; an unfinished 器材 asks 升级提醒 first; the speed ad waits 5 s after the last ad
    @Test
    public void conditionsChecked() {
        openGym("c");
        // 100 gold is below 零食机's unlock cost, so 解锁 only opens the condition details.
        MyApp.playerData.setGold(100.0);
        View snacks = row("零食机");
        host.tap(snacks, "解锁");
        assertNotNull(host.waitDialog("解锁条件:"));
        GameHost.dialog("解锁条件:").dismiss();
        // Level -1 is locked; index 2 is 零食机 and index 1 is 饮料机, as the later checks of status 1
        // after 饮料机 taps show.
        assertEquals(-1, MyApp.playerData.getVm().getLevel(2L));
        // Nothing was paid for the refused unlock.
        assertEquals(100, MyApp.playerData.getGold(), 0);

        MyApp.playerData.setGold(10000.0);
        View drinks = row("饮料机");
        host.tap(drinks, "解锁");
        host.until("饮料机Lv1", 30000, () -> name(drinks).equals("饮料机Lv1"));
        // 饮料机's next level needs gym Lv2, and the gym is still Lv1.
        host.tap(drinks, "升级");
        assertEquals(BodyUnit.Status.Wait, MyApp.playerData.getVm().getStatus(1L));
        // Only the unlock was paid: 10000 − 150 = 9850.
        assertEquals(9850, MyApp.playerData.getGold(), 0);

        // An ad marked as shown just now falls inside the 5 s gap, so the speed-up OK must not
        // start another ad.
        MyApp.playerData.getAdInfo().setAdLastTime(System.currentTimeMillis());
        host.tap(snacks, "解锁");
        host.tap(snacks, "加速");
        host.waitDialog("升级加速").findViewById(R.id.alter_ok).performClick();
        host.step();
        // Every activity started since then is drained; none may carry request code 2.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(host.main).getNextStartedActivityForResult()) != null; )
            assertNotEquals(2, started.requestCode);
        // Without the ad, the 1 h unlock keeps running.
        assertEquals(BodyUnit.Status.Level, MyApp.playerData.getVm().getStatus(2L));

        tab("器材");
        View dumbbell = row("哑铃");
        host.tap(dumbbell, "解锁");
        host.until("哑铃Lv1", 30000, () -> name(dumbbell).equals("哑铃Lv1"));
        // 建造 with the counter at 0 starts nothing, so the status stays Wait.
        host.tap(dumbbell, "建造");
        assertEquals(BodyUnit.Status.Wait, MyApp.playerData.getAppa().getStatus(1L));
        // The gym level is set directly to 2, which the dumbbell's second level requires.
        MyApp.playerData.getPlayerBody().setLevel(2);
        host.tap(dumbbell, "升级");
        // 升级 on a 器材 asks 升级提醒 first; 取消 must leave the unit untouched.
        host.tap(host.waitDialog("升级提醒").getWindow().getDecorView(), "取消");
        assertEquals(BodyUnit.Status.Wait, MyApp.playerData.getAppa().getStatus(1L));
        host.tap(dumbbell, "升级");
        host.tap(host.waitDialog("升级提醒").getWindow().getDecorView(), "确定");
        assertEquals(BodyUnit.Status.Level, MyApp.playerData.getAppa().getStatus(1L));
        // The second level takes 3 s, and MAX names the last level.
        host.until("哑铃MAX", 30000, () -> name(dumbbell).equals("哑铃MAX"));
    }

    // Rule: timers survive a restart — the balance at launch ends an upgrade whose wait has passed and credits the
    // units built meanwhile; what is still running gets its poller back and ends on time
    @Test
    public void timersAfterRestart() {
        openGym("t");
        long now = System.currentTimeMillis();
        PlayerVendingMachine vm = MyApp.playerData.getVm();
        // Both vending slots are marked as levelling, so LeaveBalance has to decide each from its
        // start time.
        vm.setStatus(json("['Level','Level']"));
        // Slot 1 started 5 s ago on a 2 s unlock, so it is finished. Slot 2 started 3598.5 s ago
        // on a 1 h unlock, so 1.5 s are left.
        vm.setStartTime(json("[" + (now - 5000) + "," + (now - 3598500) + "]"));
        vm.LeaveBalance();
        // Level 0 is Lv1: the finished unlock was applied at balance time.
        assertEquals(0, vm.getLevel(1L));
        assertEquals(BodyUnit.Status.Wait, vm.getStatus(1L));
        assertEquals(BodyUnit.Status.Level, vm.getStatus(2L));

        PlayerAppa appa = MyApp.playerData.getAppa();
        // The dumbbell is at Lv1 (0) and the second 器材 is locked (-1).
        appa.setLevel(json("[0,-1]"));
        appa.setStatus(json("['Create','Wait']"));
        // Three 1 s units started 2.5 s ago: two are done and one has 0.5 s left.
        appa.setStartTime(json("[" + (now - 2500) + "," + now + "]"));
        appa.setCreateNum(json("[3,0]"));
        appa.setCreateSurplusNum(json("[3,0]"));
        appa.LeaveBalance();
        assertEquals(2, appa.getNum(1L));
        assertEquals(1, appa.getCreateSurplusNum(1L));
        // The last term counts the two credited units at 0.002 each.
        assertEquals(0.001 + 0.01 + 0.001 + 2 * 0.002, MyApp.body.getPower(), 1e-9);

        // Both timers are short enough to end within the wait only if their pollers were restarted
        // after the balance.
        host.until("the last unit and the 1 h unlock", 30000, () -> appa.getNum(1L) == 3 && vm.getLevel(2L) == 0);
        // When the last unit ends, the row returns from Create to Wait.
        assertEquals(BodyUnit.Status.Wait, appa.getStatus(1L));
        assertEquals(0.001 + 0.01 + 0.001 + 3 * 0.002, MyApp.body.getPower(), 1e-9);
    }

    // Rule: the assigned staff's bonus (客流量 +2 each) outlives the gym's rebuild when a facility ends
    @Test
    public void staffBonusKept() {
        openGym("s");
        // Two staff members add 2 each: 4 + 4 = 8.
        MyApp.body.personalAdd();
        MyApp.body.personalAdd();
        assertEquals(8, MyApp.body.getFlow(), 1e-9);
        View drinks = row("饮料机");
        host.tap(drinks, "解锁");
        host.until("饮料机Lv1", 30000, () -> name(drinks).equals("饮料机Lv1"));
        // 8 + 5 from 饮料机 Lv1 = 13, so the staff bonus survives the rebuild.
        assertEquals(13, MyApp.body.getFlow(), 1e-9);
        assertEquals(2, MyApp.playerData.getPlayerBody().getPersonnel(), 0);
    }

    // Rule: income — none while the gym is locked, none once today's online time is past 2 h; the minute still restarts
    @Test
    public void incomeCutOff() {
        // Without openGym the gym stays locked.
        start("i");
        PlayerBody body = MyApp.playerData.getPlayerBody();
        double power = MyApp.playerData.getPower();
        settle(body);
        // A locked gym's settlement pays nothing.
        assertEquals(power, MyApp.playerData.getPower(), 0);

        MyApp.playerData.setGold(500.0);
        host.tapMenu(R.id.main_menu_bottom, "健身房");
        host.tap(host.waitDialog("是否解锁健身房").getWindow().getDecorView(), "解锁");
        // 2 h plus 1 s of online time today is past the cut-off.
        MyApp.playerData.getPlayerStatistics().setTodayOnlineTime(2 * 3600 * 1000 + 1000);
        settle(body);
        assertEquals(power, MyApp.playerData.getPower(), 0);
        // 2 h minus 60 s is under the cut-off, so the next settlement pays.
        MyApp.playerData.getPlayerStatistics().setTodayOnlineTime(2 * 3600 * 1000 - 60000);
        settle(body);
        host.until("the income", 30000, () -> MyApp.playerData.getPower() > power);
        // It pays the Lv1 rate of 0.012.
        assertEquals(power + 0.012, MyApp.playerData.getPower(), 1e-9);
    }

    // ---- helpers ----

    private void start(String tag) {
        // Each call sets a distinct bodymnq.account value before launch, so two starts in one run
        // never get the same name.
        System.setProperty("bodymnq.account", "gym-" + tag + System.nanoTime());
        host.launch();
        host.newPlayer("健" + tag + (System.nanoTime() % 10000));
    }

    /** A new player with gold unlocks the gym and is on its page. */
    private void openGym(String tag) {
        start(tag);
        // Gold is set before the tap, so the gym menu shows the unlock prompt rather than the
        // refusal.
        MyApp.playerData.setGold(10000.0);
        host.tapMenu(R.id.main_menu_bottom, "健身房");
        host.tap(host.waitDialog("是否解锁健身房").getWindow().getDecorView(), "解锁");
        // Gives the gym page time to appear after the unlock.
        host.run(300);
    }

    /** Lets the minute's settlement come now and waits for it. */
    private void settle(PlayerBody body) {
        // A last balance exactly 60 s ago makes the settlement due now.
        long due = System.currentTimeMillis() - 60000;
        body.setIncomeLastBalanceTime(due);
        // Waits until the settlement writes a new time, whether or not it paid anything; step then
        // runs whatever it posted.
        host.until("the settlement", 30000, () -> body.getIncomeLastBalanceTime() != due);
        host.step();
    }

    private void tab(String name) {
        View m = host.main.findViewById(R.id.body_menu);
        // Taps the centre of the tab's equal-width cell; for 器材 at index 1 that is width × 1.5 /
        // 4.
        float x = m.getWidth() * (TABS.indexOf(name) + 0.5f) / TABS.size();
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same time and point make a tap, not a drag.
        m.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, m.getHeight() / 2f, 0));
        m.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, m.getHeight() / 2f, 0));
        host.step();
    }

    /** The facility row in the two columns whose name starts with the given one. */
    private View row(String name) {
        // Rows are split over two columns, searched left first. The first prefix match wins, so
        // "哑铃" finds "哑铃Lv1".
        for (int id : new int[]{R.id.body_lab_l1, R.id.body_lab_l2}) {
            ViewGroup column = host.main.findViewById(id);
            for (int i = 0; i < column.getChildCount(); i++)
                if (name(column.getChildAt(i)).startsWith(name)) return column.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private static String name(View row) {
        return text(row, R.id.body_lab_name);
    }

    private static String createNum(View row) {
        return text(row, R.id.body_lab_createnum);
    }

    private String text(int id) {
        return text(host.main.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // The id must name a TextView, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static JsonArray json(String s) {
        // Gson's parseString reads leniently, so the single-quoted strings used above parse as
        // JSON strings.
        return JsonParser.parseString(s).getAsJsonArray();
    }

    /** The colour the dialog's html text gives to the given part. */
    private static int color(Dialog dialog, String part) {
        // The found text must carry spans, such as text built from html.
        Spanned text = (Spanned) containing(dialog.getWindow().getDecorView(), part).getText();
        int at = text.toString().indexOf(part);
        ForegroundColorSpan[] spans = text.getSpans(at, at + part.length(), ForegroundColorSpan.class);
        // When several spans cover the part, the last one returned decides the colour.
        return spans[spans.length - 1].getForegroundColor();
    }

    private static TextView containing(View v, String part) {
        // Depth-first search: the first TextView, in child order, whose text contains the part is
        // returned; null if none does.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = containing(((ViewGroup) v).getChildAt(i), part);
                if (t != null) return t;
            }
        return null;
    }
}
