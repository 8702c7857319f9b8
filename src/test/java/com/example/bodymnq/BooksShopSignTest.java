/*
 * Plays the monster and equipment books, the shop, the monthly sign-in and the ad slots end to end
 * under Robolectric, through one GameHost that launches Main, creates a fresh player and advances
 * the main looper. Each test first calls start with its own tag, so the account and player name
 * are unique, then acts through real views (menu taps, clicks, synthesized touches) and checks
 * both the screen and MyApp.playerData or daoSession. Custom views are read by catching
 * Canvas.drawText, toasts through ShadowToast's private text field, and ads are finished through
 * host.playAd. The battle earns gold during every step, so values are captured right around each
 * action and gold comparisons leave slack.
 */
package com.example.bodymnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bodymnq.ad.ADUnit;
import com.example.bodymnq.ad.ADInfo;
import com.example.bodymnq.ad.ADView;
import com.example.bodymnq.attack.AttackUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.book.MonsterBook;
import com.example.bodymnq.database.DataHelper;
import com.example.bodymnq.database.Sign;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.view.BooksLab;
import com.example.bodymnq.view.PackLab;
import com.example.bodymnq.view.SignLab;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * 更多 → 图鉴 / 签到, the bottom menu's 商店 and the gold ad of the top bar (J35–J39) played through
 * Main, and the rules they rest on. The idle battle keeps running, so gold and kills are read
 * right before and after each action.
 */
