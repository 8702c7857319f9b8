/*
 * Robolectric tests of the game's background work, driven through a GameHost that launches the
 * activity, steps the main looper and polls conditions with host.until. Each test creates an
 * account and changes MyApp state, the player save or the server address. It then waits until the
 * loop, row 0 of the local database or the server's copy shows the effect. A process exit is
 * caught in exits as a SecurityException whose exit status must be 0. After each test, close puts
 * the server clock back and shuts the host down, so no state carries over.
 */
package com.example.bodymnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.bodymnq.customcontrol.QuestionButton;
import com.example.bodymnq.database.DataHelper;
import com.example.bodymnq.database.PlayerData;
import com.google.gson.JsonObject;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import gameserver.GameServer;

/** The background jobs J40–J45: the one-second loop, the cloud save, the clock guard, the minor limit, the floating window, the ? buttons. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets a host of its own.
     */
    private final GameHost host = new GameHost();

    @After
    public void close() {
        // Resets the clock shift that clockGuardThresholds sets, so a later test does not start
        // with a skewed server clock.
        GameServer.clockOffset = 0;
        host.close();
    }

    // J40 loop: each second row 0 of data.db takes the state and a boost loses a second; a new day resets the daily counters; a restart continues from the save
    @Test
    public void j40Loop() throws IOException {
        host.newAccount("台J40");
        // Sets values the daily reset must clear: 60 s of gold boost, 2 gold uses, a free-entry
        // count of 3 at index 0, and an hour of online time.
        MyApp.playerData.getAdInfo().AddGoldTime(60000);
        MyApp.playerData.getAdInfo().setGoldHasNum(2);
        MyApp.playerData.getMapData().getFree().set(0, Unit.ToJsonElement(3));
        MyApp.playerData.getPlayerStatistics().setTodayOnlineTime(3600000);
        // Sets the last login to one day (86400000 ms) back, in the same yyyy-MM-dd form the check
        // below uses, so the loop sees a new day.
        MyApp.playerData.setLastLoginDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)));
        // 777 is a marker that must survive both the daily reset and the later restart.
        MyApp.playerData.setYuanJing(777);
        // Polls the stored save for up to 30 s until the reset has been written: gold uses are
        // back to 0 while 元晶 still reads 777.
        host.until("the daily reset in the save", 30000, () -> {
            PlayerData pd = saved();
            return pd != null && pd.getAdInfo().getGoldHasNum() == 0 && pd.getYuanJing() == 777;
        });
        PlayerData pd = saved();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), pd.getLastLoginDate());
        assertEquals(0, pd.getMapData().getFree().get(0).getAsInt());
        // The counter was reset to zero and then grew by the seconds already run, so it is checked
        // as under a minute rather than as 0.
        assertTrue(pd.getPlayerStatistics().getTodayOnlineTime() < 60000);
        // The boost loses a second per loop tick, so it is below the 60000 ms it was given.
        assertTrue(pd.getAdInfo().getGoldTime() < 60000);
        // The leave time is written with the state each second, so it lies within 5 s of now.
        assertTrue(System.currentTimeMillis() - pd.getLeaveTime() < 5000);
        // an adult has no countdown
        assertEquals(View.INVISIBLE, host.main.findViewById(R.id.main_time).getVisibility());
        // Waits for the upload before restarting, so the restarted game can find the state holding
        // 777.
        host.waitCloudSave();
        host.restart();
        host.untilMainScreen();
        assertEquals("777", ((TextView) host.main.findViewById(R.id.main_yuanjing)).getText().toString());
    }

    // J41 cloud save and one device: the server holds the save; another device logging in makes the next upload fail → the loop stops, 同一账号同一时间只能登陆一台设备, OK exits
    @Test
    public void j41OneDevice() throws IOException {
        // newAccount returns the player name, which must come back as data.Name in the server's
        // copy.
        String name = host.newAccount("台J41");
        JsonObject save = host.waitCloudSave();
        assertEquals(name, save.getAsJsonObject("data").get("Name").getAsString());
        // Logs the same openid in from another device; the game only learns of this on its next
        // upload.
        GameHost.post("lg", "id=" + id() + "&device=other");
        host.until("the one-device notice", 60000, () -> GameHost.dialog("同一账号同一时间只能登陆一台设备") != null);
        // MyApp.all false is taken as the loop having stopped.
        assertFalse(MyApp.all);
        // With the loop stopped, the leave time no longer moves: after 2.5 s of running it still
        // equals the value read here.
        long leave = saved().getLeaveTime();
        host.run(2500);
        assertEquals(leave, (long) saved().getLeaveTime());
        // OK on the notice must end the process.
        exits(() -> GameHost.dialog("同一账号同一时间只能登陆一台设备").findViewById(R.id.alter_ok).performClick());
    }

    // J41 rule: uploads go at most every 10 s; with the server out of reach the upload is retried 10 s later
    @Test
    public void uploadThrottle() throws IOException {
        host.newAccount("台Up");
        // The server copy's date changes on every upload, so it serves as the upload marker.
        String date = host.waitCloudSave().get("date").getAsString();
        List<Long> changes = new ArrayList<>();
        // Samples the marker for 30 s in 500 ms steps, noting the wall time of each change.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            host.run(500);
            String now = GameHost.cloud().get("date").getAsString();
            if (!now.equals(date)) {
                changes.add(System.currentTimeMillis());
                date = now;
            }
        }
        // 30 s at a 10 s spacing must show at least two uploads.
        assertTrue(changes.toString(), changes.size() >= 2);
        // The bound is 9500 rather than 10000 to allow for the 500 ms sampling step.
        for (int i = 1; i < changes.size(); i++) assertTrue(changes.toString(), changes.get(i) - changes.get(i - 1) > 9500);
        // right after an upload the next one is 10 s away: the address goes out of reach before it
        String last = date;
        // Catches the moment just after an upload, sampling every 200 ms, so nearly 10 s remain
        // before the next one is due.
        host.until("an upload", 30000, () -> {
            host.run(200);
            return !GameHost.cloud().get("date").getAsString().equals(last);
        });
        // Keeps the configured address so the finally block restores it even when an assertion
        // fails.
        String server = System.getProperty("bodymnq.server");
        System.setProperty("bodymnq.server", "http://127.0.0.1:1/");
        try {
            // First waits for any upload in flight to finish, then for a new one to start. The
            // upload being watched is therefore the one aimed at the unreachable address.
            host.until("the upload's reply", 30000, () -> !MyApp.isInSendData);
            host.until("a failing upload", 30000, () -> MyApp.isInSendData);
            // Three seconds later the flag is still set: the failed upload holds it rather than
            // sending again at once.
            host.run(3000);
            assertTrue(MyApp.isInSendData);
        } finally {
            System.setProperty("bodymnq.server", server);
        }
        // With the address restored, the retry must change the server's date within 30 s.
        String before = GameHost.cloud().get("date").getAsString();
        host.until("the retry", 30000, () -> {
            host.run(500);
            return !GameHost.cloud().get("date").getAsString().equals(before);
        });
    }

    // J42 clock guard: a time change while playing ends the game with the spam flag; the next start skips that offline settlement once
    @Test
    public void j42TimeChange() throws IOException {
        host.newAccount("台J42");
        host.waitCloudSave();
        // The time-change broadcast must end the process; step delivers it on the main looper.
        exits(() -> {
            host.main.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
            host.step();
        });
        // The exit left the spam flag set and the loop stopped.
        assertTrue(Unit.GetSpam());
        assertFalse(MyApp.all);
        host.close();
        PlayerData pd = saved();
        // Backdates the leave time by 10 minutes (600000 ms), which would normally earn an offline
        // settlement on the next start.
        pd.setLeaveTime(System.currentTimeMillis() - 600000);
        // Writes the edited row back, because saved() returned a fresh copy after clearing the
        // session cache.
        MyApp.daoSession.getPlayerDataDao().insertOrReplace(pd);
        Unit.SetSaveTime();
        host.restart();
        host.untilMainScreen();
        // No 离线时间 dialog appears because the spam flag made the start skip the settlement, and the
        // flag is cleared after that single use.
        assertNull(GameHost.dialog("离线时间"));
        assertFalse(Unit.GetSpam());
    }

    // J42 rule (AntiSpam on TIME_TICK): the loop may be ≤100 ticks ahead of the server's seconds and the clock ≤60 s ahead of the server's, else exit with the spam flag; a time-zone change exits too
    @Test
    public void clockGuardThresholds() {
        host.newAccount("台Clk");
        // Shifts the server clock by -50000 ms, which stays inside the 60 s allowance, so a tick
        // with an unchanged count takes a new baseline.
        GameServer.clockOffset = -50000;
        assertTrue(tick(0));
        // 95 ticks ahead is under the 100-tick allowance, while 105 is over it and exits.
        assertTrue(tick(95));
        assertFalse(tick(105));
        // At -70000 ms the clock is over the allowance, so even a tick with no count change exits.
        GameServer.clockOffset = -70000;
        assertFalse(tick(0));
        // A time-zone change exits in the same way as a time change.
        exits(() -> {
            host.main.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            host.step();
        });
        assertTrue(Unit.GetSpam());
    }

    // J43 minor limit: a minor with 3 s left sees 防沉迷剩余游戏时间 count down each second at the top, then the quit notice; the loop saves no more and 退出 exits
    @Test
    public void j43MinorCountdown() {
        // Creates the account without newAccount, so the age and remaining time can be set before
        // newPlayer starts the loop: age 16 with 3 s left.
        GameHost.account("台J43");
        host.launch();
        AntiAddictionUIKit.ageRange = 16;
        AntiAddictionUIKit.remainingTime = 3;
        host.newPlayer(GameHost.name("台J43"));
        TextView time = host.main.findViewById(R.id.main_time);
        List<String> shown = new ArrayList<>();
        // Records each new countdown text in order while waiting for the quit notice; an invisible
        // label counts as empty and is skipped.
        host.until("the quit notice", 30000, () -> {
            String t = time.getVisibility() == View.VISIBLE ? time.getText().toString() : "";
            if (!t.isEmpty() && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(t))) shown.add(t);
            return GameHost.dialog("由于您是未成年人，您的游戏时间已到，即将退出") != null;
        });
        // The 1-second text must appear, and before the 0-second text, which shows the count goes
        // down one second at a time.
        assertTrue(shown.toString(), shown.indexOf("防沉迷剩余游戏时间:1秒") >= 0);
        assertTrue(shown.toString(), shown.indexOf("防沉迷剩余游戏时间:1秒") < shown.indexOf("防沉迷剩余游戏时间:0秒"));
        // As in J41, the leave time stays put for 2.5 s, proving the loop has stopped saving.
        long leave = saved().getLeaveTime();
        host.run(2500);
        assertEquals(leave, (long) saved().getLeaveTime());
        // Finds 退出 by text inside the 防沉迷提示 dialog's window and expects the tap to exit.
        exits(() -> host.tap(GameHost.dialog("防沉迷提示").getWindow().getDecorView(), "退出"));
    }

    // J44 floating window: leaving without overlay permission opens nothing; with it the window opens (an application overlay from API 26 on), drags, expands, shows the income since it opened, 返回 brings the game back; onRestart removes it
    @Test
    public void j44FloatingWindow() {
        host.newAccount("台J44");
        // The Robolectric shadow of this window manager lists every added view, which overlay
        // searches.
        WindowManager wm = (WindowManager) host.main.getSystemService(android.content.Context.WINDOW_SERVICE);
        // A pause without overlay permission must add no window.
        host.controller.pause();
        assertNull(overlay(wm));
        host.controller.resume();
        // Grants the permission through Robolectric's settings shadow, then pauses again and gives
        // the looper 300 ms to add the window.
        ShadowSettings.setCanDrawOverlays(true);
        host.controller.pause();
        host.run(300);
        View window = overlay(wm);
        assertNotNull(window);
        View ico = window.findViewById(R.id.suspend_ico);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        int x = params.x, y = params.y;
        // Drags from (10, 10) to (-90, 60). The window must move by the same delta, -100 in x and
        // +50 in y.
        touch(ico, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ico, MotionEvent.ACTION_MOVE, -90, 60);
        touch(ico, MotionEvent.ACTION_UP, -90, 60);
        params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(x - 100, params.x);
        assertEquals(y + 50, params.y);
        // Down and up at the same point count as a tap, which expands the panel.
        touch(ico, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ico, MotionEvent.ACTION_UP, 10, 10);
        host.run(300);
        assertEquals(View.VISIBLE, window.findViewById(R.id.suspend_layout).getVisibility());
        // Opens the income view. The regex accepts only a positive count with no leading zero, so
        // the wait ends on the first kill counted after the window opened.
        window.findViewById(R.id.suspend_income).performClick();
        TextView kills = window.findViewById(R.id.suspend_kills);
        host.until("a kill counted", 60000, () -> kills.getText().toString().matches("击杀数:[1-9]\\d*"));
        String texts = GameHost.texts(window.findViewById(R.id.suspend_income_layout));
        for (String label : new String[]{"金币:", "经验:", "装备:", "道具:", "击杀数:", "挂机时间:"}) assertTrue(texts, texts.contains(label));
        // 返回 removes the window and starts the activity again with its own intent.
        window.findViewById(R.id.suspend_recover).performClick();
        assertNull(overlay(wm));
        assertEquals(host.main.getIntent(), shadowOf(host.main).getNextStartedActivity());
        // Stop, restart and resume reach onRestart, which must remove the window and clear
        // isSuspend.
        host.controller.stop().restart().resume();
        assertFalse(MyApp.isSuspend);
        // on Android 8.0 (API level 26) the window is an application overlay as well
        int sdk = Build.VERSION.SDK_INT;
        // Forces SDK_INT to 26 only for the pause that builds the window parameters, then restores
        // it so the rest of the run sees the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        host.controller.pause();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) overlay(wm).getLayoutParams()).type);
        host.controller.stop().restart().resume();
        // A further restart removes this window as well.
        assertNull(overlay(wm));
    }

    // J45 ? buttons: forge_que shows the selected tab's help, planeat_que the realm help, each from the text table
    @Test
    public void j45Help() {
        host.newAccount("台J45");
        // Opens 锻造 and selects the second tab with a down and up at its centre.
        host.tapMenu(R.id.main_menu_bottom, "锻造");
        ViewGroup names = host.main.findViewById(R.id.forge_names);
        View tab = names.getChildAt(1);
        touch(tab, MotionEvent.ACTION_DOWN, tab.getWidth() / 2f, tab.getHeight() / 2f);
        touch(tab, MotionEvent.ACTION_UP, tab.getWidth() / 2f, tab.getHeight() / 2f);
        help(R.id.forge_que, "装备强化");
        host.tapMenu(R.id.main_menu_bottom, "境界");
        help(R.id.planeat_que, "境界界面");
    }

    /**
     * Taps the ? button, waits for the dialog titled title and checks that it shows the start of
     * that title's text-table entry. It then closes the dialog with OK and steps the looper so the
     * dismissal takes effect.
     */
    private void help(int id, String title) {
        QuestionButton que = host.main.findViewById(id);
        touch(que, MotionEvent.ACTION_DOWN, 5, 5);
        touch(que, MotionEvent.ACTION_UP, 5, 5);
        Dialog d = host.waitDialog(title);
        String texts = GameHost.texts(d.getWindow().getDecorView());
        // Renders the entry from HTML and compares only its first 10 characters, so the entry must
        // render to at least 10 characters.
        assertTrue(texts, texts.contains(android.text.Html.fromHtml(DataHelper.getText(title)).toString().substring(0, 10)));
        d.findViewById(R.id.alter_ok).performClick();
        host.step();
    }

    /** Sends a TIME_TICK after setting the loop's tick count (0 keeps it); true when the guard took a new baseline, false when it exited with the spam flag. */
    private boolean tick(int ticks) {
        // A changed lastTime is the sign that the guard took a new baseline.
        long last = MyApp.lastTime;
        // Clears the exit status and spam flag left by the previous call, so each call judges only
        // its own tick.
        GameHost.exitStatus = null;
        Unit.SetSpam(false);
        if (ticks > 0) MyApp.tick = ticks;
        host.main.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Waits until the guard has either exited or moved its baseline.
        host.until("the guard's answer", 30000, () -> GameHost.exitStatus != null || MyApp.lastTime != last);
        // An exit must always set the spam flag, and a passed check must leave it clear.
        assertEquals(GameHost.exitStatus != null, Unit.GetSpam());
        return GameHost.exitStatus == null;
    }

    /**
     * Runs action, which must end the process. GameHost surfaces the exit as a SecurityException,
     * so fail is reached only if nothing exited, and the recorded status must be 0.
     */
    private void exits(Runnable action) {
        try {
            action.run();
            fail("must exit");
        } catch (SecurityException refused) {
            assertEquals(Integer.valueOf(0), GameHost.exitStatus);
        }
    }

    /**
     * Finds the floating window among the shadow's views by its root id suspend_mian; returns null
     * when it is absent.
     */
    private static View overlay(WindowManager wm) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) if (v.getId() == R.id.suspend_mian) return v;
        return null;
    }

    /**
     * Sends one touch event at (x, y) with zero times and meta state, then steps the looper so the
     * view's handlers run.
     */
    private void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        host.step();
    }

    /**
     * Clears the DAO session cache first, so load reads row 0 as stored rather than returning the
     * object the game holds in memory.
     */
    private static PlayerData saved() {
        MyApp.daoSession.clear();
        return MyApp.daoSession.getPlayerDataDao().load(0L);
    }

    private static String id() {
        return MyApp.profile.getOpenid();
    }

}
