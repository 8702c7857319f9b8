/*
 * Walks the start-up path job by job under Robolectric. Each test drives a GameHost through
 * launch, privacy, login, save loading, naming and the main screen, then checks the database,
 * shared preferences, static MyApp fields and visible views. Server and SDK behaviour is steered
 * through static switches on GameServer, TapLoginHelper and TTAdSdk. An exit shows up as a
 * SecurityException with GameHost.exitStatus 0, so every exit check calls fail() if the click
 * returns normally.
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
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.example.bodymnq.ad.ADUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.App;
import com.example.bodymnq.database.DaoMaster;
import com.example.bodymnq.database.Goods;
import com.example.bodymnq.database.PlayerData;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.PackItem;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taptap.sdk.TapLoginHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

/** The start and the start-up jobs J1–J9, with the save choice, the name rule, the clock check and a reward ad. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final GameHost host = new GameHost();

    /**
     * clockOffset and loginError are static, so a value left set here would change the start of
     * every later test; they are cleared before the host closes.
     */
    @After
    public void close() {
        GameServer.clockOffset = 0;
        TapLoginHelper.loginError = null;
        host.close();
    }

    // J1 app start: MyApp opens data.db through MyDaoMaster at the schema version and zeroes the income counters
    @Test
    public void j1AppStart() {
        Main main = host.launch();
        assertTrue(main.getDatabasePath("data.db").exists());
        // Reads the version straight from the raw SQLiteDatabase, so the check covers the file on
        // disk rather than a number held only in DaoMaster.
        assertEquals(DaoMaster.SCHEMA_VERSION, ((SQLiteDatabase) MyApp.daoSession.getDatabase().getRawDatabase()).getVersion());
        for (String key : new String[]{"equip", "goods", "exp", "gold", "kills"})
            assertEquals(0, MyApp.income.get(key).getAsInt());
        assertFalse(MyApp.all);
        // Waiting for the privacy dialog lets the start-up work finish before the test ends and
        // the host closes.
        host.waitDialog("《字节跳动SDK隐私政策》");
    }

    // J2 launch: the storage permission is asked (code 9); granted → AntiSpam listens and 资源检查ing shows; denied → exit
    @Test
    public void j2LaunchAndStoragePermission() {
        Main main = host.launch();
        // getLastRequestedPermission only shows the most recent request, so 9 must be the code of
        // the request made during launch.
        assertEquals(9, shadowOf(main).getLastRequestedPermission().requestCode);
        TextView loadText = main.findViewById(R.id.main_loadtext);
        host.until("the loading text", 30000, () -> loadText.getText().toString().startsWith("资源检查ing"));
        assertTrue(shadowOf(main.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
        host.waitDialog("《字节跳动SDK隐私政策》");
        try {
            // Calls the permission callback by hand with the same code 9 and a denial, the path a
            // real refusal would take.
            main.onRequestPermissionsResult(9, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{PackageManager.PERMISSION_DENIED});
            fail("a denial must exit");
        } catch (SecurityException refused) {
            // An exit is reported as a SecurityException, and the status it carried is kept in
            // GameHost.exitStatus.
            assertEquals(Integer.valueOf(0), GameHost.exitStatus);
        }
    }

    // J3 resource check: the data set is copied in, every goods icon fetched, versions stored, the server time kept
    @Test
    public void j3ResourceSync() throws IOException {
        host.launch();
        host.waitDialog("《字节跳动SDK隐私政策》");
        JsonObject data;
        // The server's own data.json is read as the expected data set, so the counts below follow
        // whatever that file holds.
        try (InputStreamReader in = new InputStreamReader(GameServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        JsonObject tables = data.getAsJsonObject("tables");
        assertEquals(tables.getAsJsonArray("goods").size(), MyApp.daoSession.getGoodsDao().count());
        assertEquals(tables.getAsJsonArray("monster").size(), MyApp.daoSession.getMonsterDao().count());
        assertEquals(tables.getAsJsonArray("equipment").size(), MyApp.daoSession.getEquipmentDao().count());
        for (Goods goods : MyApp.daoSession.getGoodsDao().loadAll())
            assertTrue(new File(Unit.GoodsDir + goods.getId() + ".png").exists());
        List<App> app = MyApp.daoSession.loadAll(App.class);
        assertEquals(data.get("app_v").getAsString(), app.get(0).getApp_v());
        // lastTime holds the server time from the check; within 30000 ms of the test's clock it
        // counts as kept.
        assertTrue(Math.abs(System.currentTimeMillis() - MyApp.lastTime) < 30000);
    }

    // J3 clock check: a device clock 60 s or more ahead of the server's → 系统时间不正确, the start goes no further, 退出 exits
    @Test
    public void clockCheck() {
        // A negative offset of 60000 ms puts the server's clock exactly 60 s behind the device,
        // the boundary case that must already fail the check.
        GameServer.clockOffset = -60000;
        host.launch();
        Dialog clock = host.waitDialog("系统时间不正确，请调整后再重进游戏");
        // Runs 3000 ms more so that, if the start went on, the privacy dialog would have time to
        // appear.
        host.run(3000);
        assertNull(GameHost.dialog("《字节跳动SDK隐私政策》"));
        // lastTime stays at -1 when the server time is refused.
        assertEquals(-1, MyApp.lastTime);
        try {
            clock.findViewById(R.id.alter_ok).performClick();
            fail("退出 must exit");
        } catch (SecurityException refused) {
            assertEquals(Integer.valueOf(0), GameHost.exitStatus);
        }
    }

    // J4 privacy: 同意 without the SDK tick → 隐私提示 and the dialog stays; 不同意 → exit; ticked and agreed → login goes on
    @Test
    public void j4Privacy() {
        GameHost.account("起J4");
        host.launch();
        Dialog privacy = host.waitDialog("《字节跳动SDK隐私政策》");
        // Clicks 同意 while the SDK box is still unticked.
        privacy.findViewById(R.id.alter_ok).performClick();
        host.step();
        Dialog reminder = GameHost.dialog("同意前先查看《字节跳动SDK隐私政策》并同意后，在点击同意");
        assertNotNull(reminder);
        assertTrue(privacy.isShowing());
        // The "privacy" preference is still unset, so the refused agreement left nothing stored.
        assertFalse(Unit.GetShare().getBoolean("privacy", false));
        // The reminder is closed first so the privacy dialog's 不同意 button is the one that takes
        // the next click.
        host.tap(reminder.getWindow().getDecorView(), "确定");
        try {
            privacy.findViewById(R.id.alter_cancel).performClick();
            fail("不同意 must exit");
        } catch (SecurityException refused) {
            assertEquals(Integer.valueOf(0), GameHost.exitStatus);
        }
        // After the caught exit the same privacy dialog is used again; agreeing properly must move
        // the start on to the name prompt.
        host.agreePrivacy();
        host.waitDialog(GameHost.NAME_PROMPT);
        assertTrue(Unit.GetShare().getBoolean("privacy", false));
    }

    // J5 login: a login error shows the SDK's message and stops; the next start logs in, passes the age check and looks up the save
    @Test
    public void j5LoginAndAntiAddiction() {
        String account = GameHost.account("起J5");
        // Set before launch, so the very first login attempt fails with this message, which the
        // dialog must show.
        TapLoginHelper.loginError = "登录失败";
        host.launch();
        host.agreePrivacy();
        host.waitDialog("登录失败");
        // Two more seconds with no name prompt shows the start stopped after the error instead of
        // going on to the save lookup.
        host.run(2000);
        assertNull(GameHost.dialog(GameHost.NAME_PROMPT));
        TapLoginHelper.loginError = null;
        host.restart();
        host.waitDialog(GameHost.NAME_PROMPT);
        // UUID.nameUUIDFromBytes gives a name-based MD5 UUID, and dropping the dashes leaves 32
        // hex characters; the profile and Unit.GetOpenId must both hold that value derived from
        // the account.
        String openid = UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        assertEquals(openid, MyApp.profile.getOpenid());
        assertEquals(openid, Unit.GetOpenId());
    }

    // J6 load save: no cloud save → name entry (newPlayer); a second device with the same account continues the cloud save, name "[J6]…" as it is
    @Test
    public void j6SecondDeviceContinues() throws IOException {
        String name = host.newAccount("[J6]");
        host.waitCloudSave();
        host.close();
        // Clearing the local PlayerData table and all shared preferences leaves only the cloud
        // save, which makes this restart look like a first start on a new device.
        MyApp.daoSession.getPlayerDataDao().deleteAll();
        Unit.GetShare().edit().clear().commit();
        host.restart();
        host.agreePrivacy();
        // Waiting for either outcome lets a wrong name prompt fail the next assert at once instead
        // of running out the timeout.
        host.until("the main screen or the name prompt", 60000, () -> host.onMainScreen() || GameHost.dialog(GameHost.NAME_PROMPT) != null);
        assertNull(GameHost.dialog(GameHost.NAME_PROMPT));
        host.untilMainScreen();
        assertEquals(name, MyApp.playerData.getName());
    }

    // J6 rule (Main.getData): same account with a local save → the local save while the cloud has none, the cloud copy only when its date is newer
    @Test
    public void cloudOrLocal() throws IOException {
        String name = host.newAccount("起J6b");
        // MyApp.saveTime is moved to now before waiting for the local save row with key 0.
        MyApp.saveTime = System.currentTimeMillis();
        host.until("the local save", 5000, () -> MyApp.daoSession.getPlayerDataDao().load(0L) != null);
        host.restart();
        host.until("the main screen or the name prompt", 60000, () -> host.onMainScreen() || GameHost.dialog(GameHost.NAME_PROMPT) != null);
        assertNull(GameHost.dialog(GameHost.NAME_PROMPT));
        assertEquals(name, MyApp.playerData.getName());
        host.waitCloudSave();
        host.close();
        // With the game closed, the local save gets gold 12345 and a saveTime of 2000-01-01, so
        // the cloud copy is the newer one and its lower gold must win.
        setLocalGold(12345);
        Unit.GetShare().edit().putString("saveTime", "2000-01-01 00:00:00").commit();
        host.restart();
        host.untilMainScreen();
        // Gold under 12345 shows the cloud save was loaded over the local one.
        assertTrue(MyApp.playerData.getGold() < 12345);
        // J8 branch: a short absence earns no kill, so no 离线时间 dialog
        assertNull(GameHost.dialog("离线时间"));
        host.close();
        setLocalGold(12345);
        // SetSaveTime marks the local save as the newest, so this time the local gold of 12345
        // must be kept; the check is >= so gold earned after loading still passes.
        Unit.SetSaveTime();
        host.restart();
        host.untilMainScreen();
        assertTrue(MyApp.playerData.getGold() >= 12345);
    }

    // J7 name: a free name → the server takes it, 开幕 plays, then the main screen shows the name
    @Test
    public void j7NameAndOpening() throws IOException {
        GameHost.account("起J7");
        String name = GameHost.name("起J7");
        host.launch();
        host.agreePrivacy();
        host.input(host.waitDialog(GameHost.NAME_PROMPT), name);
        View textLayout = host.main.findViewById(R.id.main_text_layout);
        TextView text = host.main.findViewById(R.id.main_text);
        // The opening counts as shown once the text layer is visible and its text begins with
        // 天地初开.
        host.until("the opening text", 30000, () -> textLayout.getVisibility() == View.VISIBLE && text.getText().toString().startsWith("天地初开"));
        ViewGroup root = host.main.findViewById(R.id.main_main);
        // A child with a higher index in the same parent is drawn later, so it lies over the
        // loading layer.
        assertTrue("the story is drawn over the loading layer", root.indexOfChild(textLayout) > root.indexOfChild(host.main.findViewById(R.id.main_progress_layout)));
        host.untilMainScreen();
        assertEquals(View.GONE, textLayout.getVisibility());
        assertEquals(name, ((TextView) host.main.findViewById(R.id.main_name)).getText().toString());
        // The server's ckn call is asked about the name chosen here and must answer "1".
        assertEquals("1", GameHost.post("ckn", "name=" + URLEncoder.encode(name, "UTF-8")));
    }

    // J7 rule: empty, one-letter, spaced or 11-letter names re-ask in red; a held name → 名字已存在，请重新取; cancel → 退出/是否退出?
    @Test
    public void nameRules() throws IOException {
        GameHost.account("起Name");
        String taken = GameHost.name("起Tk");
        // The stn call gives the name to another id first, so the prompt must refuse it as already
        // held.
        GameHost.post("stn", "id=someone&name=" + URLEncoder.encode(taken, "UTF-8"));
        host.launch();
        host.agreePrivacy();
        // The inputs in order: empty, one letter, a space inside, eleven letters, then the held
        // name.
        for (String bad : new String[]{"", "a", "a b", "abcdefghijk", taken}) {
            host.input(host.waitDialog(GameHost.NAME_PROMPT), bad);
            // Only the held name gets its own title; every other bad name brings back the normal
            // prompt.
            String ask = bad.equals(taken) ? "名字已存在，请重新取" : GameHost.NAME_PROMPT;
            host.until("the red prompt after " + bad, 20000, () -> GameHost.dialog(ask) != null);
            // Each repeated prompt must show its title in Color.RED.
            assertEquals(Color.RED, ((TextView) GameHost.dialog(ask).findViewById(R.id.alter_title)).getCurrentTextColor());
        }
        // The first cancel on the name prompt asks 是否退出?; cancelling that returns to the same
        // held-name prompt, and the second round answers 退出 to leave.
        GameHost.dialog("名字已存在，请重新取").findViewById(R.id.alter_cancel).performClick();
        host.step();
        host.waitDialog("是否退出?").findViewById(R.id.alter_cancel).performClick();
        host.step();
        host.waitDialog("名字已存在，请重新取").findViewById(R.id.alter_cancel).performClick();
        host.step();
        try {
            host.waitDialog("是否退出?").findViewById(R.id.alter_ok).performClick();
            fail("退出 must exit");
        } catch (SecurityException refused) {
            assertEquals(Integer.valueOf(0), GameHost.exitStatus);
        }
    }

    // J8 new player: level 1, 凡人, map 1, skill 1, health 50 and a 新手礼包 in the pack of the local save
    @Test
    public void j8NewPlayer() {
        host.newAccount("起J8");
        // The local save is the PlayerData row with key 0, written some time after the name is
        // taken.
        host.until("the local save", 30000, () -> MyApp.daoSession.getPlayerDataDao().load(0L) != null);
        PlayerData pd = MyApp.daoSession.getPlayerDataDao().load(0L);
        assertEquals(1, pd.getLevel());
        // [0,0] is the realm pair that the screen shows as 凡人.
        assertEquals("[0,0]", pd.getPla().toString());
        assertEquals(Long.valueOf(1), pd.getLastMap());
        assertEquals(Long.valueOf(1), pd.getSkill().get(0).getId());
        assertEquals(50, pd.getHealth(), 0);
        boolean gift = false;
        // Scans the whole pack and keeps the flag once any item matches the 新手礼包 id, so the gift
        // may sit anywhere in it.
        for (PackItem item : pd.getPack()) gift |= item.getId().equals(GoodsUnit.GetGoodsId("新手礼包"));
        assertTrue(gift);
    }

    // J8 returning player: ten minutes away → 离线时间 dialog with 共获得, the gold credited, the stats rebuilt
    @Test
    public void j8OfflineSettlement() {
        host.newAccount("起J8b");
        host.waitCloudSave();
        host.close();
        PlayerData pd = MyApp.daoSession.getPlayerDataDao().load(0L);
        double gold = pd.getGold();
        // A leaveTime 600000 ms, ten minutes, before now gives the start an absence long enough to
        // settle.
        pd.setLeaveTime(System.currentTimeMillis() - 600000);
        // At_f is set to 7 in the save so the rebuilt 火 stat can be traced back to it.
        pd.setAt_f(7);
        MyApp.daoSession.getPlayerDataDao().insertOrReplace(pd);
        // Without a fresh save time the cloud copy could be taken over this edited local save, and
        // the settlement would not use these values.
        Unit.SetSaveTime();
        host.restart();
        Dialog offline = host.waitDialog("离线时间");
        // The offline dialog must list the gold earned with the 共获得:金币x text.
        assertTrue(GameHost.texts(offline.getWindow().getDecorView()).contains("共获得:金币x"));
        host.untilMainScreen();
        assertTrue(MyApp.playerData.getGold() > gold);
        // the stats are rebuilt from the save: 火 from At_f (not At_t)
        assertEquals(7, MyApp.playerAttack.at_f.getSource(), 0);
    }

    // J9 main screen: top bar, exp bar, bottom menu pages, 更多 → 图鉴 / 签到, the dim area closes the right menu
    @Test
    public void j9MainScreen() {
        String name = host.newAccount("起J9");
        Main main = host.main;
        assertEquals(name, ((TextView) main.findViewById(R.id.main_name)).getText().toString());
        assertEquals("等级:1", ((TextView) main.findViewById(R.id.main_lv)).getText().toString());
        assertEquals("境界:凡人", ((TextView) main.findViewById(R.id.main_pla)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.main_yuanjing)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.main_gold)).getText().toString().matches("\\d+"));
        // At level 1 the exp bar's max must equal the exp that AttrsUnit gives for level 1.
        assertEquals(AttrsUnit.GetLvExp(1), MyApp.exp.getMax(), 0);
        host.tapMenu(R.id.main_menu_bottom, "背包");
        assertEquals(View.VISIBLE, main.findViewById(R.id.pack_page).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.attack_main_layout).getVisibility());
        View more = main.findViewById(R.id.main_menu_layout);
        host.tapMenu(R.id.main_menu_bottom, "更多");
        assertEquals(View.VISIBLE, more.getVisibility());
        host.tapMenu(R.id.main_menu_right, "图鉴");
        assertEquals(View.VISIBLE, main.findViewById(R.id.books_main).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.pack_page).getVisibility());
        assertEquals(View.GONE, more.getVisibility());
        host.tapMenu(R.id.main_menu_bottom, "更多");
        host.tapMenu(R.id.main_menu_right, "签到");
        host.waitDialog("月签到");
        assertEquals(View.GONE, more.getVisibility());
        host.tapMenu(R.id.main_menu_bottom, "更多");
        // A click on the menu layout itself, outside its buttons, must hide it.
        more.performClick();
        assertEquals(View.GONE, more.getVisibility());
    }

    // Reward ad through Main.onActivityResult: main_gold_im → 金币广告 → OK → a failed load or a skipped ad gives nothing, a played ad 30 min of double gold
    @Test
    public void goldAd() {
        host.newAccount("起Ad");
        // A load error makes the ad fail before it plays.
        TTAdSdk.loadError = "无广告";
        assertEquals(ADUnit.AD_FAILED, watchGoldAd());
        TTAdSdk.loadError = null;
        TTAdSdk.skip = true;
        assertEquals(ADUnit.AD_FAILED, watchGoldAd());
        // A skipped ad must leave goldTime at 0.
        assertEquals(0, MyApp.playerData.getAdInfo().getGoldTime());
        TTAdSdk.skip = false;
        assertEquals(ADUnit.AD_SUCCESS, watchGoldAd());
        // Thirty minutes is 1800000 ms; the check allows up to 10000 ms to pass before it is read.
        assertTrue(MyApp.playerData.getAdInfo().getGoldTime() > 1790000);
        // Only the played ad counts, so after two failures and one success the count is 1.
        assertEquals(1, MyApp.playerData.getAdInfo().getGoldHasNum());
        TextView doubleGold = host.main.findViewById(R.id.attack_gold);
        host.until("the double gold label", 30000, () -> doubleGold.getText().toString().startsWith("双倍金币:"));
    }

    /**
     * Goes through one pass of the gold ad path: the gold icon, then OK on 金币广告, then host.playAd,
     * whose result is returned to compare with ADUnit.AD_SUCCESS or AD_FAILED.
     */
    private int watchGoldAd() {
        host.main.findViewById(R.id.main_gold_im).performClick();
        host.step();
        host.waitDialog("金币广告").findViewById(R.id.alter_ok).performClick();
        host.step();
        return host.playAd();
    }

    /**
     * Rewrites gold in the local save row with key 0 directly; the tests call it while the game is
     * closed.
     */
    private void setLocalGold(double gold) {
        PlayerData pd = MyApp.daoSession.getPlayerDataDao().load(0L);
        pd.setGold(gold);
        MyApp.daoSession.getPlayerDataDao().insertOrReplace(pd);
    }

}