@RunWith(RobolectricTestRunner.class)
public class BooksShopSignTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own host; close shuts it
     * down afterwards.
     */
    private final GameHost host = new GameHost();
    /**
     * The shop grid has three column layouts; shopCell puts entry i in column i % 3 at row i / 3,
     * so entry 4 is the second child of shop_g_l2.
     */
    private static final int[] GOODS = {R.id.shop_g_l1, R.id.shop_g_l2, R.id.shop_g_l3};

    @After
    public void close() {
        // Runs after every test, whether it passed or failed, so the host is shut down before the
        // next test launches another one.
        host.close();
    }

    // ---- J35 ----

    // J35 图鉴 → 怪物: a cell per monster, the killed one unlocked (black), the rest locked (red); a tap explains it
    @Test
    public void monsterBook() {
        start("35");
        // killed() reads the kill counts that the battle writes into the monster book, so this
        // waits until the first fight has been won.
        host.until("a first kill", 60000, () -> killed() != null);
        long id = killed();
        openBook(R.id.books_mo);
        // The grid holds one cell for every row of the monster table, locked or not.
        assertEquals(MyApp.daoSession.getMonsterDao().count(), monsterCells().size());
        BooksLab cell = monsterCell(id);
        String name = MyApp.daoSession.getMonsterDao().load(id).getName();
        // The first text a cell draws is the name with its paint colour; ff000000 is opaque black,
        // the colour for a monster with kills.
        assertEquals(name + "#ff000000", drawn(cell).get(0));
        // Monster 8 is not fought on the first map, so its count stays 0 and its name is drawn in
        // opaque red.
        assertTrue(drawn(monsterCell(8L)).get(0).endsWith("#ffff0000"));
        touch(cell);
        String ex = text(R.id.books_ex);
        // (?s) lets .* cross line breaks. The count must be positive with no leading zero, the
        // drop bonus is 0% under 100 kills, and physical attack is still hidden as ??? at such a
        // low count.
        assertTrue(ex, ex.matches("(?s)" + name + "\n击杀数:[1-9]\\d*\n伤害加成:.*%\n装备掉率加成:0%\n物攻:\\?\\?\\?-\\?\\?\\?\n.*"));
    }

    // MonsterBook rules: drop bonus tiers by kills, +1% damage per 100 kills (applied in GetHurt), stats revealed at thresholds
    @Test
    public void monsterBookTiers() {
        start("35b");
        MonsterBook book = MyApp.playerData.getMonsterBook();
        long bat = 8L; // 矿洞蝙蝠: not on the first map, so the battle leaves its count alone
        // Each pair is a kill count and the expected getPro value, taken on both sides of every
        // threshold. For example, 99 gives 0, 100 gives 200, 999 gives 200 and 1000 gives 500.
        // getPro is in hundredths of a percent: 200 shows as 装备掉率加成:2%.
        long[][] tiers = {{0, 0}, {99, 0}, {100, 200}, {999, 200}, {1000, 500}, {9999, 500}, {10000, 600}, {39999, 600}, {40000, 800}, {99999, 800}, {100000, 1000}};
        for (long[] t : tiers) {
            // kills overwrites the stored count directly, so every tier is reached without
            // fighting.
            kills(bat, t[0]);
            assertEquals("kills " + t[0], t[1], book.getPro(bat));
        }
        // Unlocking depends only on a positive count: 0 keeps the monster locked and 500 unlocks
        // it.
        kills(bat, 0);
        assertFalse(book.hasUnLock(bat));
        kills(bat, 500);
        assertTrue(book.hasUnLock(bat));
        // 500 kills make five hundreds, so +5%. The same arguments give 100 for a monster attacker
        // and 105 = 100 × 1.05 for the player, so only the player's hits get the book bonus.
        assertEquals(105, AttackUnit.GetHurt(150, 50, false, 0, AttackUnit.Role.PLAYER, bat), 1e-9);
        assertEquals(100, AttackUnit.GetHurt(150, 50, false, 0, AttackUnit.Role.MONSTER, bat), 1e-9);
        // setExplain writes into whatever TextView it is given, so a detached view made on Main is
        // enough.
        TextView ex = new TextView(host.main);
        book.setExplain(bat, ex);
        String s = ex.getText().toString();
        assertTrue(s, s.contains("击杀数:500\n伤害加成:5%\n装备掉率加成:2%\n"));
        // At 500 kills, physical and magic attack and physical defense are shown as ranges, while
        // magic defense and hit are still ???.
        assertTrue(s, s.matches("(?s).*\n物攻:[\\d.]+-[\\d.]+\n魔攻:[\\d.]+-[\\d.]+\n物防:[\\d.]+-[\\d.]+\n魔防:\\?\\?\\?-\\?\\?\\?\n.*\n命中:\\?\\?\\?\n.*"));
        // At 40000 kills every stat is revealed; the tail checks the last lines and that no ??? is
        // left.
        kills(bat, 40000);
        book.setExplain(bat, ex);
        s = ex.getText().toString();
        assertTrue(s, s.endsWith("\n气运:0\n攻速:1500\n特效:无\n技能:普通攻击Lv0\n") && !s.contains("???"));
    }

    // ---- J36 ----

    // J36 图鉴 → 装备 / 套装: no better copy → 未发现对应装备; a better copy (传承 for 套装) is picked, handed in, and the totals rise
    @Test
    public void equipmentBookHandIn() {
        start("36");
        // Opening the starter gift is what puts the 铁剑 into the pack; the test relies on it for
        // the first hand-in.
        GoodsUnit.Use(GoodsUnit.GetGoodsId("新手礼包"), 1);
        PackItem sword = GoodsUnit.GetHasGoods(1L, AttrsUnit.GetGoodsType("装备")); // the gift's 铁剑(优秀)
        // Captured just before the hand-in so the rise can be checked as exactly +0.03.
        double health = MyApp.playerAttack.health_add.getNow();
        openBook(R.id.books_eq);
        drawn(host.main.findViewById(R.id.books_layout)); // every suit row draws its five cells
        ViewGroup row = bookRow(0);
        ShadowToast.reset();
        // The pack only holds the gift's copy, which does not beat this cell, so the tap gives the
        // not-found toast and no picker dialog.
        touch(row.findViewById(R.id.book_eqlab_yi));
        assertTrue(toasts().contains("未发现对应装备"));
        assertTrue(GameHost.dialogs().isEmpty());

        MyApp.playerData.getPack().add(null); // a null entry after the match, left for the picker
        touch(row.findViewById(R.id.book_eqlab_wu));
        // pick finds the sword by identity in the picker, selects it and confirms.
        pick(sword);
        // A handed-in item leaves the pack.
        assertFalse(MyApp.playerData.getPack().contains(sword));
        assertEquals("气血:3%   魔力:3%   物攻:1%   魔攻:1%   ", text(row.findViewById(R.id.book_eqlab_add)));
        assertEquals("总加成\n气血:3%\n魔力:3%\n物攻:1%\n魔攻:1%\n", text(R.id.books_ex));
        // The 3% health bonus of the cell goes straight into health_add as 0.03.
        assertEquals(health + 0.03, MyApp.playerAttack.health_add.getNow(), 1e-9);
        // The equipment book records a strength of 2 for suit row 0, first slot, after this
        // hand-in.
        assertEquals(2, MyApp.playerData.getEquipmentBook().getStrength().get(0).getAsJsonArray().get(0).getAsInt());

        // books_cu switches to the suit view; the step and the redraw let the rows rebuild, so row
        // 0 is looked up again.
        host.main.findViewById(R.id.books_cu).performClick();
        host.step();
        drawn(host.main.findViewById(R.id.books_layout));
        row = bookRow(0);
        ShadowToast.reset();
        touch(row.findViewById(R.id.book_eqlab_wu));
        // The suit view takes only 传承 pieces, so the gift's 优秀 sword is refused here.
        assertTrue("优秀 is no 传承", toasts().contains("未发现对应装备"));
        PackItem heirloom = equipmentIn(1L, "传承");
        double atk = MyApp.playerAttack.p_atk_add.getNow();
        touch(row.findViewById(R.id.book_eqlab_wu));
        pick(heirloom);
        // A 传承 suit piece also brings 伤害, listed first, and its 5% physical attack shows up in
        // p_atk_add as +0.05.
        assertTrue(text(row.findViewById(R.id.book_eqlab_add)).startsWith("伤害:10%   物攻:5%   气血:10%   "));
        assertTrue(text(R.id.books_ex).startsWith("总加成\n伤害:10%\n物攻:5%\n"));
        assertEquals(atk + 0.05, MyApp.playerAttack.p_atk_add.getNow(), 1e-9);
        // getSuitHas flags slot 0 of suit 0 as filled once the piece is handed in.
        assertTrue(MyApp.playerData.getEquipmentBook().getSuitHas().get(0).getAsJsonArray().get(0).getAsBoolean());
    }

    // EquipmentBook rules: only a strictly better, non-传承 copy fits the equipment book; 绝世 is its top; a suit piece counts once; the bonus grows with quality
    @Test
    public void equipmentBookRules() {
        start("36b");
        openBook(R.id.books_eq);
        ViewGroup row = bookRow(0);
        View wu = row.findViewById(R.id.book_eqlab_wu);
        // Handing in a 优秀 copy first sets the cell's level, against which the copies below are
        // judged.
        PackItem good = equipmentIn(1L, "优秀");
        touch(wu);
        pick(good);
        // A worse copy, an equal copy and a 传承 copy are all refused. Each copy is removed again so
        // the next round sees only its own.
        for (String q : new String[]{"破损", "优秀", "传承"}) {
            PackItem copy = equipmentIn(1L, q);
            ShadowToast.reset();
            touch(wu);
            assertTrue(q, toasts().contains("未发现对应装备"));
            MyApp.playerData.getPack().remove(copy);
        }
        // With a 史诗 and a 传承 copy in the pack, the picker lists only the strictly better non-传承
        // one.
        PackItem epic = equipmentIn(1L, "史诗");
        equipmentIn(1L, "传承");
        touch(wu);
        Dialog picker = host.waitDialog("选择装备");
        assertEquals("only the 史诗 copy is offered", 1, GameHost.labs(picker).size());
        pick(epic);
        // The bonus grows with quality: 优秀 gives 3% health and 1% attack, 史诗 gives 6% and 3%, and
        // 绝世 gives 9% and 4%.
        assertEquals("气血:6%   魔力:6%   物攻:3%   魔攻:3%   ", text(row.findViewById(R.id.book_eqlab_add)));

        PackItem top = equipmentIn(1L, "绝世");
        touch(wu);
        pick(top);
        assertEquals("气血:9%   魔力:9%   物攻:4%   魔攻:4%   ", text(row.findViewById(R.id.book_eqlab_add)));
        // A second 绝世 copy sits in the pack, yet the full cell neither toasts nor opens a picker.
        equipmentIn(1L, "绝世");
        ShadowToast.reset();
        touch(wu);
        // The wait gives any posted toast or dialog time to appear before the counts are checked.
        host.run(300);
        assertEquals("a full cell ignores taps", 0, ShadowToast.shownToastCount());
        assertTrue(GameHost.dialogs().isEmpty());

        host.main.findViewById(R.id.books_cu).performClick();
        host.step();
        row = bookRow(0);
        // The first 传承 piece fills the suit slot. A second one must then stay in the pack because
        // the filled slot ignores the tap.
        PackItem first = equipmentIn(1L, "传承");
        touch(row.findViewById(R.id.book_eqlab_wu));
        pick(first);
        PackItem second = equipmentIn(1L, "传承");
        touch(row.findViewById(R.id.book_eqlab_wu));
        host.run(300);
        assertTrue("a handed-in suit piece ignores taps", GameHost.dialogs().isEmpty());
        assertTrue(MyApp.playerData.getPack().contains(second));
    }

    // ---- J37 ----

    // J37 商店: six goods with "buy/left" and costs; − / + / the number dialog set the count; 购买 pays or refuses; sold out stays
    @Test
    public void shopBuy() {
        start("37");
        host.tapMenu(R.id.main_menu_bottom, "商店");
        JsonArray goods = MyApp.playerData.getShopData().getGoods();
        assertEquals(6, goods.size());
        // goldEntry picks an entry with more than one left, so − can lower the count and selling
        // out takes more than one purchase.
        int i = goldEntry();
        JsonObject entry = goods.get(i).getAsJsonObject();
        int left = entry.get("num").getAsInt();
        long gid = entry.get("gid").getAsLong();
        // The entry's shop row has a price array; the second number of its first pair is the cost
        // of one item.
        double price = MyApp.daoSession.getShopDao().load(entry.get("id").getAsLong()).getPrice().get(0).getAsJsonArray().get(1).getAsDouble();
        View cell = shopCell(i);
        // The label reads chosen/left and starts with the whole stock chosen, for example 3/3.
        host.until("the cell's text", 30000, () -> text(cell.findViewById(R.id.shop_lab_num)).equals(left + "/" + left));
        // + at the maximum leaves the count unchanged; − then lowers it by one.
        cell.findViewById(R.id.shop_lab_add).performClick();
        assertEquals(left + "/" + left, text(cell.findViewById(R.id.shop_lab_num)));
        cell.findViewById(R.id.shop_lab_sub).performClick();
        assertEquals((left - 1) + "/" + left, text(cell.findViewById(R.id.shop_lab_num)));
        // The cost line reads gold held / price × chosen, truncated to a long. For example, a
        // price of 50 with 3 left shows 金币:…/100 after the −.
        assertTrue(GameHost.texts(cell), GameHost.texts(cell).matches("(?s).*\n金币:\\d+/" + (long) (price * (left - 1)) + "\n.*"));
        cell.findViewById(R.id.shop_lab_num).performClick();
        // The number dialog's title names the maximum; entering 1 sets the chosen count to 1.
        host.input(host.waitDialog("最大数量:" + left), "1");
        assertEquals("1/" + left, text(cell.findViewById(R.id.shop_lab_num)));

        long before = GoodsUnit.GetGoodsNum(gid);
        // With no gold the purchase is refused by toast and the held count stays as it was.
        MyApp.playerData.setGold(0.0);
        ShadowToast.reset();
        tapBuy(cell);
        assertTrue(toasts().contains("您没有足够的金币或者元晶，无法进行购买"));
        assertEquals(before, GoodsUnit.GetGoodsNum(gid));
        MyApp.playerData.setGold(100000.0);
        ShadowToast.reset();
        tapBuy(cell);
        assertTrue(toasts().contains("购买成功"));
        assertEquals(before + 1, GoodsUnit.GetGoodsNum(gid));
        // Gold must drop by at least the price; the extra 100 leaves room for battle income during
        // the step.
        assertTrue(MyApp.playerData.getGold() <= 100000 - price + 100);
        // After one purchase the stock shrinks by one, while the chosen count stays 1.
        assertEquals("1/" + (left - 1), text(cell.findViewById(R.id.shop_lab_num)));

        // This buys whatever is left. With more than two left the dialog sets it; with exactly
        // two, one is left and already chosen, so + changes nothing.
        if (left > 2) {
            cell.findViewById(R.id.shop_lab_num).performClick();
            host.input(host.waitDialog("最大数量:" + (left - 1)), "" + (left - 1));
        } else {
            cell.findViewById(R.id.shop_lab_add).performClick();
        }
        tapBuy(cell);
        // Over both purchases the pack gained exactly the original stock.
        assertEquals(before + left, GoodsUnit.GetGoodsNum(gid));
        assertEquals("已售完", text(cell.findViewById(R.id.shop_lab_buy)));
        assertEquals("0/0", text(cell.findViewById(R.id.shop_lab_num)));
        double gold = MyApp.playerData.getGold();
        ShadowToast.reset();
        // A sold-out cell ignores 购买: no toast and no goods. Gold may still rise from the battle,
        // but it never falls.
        tapBuy(cell);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(before + left, GoodsUnit.GetGoodsNum(gid));
        assertTrue(MyApp.playerData.getGold() >= gold);
    }

    // ShopUnit.BuyGoods / the number dialog: a full pack refuses a new item (an item held stacks), the dialog refuses more than is left or no number
    @Test
    public void shopBuyChecks() {
        start("37b");
        host.tapMenu(R.id.main_menu_bottom, "商店");
        int i = goldEntry();
        JsonObject entry = MyApp.playerData.getShopData().getGoods().get(i).getAsJsonObject();
        long gid = entry.get("gid").getAsLong();
        int left = entry.get("num").getAsInt();
        View cell = shopCell(i);
        cell.findViewById(R.id.shop_lab_num).performClick();
        Dialog d = host.waitDialog("最大数量:" + left);
        // Asking for more than is left keeps the dialog open and rewrites its title with the
        // maximum.
        host.input(d, "" + (left + 1));
        assertEquals("超过最大数量，最大数量：" + left, text(d.findViewById(R.id.alter_title)));
        // Input that is not a number, or empty input, is ignored and the dialog stays up.
        for (String bad : new String[]{"1a", ""}) {
            host.input(d, bad);
            assertTrue(bad, d.isShowing());
        }
        // 0 is accepted, closes the dialog and is raised to 1.
        host.input(d, "0");
        assertFalse(d.isShowing());
        assertEquals("0 becomes 1", "1/" + left, text(cell.findViewById(R.id.shop_lab_num)));

        MyApp.playerData.setGold(100000.0);
        // Drops every non-equipment copy of this goods, so buying it needs a new slot. The loop
        // walks a copy so that removing from the pack does not disturb it.
        for (PackItem p : new ArrayList<>(MyApp.playerData.getPack()))
            if (p.getId() == gid && !AttrsUnit.GoodsType[p.getType()].equals("装备")) MyApp.playerData.getPack().remove(p);
        // Setting the maximum to the current size makes the pack full.
        MyApp.playerData.setPackMax(MyApp.playerData.getPack().size());
        ShadowToast.reset();
        tapBuy(cell);
        assertTrue(toasts().contains("背包已满"));
        // A refused purchase leaves the entry's bought count at 0.
        assertEquals(0, entry.get("has").getAsInt());
        // One free slot lets the first purchase in. After that the pack is made full again, and
        // the next unit stacks onto the held item, so has reaches 2.
        MyApp.playerData.setPackMax(MyApp.playerData.getPack().size() + 1);
        tapBuy(cell);
        MyApp.playerData.setPackMax(MyApp.playerData.getPack().size());
        ShadowToast.reset();
        tapBuy(cell);
        assertTrue("a held item stacks into a full pack", toasts().contains("购买成功"));
        assertEquals(2, MyApp.playerData.getShopData().getGoods().get(i).getAsJsonObject().get("has").getAsInt());
    }

    // J37 刷新: free with a reminder while goods are unsold (10 a day), then by ad (40), then refused; the shop refreshes itself every 2 hours
    @Test
    public void shopRefresh() {
        start("37c");
        host.tapMenu(R.id.main_menu_bottom, "商店");
        View update = host.main.findViewById(R.id.shop_goods_update);
        ADInfo ad = MyApp.playerData.getAdInfo();
        JsonArray goods = MyApp.playerData.getShopData().getGoods();
        // Cancelling the reminder keeps the very same goods array; confirming it replaces the
        // array.
        update.performClick();
        host.tap(host.waitDialog("还有道具未购买，是否刷新").getWindow().getDecorView(), "取消");
        assertSame(goods, MyApp.playerData.getShopData().getGoods());
        update.performClick();
        host.tap(host.waitDialog("还有道具未购买，是否刷新").getWindow().getDecorView(), "刷新");
        assertNotSame(goods, MyApp.playerData.getShopData().getGoods());
        // One free refresh of the day's ten has been used.
        host.until("免费次数:1/10", 30000, () -> text(R.id.shop_goods_count).equals("免费次数:1/10"));

        goods = MyApp.playerData.getShopData().getGoods();
        // Setting has to num for every entry marks all goods as sold, so the next refresh skips
        // the reminder and uses a second free refresh.
        for (int i = 0; i < goods.size(); i++) goods.get(i).getAsJsonObject().add("has", goods.get(i).getAsJsonObject().get("num"));
        update.performClick();
        host.step();
        assertNull("all sold: no reminder", GameHost.dialog("还有道具未购买，是否刷新"));
        assertNotSame(goods, MyApp.playerData.getShopData().getGoods());
        assertEquals(2, ad.getShopGoodsFreeUpdateHas());

        // With all ten free refreshes used, the label switches to the ad counter.
        ad.setShopGoodsFreeUpdateHas(10);
        host.until("广告次数:0/40", 30000, () -> text(R.id.shop_goods_count).equals("广告次数:0/40"));
        goods = MyApp.playerData.getShopData().getGoods();
        update.performClick();
        // Confirming 道具刷新 starts the ad; playAd finishes it and returns the result code.
        host.waitDialog("道具刷新").findViewById(R.id.alter_ok).performClick();
        assertEquals(ADUnit.AD_SUCCESS, host.playAd());
        assertNotSame(goods, MyApp.playerData.getShopData().getGoods());
        host.until("广告次数:1/40", 30000, () -> text(R.id.shop_goods_count).equals("广告次数:1/40"));
        // Cells rebuild from the new goods; a fresh cell shows n/n for the first entry.
        int n = MyApp.playerData.getShopData().getGoods().get(0).getAsJsonObject().get("num").getAsInt();
        host.until("the cells rebuilt", 30000, () -> text(shopCell(0).findViewById(R.id.shop_lab_num)).equals(n + "/" + n));

        // At 40 ad refreshes the count label empties and a tap only gives the daily-limit toast.
        ad.setShopGoodsADUpdateHas(40);
        host.until("no count left", 30000, () -> text(R.id.shop_goods_count).isEmpty());
        ShadowToast.reset();
        update.performClick();
        assertTrue(toasts().contains("今日道具已达最大刷新次数"));

        JsonArray old = MyApp.playerData.getShopData().getGoods();
        // Backdating the last update by two hours makes the shop refresh itself. The timer
        // restarts, so the label reads 1小时59分.
        MyApp.playerData.getShopData().setGoodsLastUpdateTime(System.currentTimeMillis() - 2 * 60 * 60 * 1000);
        host.until("the 2-hour refresh", 30000, () -> MyApp.playerData.getShopData().getGoods() != old);
        assertTrue(text(R.id.shop_goods_time).startsWith("剩余时间:1小时59分"));
    }

    // ---- J38 ----

    // J38 更多 → 签到: today's cell signs in, rewards, turns 已签到 and the right menu's icon switches; the dialog opens once
    @Test
    public void signIn() {
        start("38");
        host.tapMenu(R.id.main_menu_bottom, "更多");
        // The right menu is drawn before signing, to compare its icon afterwards.
        Bitmap icon = drawMenu();
        host.tapMenu(R.id.main_menu_right, "签到");
        Dialog sign = host.waitDialog("月签到");
        // Calendar.MONTH counts from 0, so 1 is added for the title.
        assertEquals((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月签到", text(sign.findViewById(R.id.signview_title)));
        List<SignLab> days = days(sign);
        // There is one cell per day of the current month, for example 31 in January.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), days.size());
        // today() is zero-based, matching the list index and the Sign row id.
        SignLab today = days.get(today());
        // An unsigned today is drawn as 签到 in opaque white.
        assertEquals("签到#ffffffff", drawn(today).get(0));
        double gold = MyApp.playerData.getGold();
        ShadowToast.reset();
        touch(today);
        String toasts = toasts();
        assertTrue(toasts, toasts.contains("签到成功") && toasts.contains("获得金币:"));
        assertTrue(MyApp.playerData.getGold() > gold);
        // After signing, the cell draws 已签到 in green, the Sign row is marked and the player's sign
        // time is about now.
        assertEquals("已签到#ff00ff0c", drawn(today).get(0));
        assertTrue(MyApp.daoSession.getSignDao().load((long) today()).getHas());
        assertTrue(System.currentTimeMillis() - MyApp.playerData.getSign() < 60000);
        assertFalse("the icon switches to sign_s", icon.sameAs(drawMenu()));

        // Reopening the same path must not stack a second sign-in dialog.
        host.tapMenu(R.id.main_menu_bottom, "更多");
        host.tapMenu(R.id.main_menu_right, "签到");
        int shown = 0;
        for (Dialog d : GameHost.dialogs()) if (GameHost.texts(d.getWindow().getDecorView()).contains("月签到")) shown++;
        assertEquals(1, shown);
    }

    // SignLab / DataHelper.InsertSign: past and future days and a signed day ignore taps; the rows reset in a new month only
    @Test
    public void signDayRules() {
        start("38b");
        host.tapMenu(R.id.main_menu_bottom, "更多");
        host.tapMenu(R.id.main_menu_right, "签到");
        List<SignLab> days = days(host.waitDialog("月签到"));
        SignLab today = days.get(today());
        // Signs in first, so the next tap on today hits a signed day.
        touch(today);
        double gold = MyApp.playerData.getGold();
        ShadowToast.reset();
        touch(today);
        // The neighbours exist only when today is not the first or last day of the month.
        if (today() > 0) touch(days.get(today() - 1));
        if (today() < days.size() - 1) touch(days.get(today() + 1));
        host.run(300);
        assertEquals(0, ShadowToast.shownToastCount());
        // No reward was paid; the 100 allows for battle gold during the waits.
        assertTrue(MyApp.playerData.getGold() < gold + 100);
        int signed = 0;
        for (Sign s : MyApp.daoSession.getSignDao().loadAll()) if (s.getHas()) signed++;
        assertEquals(1, signed);
        // A past unsigned day draws 未签到 in red, and a future day keeps the white 签到.
        if (today() > 0) assertEquals("未签到#ffff0000", drawn(days.get(today() - 1)).get(0));
        if (today() < days.size() - 1) assertEquals("签到#ffffffff", drawn(days.get(today() + 1)).get(0));

        MyApp.all = false; // stop the save loop, then play the next start's sign table sync
        // Waits long enough for the save loop to stop before the table is written by hand.
        host.run(1500);
        JsonArray table = new JsonArray();
        // Each Sign row's data forms the table that InsertSign is given, as on a fresh start.
        for (Sign s : MyApp.daoSession.getSignDao().loadAll()) table.add(s.getData());
        // The player row is saved before each InsertSign, so the database holds the sign time
        // under test.
        MyApp.daoSession.getPlayerDataDao().insertOrReplace(MyApp.playerData);
        DataHelper.InsertSign(table.toString());
        assertTrue("same month: kept", MyApp.daoSession.getSignDao().load((long) today()).getHas());
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // Moving the sign time back one month makes InsertSign clear the signed flags, while it
        // keeps one row per table entry.
        MyApp.playerData.setSign(last.getTimeInMillis());
        MyApp.daoSession.getPlayerDataDao().insertOrReplace(MyApp.playerData);
        DataHelper.InsertSign(table.toString());
        assertFalse("a new month: reset", MyApp.daoSession.getSignDao().load((long) today()).getHas());
        assertEquals(table.size(), MyApp.daoSession.getSignDao().count());
    }

    // ---- J39 ----

    // J39 金币广告: the boost and count shown; within 5 s of an ad or at 10/10 the OK is grey and starts nothing; the grey label turns back
    @Test
    public void goldAdLimits() {
        start("39");
        ADInfo ad = MyApp.playerData.getAdInfo();
        // Stamping the last ad as now opens the dialog inside the 5-second gap.
        ad.setAdLastTime(System.currentTimeMillis());
        host.main.findViewById(R.id.main_gold).performClick();
        Dialog d = host.waitDialog("金币广告");
        String texts = GameHost.texts(d.getWindow().getDecorView());
        // None of the ten daily gold ads has been used yet.
        assertTrue(texts, texts.contains("观看广告可获得:30分钟金币加成100%时间 剩余次数:0/10"));
        TextView ok = d.findViewById(R.id.alter_ok);
        // Inside the gap the OK label counts down from 5 s; the wait lets it return to plain text.
        assertTrue(text(ok), text(ok).matches("观看广告 [1-5]秒"));
        host.until("the label turns back", 30000, () -> text(ok).equals("观看广告"));
        ok.performClick();
        host.step();
        assertEquals(ADUnit.AD_SUCCESS, host.playAd());
        // The boost is set to about GoldAddTime; 5 s of slack covers the time spent in the steps.
        assertEquals(ADInfo.GoldAddTime, ad.getGoldTime(), 5000);
        host.until("双倍金币", 30000, () -> text(R.id.attack_gold).startsWith("双倍金币:29分"));

        host.main.findViewById(R.id.main_gold).performClick();
        // Opened right after an ad, the dialog is inside the gap again. Its grey OK starts no ad
        // activity, and the count stays at 1.
        d = host.waitDialog("剩余次数:1/10");
        TextView grey = d.findViewById(R.id.alter_ok);
        assertTrue(text(grey), text(grey).matches("观看广告 [1-5]秒"));
        grey.performClick();
        host.step();
        assertFalse("no ad within 5 s of the last", adStarted());
        assertEquals(1, ad.getGoldHasNum());

        // The count is set to the daily maximum and the gap is cleared. After 1.5 s the label has
        // no countdown but keeps its trailing space, and a tap still starts nothing.
        ad.setGoldHasNum(ADInfo.goldDayMaxNum);
        ad.setAdLastTime(0);
        host.main.findViewById(R.id.main_gold_im).performClick();
        d = host.waitDialog("剩余次数:10/10");
        TextView full = d.findViewById(R.id.alter_ok);
        host.run(1500);
        assertEquals("观看广告 ", text(full));
        full.performClick();
        host.step();
        assertFalse("no ad past 10 a day", adStarted());
    }

    // ADInfo counters: each slot counts in its own counter and stamps the shared 5-second gap; each limit closes its slot; a new day resets
    @Test
    public void adCounters() {
        start("39b");
        ADInfo ad = MyApp.playerData.getAdInfo();
        // Any slot stamps the shared last-ad time, so every slot is closed for the next 5 seconds.
        ad.addAdNum(ADUnit.AD_GATHER);
        assertFalse(ad.GoldCanWatch() || ad.GatherCanWatch() || ad.SpeedCanWatch() || ad.PackCanWatch() || ad.DivinationCanWatch() || ad.ShopGoodsCanWatch() || ad.ShopEquipCanWatch());
        // 4.9 s after an ad the gap is still closed; just past 5 s every slot opens.
        ad.setAdLastTime(System.currentTimeMillis() - 4900);
        assertFalse(ad.GoldCanWatch());
        ad.setAdLastTime(System.currentTimeMillis() - 5001);
        assertTrue(ad.GoldCanWatch() && ad.GatherCanWatch() && ad.SpeedCanWatch() && ad.PackCanWatch() && ad.DivinationCanWatch() && ad.ShopGoodsCanWatch() && ad.ShopEquipCanWatch());
        int[] slots = {ADUnit.AD_PACK_NUM, ADUnit.AD_GOLD, ADUnit.AD_LEVEL_SPEED, ADUnit.AD_CREATE_SPEED, ADUnit.AD_DIVINATION, ADUnit.AD_SHOP_GOODS, ADUnit.AD_SHOP_EQUIP};
        for (int s : slots) ad.addAdNum(s);
        // The order is pack, gold, gather, speed, divination, shop goods, shop equip. Gather
        // already holds 1 from AD_GATHER, and level speed and create speed share the speed
        // counter, so speed reaches 2.
        assertEquals("1 1 1 2 1 1 1", ad.getPackHasNum() + " " + ad.getGoldHasNum() + " " + ad.getGatherHasNum() + " " + ad.getSpeedHasNum() + " "
                + ad.getDivinationChangeCount() + " " + ad.getShopGoodsADUpdateHas() + " " + ad.getShopEquipADUpdateHas());
        // Each counter is set to its limit (gold 10, gather 10, speed 20, pack 10, divination 15,
        // shop goods 40, shop equip 10), with the gap cleared so only the limits decide.
        ad.setAdLastTime(0);
        ad.setGoldHasNum(10);
        ad.setGatherHasNum(10);
        ad.setSpeedHasNum(20);
        ad.setPackHasNum(10);
        ad.setDivinationChangeCount(15);
        ad.setShopGoodsADUpdateHas(40);
        ad.setShopEquipADUpdateHas(10);
        assertFalse(ad.GoldCanWatch() || ad.GatherCanWatch() || ad.SpeedCanWatch() || ad.PackCanWatch() || ad.DivinationCanWatch() || ad.ShopGoodsCanWatch() || ad.ShopEquipCanWatch());
        // One under the limit reopens the slot, for example 19 of 20 speed ads.
        ad.setSpeedHasNum(19);
        assertTrue(ad.SpeedCanWatch());
        ad.setPackHasNum(0);
        // The pack slot also closes once the pack holds packMax slots, even with no pack ads used.
        MyApp.playerData.setPackMax(ADInfo.packMax);
        assertFalse("200 slots: no pack ad", ad.PackCanWatch());

        ad.setGoldTime(ADInfo.GoldAddTime);
        // An old last-login date makes the game run its daily reset, seen as the gold count
        // returning to 0.
        MyApp.playerData.setLastLoginDate("2000-01-01");
        host.until("the daily reset", 30000, () -> ad.getGoldHasNum() == 0);
        assertEquals(0, ad.getShopGoodsADUpdateHas() + ad.getDivinationChangeCount() + ad.getSpeedHasNum() + ad.getGatherHasNum());
        // The daily reset clears the counters but not the remaining gold boost.
        assertTrue("the boost time is kept", ad.getGoldTime() > ADInfo.GoldAddTime - 5000);
    }

    // Main.onActivityResult: each ad slot gives its own reward (pack, gather, divination, shop, map); a failed ad gives none
    @Test
    public void adSlotRewards() {
        start("39c");
        int packMax = MyApp.playerData.getPackMax();
        // A pack ad raises packMax by one and gives no gold boost.
        assertEquals(ADUnit.AD_SUCCESS, ad(ADUnit.AD_PACK_NUM, null));
        assertEquals(packMax + 1, MyApp.playerData.getPackMax());
        assertEquals(0, MyApp.playerData.getAdInfo().getGoldTime());

        long gather = MyApp.playerData.getPlaneAt().getGatherTime();
        ad(ADUnit.AD_GATHER, null);
        // A gather ad extends the gather time by 30 minutes.
        assertEquals(gather + 30 * 60 * 1000, MyApp.playerData.getPlaneAt().getGatherTime(), 5000);

        // The divination time is pushed back an hour, so a fresh roll is seen as a time near now.
        MyApp.playerData.getPlaneAt().setDivinationTime(System.currentTimeMillis() - 3600000);
        ad(ADUnit.AD_DIVINATION, null);
        assertTrue("a new roll", System.currentTimeMillis() - MyApp.playerData.getPlaneAt().getDivinationTime() < 30000);
        assertNotNull(MyApp.playerData.getPlaneAt().getDivination());

        JsonArray goods = MyApp.playerData.getShopData().getGoods();
        ad(ADUnit.AD_SHOP_GOODS, null);
        assertNotSame(goods, MyApp.playerData.getShopData().getGoods());

        // Entry data for the map ad: map 3, not a sweep.
        JsonObject map = new JsonObject();
        map.addProperty("id", 3L);
        map.addProperty("isSweep", false);
        ad(ADUnit.AD_MAP_JOIN, map);
        assertTrue(MyApp.playerData.getMapData().getIsInMap());
        assertEquals(3L, (long) MyApp.playerData.getLastMap());
        // The map's ad entry counter becomes [1,0] after one ad entry.
        assertEquals("the ad entry counted", "[1,0]", MyApp.playerData.getMapData().getAd().toString());

        assertEquals("1 1 1", MyApp.playerData.getAdInfo().getPackHasNum() + " " + MyApp.playerData.getAdInfo().getGatherHasNum() + " "
                + MyApp.playerData.getAdInfo().getShopGoodsADUpdateHas());
        // With a load error set, the next ads fail: the goods array and pack size stay the same,
        // and the shop counter stays at 1.
        TTAdSdk.loadError = "无广告";
        goods = MyApp.playerData.getShopData().getGoods();
        packMax = MyApp.playerData.getPackMax();
        assertEquals(ADUnit.AD_FAILED, ad(ADUnit.AD_SHOP_GOODS, null));
        assertEquals(ADUnit.AD_FAILED, ad(ADUnit.AD_PACK_NUM, null));
        assertSame(goods, MyApp.playerData.getShopData().getGoods());
        assertEquals(packMax, MyApp.playerData.getPackMax());
        assertEquals(1, MyApp.playerData.getAdInfo().getShopGoodsADUpdateHas());
    }

    // ---- helpers ----

    private void start(String tag) {
        // A new account property for each test keeps saved data from one run out of the next.
        System.setProperty("bodymnq.account", "shop-" + tag + "-" + System.nanoTime());
        host.launch();
        // The player name gets the tag plus four digits from the clock.
        host.newPlayer("店" + tag + (System.nanoTime() / 1000 % 10000));
    }

    private String text(int id) {
        return text(host.main.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Taps a custom view in its middle as a finger would. */
    private void touch(View v) {
        // Down and up at the view's centre, 50 ms apart, form a tap for views that handle raw
        // touches; the step then runs whatever the tap posted.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        host.step();
    }

    /** The texts a custom view draws, each as "text#colour". */
    private static List<String> drawn(View v) {
        List<String> texts = new ArrayList<>();
        // The canvas records every drawText call and still draws everything else into the bitmap.
        // The view must already have a size, since createBitmap rejects a width or height of 0.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // The colour is the ARGB int in hex, so opaque red 0xffff0000 becomes "ffff0000".
                texts.add(text + "#" + Integer.toHexString(paint.getColor()));
            }
        });
        return texts;
    }

    /** The texts of the toasts shown since the last ShadowToast.reset(). */
    private String toasts() {
        // The wait lets posted toasts show before they are read.
        host.run(200);
        StringBuilder sb = new StringBuilder();
        try {
            // ShadowToast keeps each toast's text in a private field named text, read here by
            // reflection.
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            // Every toast shown since the last reset is joined with line breaks; callers test with
            // contains.
            for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) sb.append(text.get(shadowOf(t))).append('\n');
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    /** A monster with a kill, or null. */
    private static Long killed() {
        MonsterBook book = MyApp.playerData.getMonsterBook();
        // Walks the book in its own order; the kill counts sit in getSkills at the same index as
        // the id in getId.
        for (int i = 0; i < book.getId().size(); i++)
            if (book.getSkills().get(i).getAsLong() > 0) return book.getId().get(i).getAsLong();
        return null;
    }

    /**
     * Overwrites the count at every index holding this id, and does nothing if the id is absent.
     */
    private static void kills(long id, long n) {
        MonsterBook book = MyApp.playerData.getMonsterBook();
        for (int i = 0; i < book.getId().size(); i++)
            if (book.getId().get(i).getAsLong() == id) book.getSkills().set(i, new JsonPrimitive(n));
    }

    /** 更多 → 图鉴, then the tab. */
    private void openBook(int tab) {
        host.tapMenu(R.id.main_menu_bottom, "更多");
        host.tapMenu(R.id.main_menu_right, "图鉴");
        host.main.findViewById(tab).performClick();
        // The wait lets the chosen tab build its rows before they are looked up.
        host.run(300);
    }

    private List<BooksLab> monsterCells() {
        List<BooksLab> cells = new ArrayList<>();
        // The cell grid sits two levels under books_layout; it is read column by column, one cell
        // per monster.
        ViewGroup grid = (ViewGroup) ((ViewGroup) host.main.<ViewGroup>findViewById(R.id.books_layout).getChildAt(0)).getChildAt(0);
        for (int c = 0; c < grid.getChildCount(); c++)
            for (int r = 0; r < ((ViewGroup) grid.getChildAt(c)).getChildCount(); r++) cells.add((BooksLab) ((ViewGroup) grid.getChildAt(c)).getChildAt(r));
        return cells;
    }

    private BooksLab monsterCell(long id) {
        for (BooksLab cell : monsterCells()) if (cell.getID() == id) return cell;
        // Fails the test with the missing id rather than returning null.
        throw new AssertionError("no cell for monster " + id);
    }

    private ViewGroup bookRow(int suit) {
        // In the equipment book each child of books_layout is one suit row.
        return (ViewGroup) host.main.<ViewGroup>findViewById(R.id.books_layout).getChildAt(suit);
    }

    /** Puts an equipment of this quality into the pack. */
    private static PackItem equipmentIn(long id, String quality) {
        PackItem p = new PackItem();
        // A single item of type 装备, made with the quality's strength against the current
        // playerAttack.
        p.setData(id, AttrsUnit.GetGoodsType("装备"), 1, GoodsUnit.CreateEquipment(id, AttrsUnit.GetEquipmentStrength(quality), MyApp.playerAttack));
        MyApp.playerData.getPack().add(p);
        return p;
    }

    /** In the open 选择装备 picker, selects the item and taps 确定. */
    private void pick(PackItem item) {
        Dialog picker = host.waitDialog("选择装备");
        // Items are matched by identity, so only this exact object is selected before 确定.
        for (PackLab lab : GameHost.labs(picker)) if (lab.getItem() == item) touch(lab);
        picker.findViewById(R.id.packshow_ok).performClick();
        host.step();
        // A closed picker confirms that the hand-in was accepted.
        assertFalse(picker.isShowing());
    }

    /** A goods entry priced in gold with more than one to buy. */
    private static int goldEntry() {
        JsonArray goods = MyApp.playerData.getShopData().getGoods();
        for (int i = 0; i < goods.size(); i++) {
            JsonObject g = goods.get(i).getAsJsonObject();
            JsonArray price = MyApp.daoSession.getShopDao().load(g.get("id").getAsLong()).getPrice();
            // Takes the attribute id of the first price pair and looks its name up in
            // AttrsUnit.Attrs.
            if (g.get("num").getAsInt() > 1 && AttrsUnit.Attrs[price.get(0).getAsJsonArray().get(0).getAsInt()].equals("金币")) return i;
        }
        throw new AssertionError("no gold-priced goods in " + goods);
    }

    private View shopCell(int i) {
        return ((LinearLayout) host.main.findViewById(GOODS[i % 3])).getChildAt(i / 3);
    }

    private void tapBuy(View cell) {
        cell.findViewById(R.id.shop_lab_buy).performClick();
        host.step();
    }

    /** The sign-in dialog's day cells, the 1st first. */
    private static List<SignLab> days(Dialog sign) {
        List<SignLab> days = new ArrayList<>();
        ViewGroup rows = sign.findViewById(R.id.signview_layout);
        // Row 0 is skipped as the header. Cells whose first drawn text begins with "#" draw an
        // empty text; they are padding and not days.
        for (int r = 1; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++)
                if (!drawn(row.getChildAt(c)).get(0).startsWith("#")) days.add((SignLab) row.getChildAt(c));
        }
        return days;
    }

    private static int today() {
        // DATE counts from 1, so the 1st gives index 0.
        return Calendar.getInstance().get(Calendar.DATE) - 1;
    }

    /** Draws the right menu (图鉴, 签到) as the screen would. */
    private Bitmap drawMenu() {
        View menu = host.main.findViewById(R.id.main_menu_right);
        Bitmap b = Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing into a fresh bitmap lets two snapshots be compared with sameAs.
        menu.draw(new Canvas(b));
        return b;
    }

    /** Whether the game started an ad activity (other started activities are dropped). */
    private boolean adStarted() {
        boolean ad = false;
        // Drains every queued start-for-result intent and reports whether any one targeted ADView.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(host.main).getNextStartedActivityForResult()) != null; )
            ad |= i.intent.getComponent() != null && i.intent.getComponent().getClassName().equals(ADView.class.getName());
        return ad;
    }

    /** Starts the ad of a slot as its entry point does, plays it and hands the result back. */
    private int ad(int slot, JsonObject data) {
        // Without data the slot is started from the activity; with data it goes through the
        // overload that takes the entry data, as the map entry does.
        if (data == null) ADUnit.ShowAd(host.main, slot);
        else ADUnit.ShowAd(slot, data);
        int result = host.playAd();
        // A failed ad leaves an error dialog open, which is closed so later waits are not confused
        // by it.
        if (result == ADUnit.AD_FAILED) host.waitDialog("广告加载错误").dismiss();
        host.run(300);
        return result;
    }
}
