/*
 * Plays Main's 背包 and 角色 pages through GameHost, then checks the pack, use, recycle and wear rules
 * by calling GoodsUnit, EquipmentUnit and PlayerUnit directly. Pack slots are PackLab views spread
 * over six column layouts, so slot i sits in column i % 6 at row i / 6; the helpers map items to
 * slots, and menu names or tab indices to tap positions. Item cards are GoodsShowView instances
 * that draw their own buttons, so card() reads the labels and rectangles by reflection and taps a
 * rectangle's centre. Because the idle battle keeps adding drops, values are read just around each
 * action, or compared with >=.
 */
package com.example.bodymnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.Goods;
import com.example.bodymnq.player.EquipmentUnit;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.GoodsUnit.UseResult;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.player.PlayerUnit;
import com.example.bodymnq.view.GoodsShowView;
import com.example.bodymnq.view.PackLab;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Bottom menus 背包 and 角色 (J23-J27) played through Main, and the pack and equipment rules they
 * rest on. The idle battle keeps running, so counts are read right before and after each action.
 */
@RunWith(RobolectricTestRunner.class)
public class PackRoleTest {
    private final GameHost host = new GameHost();
    /**
     * The order must match the bottom menu left to right, because page() taps the centre of a
     * name's ninth of the width.
     */
    private static final List<String> BOTTOM = Arrays.asList("锻造", "技能", "背包", "健身房", "战斗", "角色", "境界", "商店", "更多");
    /**
     * Pack grid columns in order; slot i is in PACK[i % 6].
     */
    private static final int[] PACK = {R.id.pack_l1, R.id.pack_l2, R.id.pack_l3, R.id.pack_l4, R.id.pack_l5, R.id.pack_l6};
    private static final int[] ROLE = {R.id.role_pack_l1, R.id.role_pack_l2, R.id.role_pack_l3, R.id.role_pack_l4, R.id.role_pack_l5, R.id.role_pack_l6};

    @After
    public void close() {
        host.close();
    }

    // ---- J23 ----

    // J23 the pack shows its slots in 6 columns with icons, counts, quality and 锁; tabs filter; names toggle
    @Test
    public void browsePack() {
        start("浏览");
        page("背包");
        // A new player holds one item, the starter gift, in 50 open slots.
        assertEquals("1/50", host.text(R.id.pack_num));
        int slots = 0;
        for (int id : PACK) slots += ((LinearLayout) host.main.findViewById(id)).getChildCount();
        // The grid holds one extra slot after the open ones: the locked slot that offers more
        // room.
        assertEquals("50 slots and the locked one", 51, slots);
        PackLab gift = slot(0);
        assertEquals("新手礼包", GoodsUnit.GetGoodsName(gift.getItem()));
        // Goods icons are stored under Unit.GoodsDir as the item id followed by .png.
        assertTrue("icon downloaded", new File(Unit.GoodsDir + gift.getItem().getId() + ".png").exists());
        open(gift);
        card("使用");
        PackItem stone = GameHost.item("强化石"), sword = GameHost.item("铁剑");
        // The gift's items arrive asynchronously, so the wait needs both the updated count and a
        // visible 强化石 slot.
        host.until("the grid shows the gift's items", 30000, () -> host.text(R.id.pack_num).equals(MyApp.playerData.getPack().size() + "/50") && lab(stone) != null);
        PackLab stones = lab(stone);
        // Clears the flag, so the check below sees only the redraw caused by the add.
        shadowOf(stones).clearWasInvalidated();
        GoodsUnit.Add(2L, 1);
        host.run(1500);
        // Either the slot was redrawn, or the grid was rebuilt and this view detached.
        assertTrue("a count change redraws the slot", shadowOf(stones).wasInvalidated() || stones.getParent() == null);
        assertTrue(GameHost.drawn(lab(stone)).contains(String.valueOf(stone.getNum())));
        // A new 铁剑 is drawn with strengthening +0.
        assertTrue("strengthening", GameHost.drawn(lab(sword)).contains("+0"));
        assertTrue("equipment icon downloaded", new File(Unit.EquipDir + sword.getId() + ".png").exists());
        open(lab(sword));
        card("锁");
        // The lock shows only after the card is closed and the slot redrawn.
        closeCards();
        assertTrue(sword.getLock());
        assertTrue(GameHost.drawn(lab(sword)).contains("锁"));
        // Tab 2 filters to equipment; indices are 0 全部, 1 道具, 2 装备 and 3 材料, as the assertions
        // show.
        tab(2);
        assertEquals("装备 shows only equipment", filled("装备"), shown());
        assertSame(sword, slot(0).getItem());
        tab(3);
        assertEquals(filled("材料"), shown());
        // The first shown slot in the 材料 tab holds a 材料 item.
        assertEquals("材料", AttrsUnit.GoodsType[slot(0).getItem().getType()]);
        tab(1);
        assertEquals("道具 is everything but equipment", MyApp.playerData.getPack().size() - filled("装备"), shown());
        tab(0);
        assertEquals(MyApp.playerData.getPack().size(), shown());
        // The toggle's label flips to 显示名称, and names are then drawn on the slots.
        host.tap(host.main.findViewById(R.id.pack_page), "不显示名称");
        assertEquals("显示名称", host.text(R.id.pack_showname));
        assertTrue(GameHost.drawn(lab(sword)).contains("铁剑"));
    }

    // ---- J24 ----

    // J24 使用 asks the quantity (digits only) and uses that many; 销毁 asks and removes
    @Test
    public void useAndDestroy() {
        start("使用");
        page("背包");
        openGift();
        PackItem pill = GameHost.item("小还丹");
        long pills = pill.getNum();
        open(lab(pill));
        card("使用");
        // Non-digit input is refused.
        host.input(host.waitDialog("数量"), "abc");
        assertEquals("non-digits: nothing used", pills, pill.getNum());
        // One more than held, and an 11-digit number beyond int range, must both leave the count
        // unchanged.
        for (String more : new String[]{String.valueOf(pills + 1), "99999999999"}) {
            card("使用");
            host.input(host.waitDialog("数量"), more);
            assertEquals(more + " is more than held: nothing used", pills, pill.getNum());
        }
        card("使用");
        host.input(host.waitDialog("数量"), "2");
        assertEquals(pills - 2, pill.getNum());

        closeCards();
        PackItem stone = GameHost.item("强化石");
        long stones = stone.getNum();
        open(lab(stone));
        card("销毁");
        // 销毁 asks for the quantity first, then a confirmation that names the item and count.
        host.input(host.waitDialog("数量"), "2");
        Dialog destroy = host.waitDialog("道具销毁");
        assertTrue(GameHost.texts(destroy.getWindow().getDecorView()).contains("是否销毁强化石x2?"));
        host.tap(destroy.getWindow().getDecorView(), "销毁");
        assertEquals(stones - 2, stone.getNum());
    }

    // J24 学习: learned once, then 技能已学习; 条件不足无法学习 below the skill's level; 回收 of 1 of 3 gives 武学残页 and keeps 2
    @Test
    public void learnSkillBook() {
        start("学习");
        page("背包");
        openGift();
        open(lab(GameHost.item("斩击秘籍")));
        card("学习");
        assertEquals("斩击学习成功", host.toast());
        // Skill 2 is now learned.
        assertTrue(MyApp.playerAttack.skill.has(2L));
        // The only book was consumed by learning it.
        assertNull("the book is used up", GameHost.item("斩击秘籍"));

        closeCards();
        // Ids 3 and 4 give one 斩击秘籍 and one 星盾秘籍, as the lookups below find them.
        GoodsUnit.Add(3L, 1);
        GoodsUnit.Add(4L, 1);
        host.run(1500);
        open(lab(GameHost.item("斩击秘籍")));
        card("学习");
        // An already learned skill keeps its book.
        assertEquals("技能已学习", host.toast());
        assertNotNull(GameHost.item("斩击秘籍"));
        closeCards();
        open(lab(GameHost.item("星盾秘籍")));
        card("学习");
        // 星盾's level requirement is above a new player's level.
        assertEquals("条件不足无法学习", host.toast());
        assertNotNull(GameHost.item("星盾秘籍"));

        closeCards();
        // 1 + 2 = 3 books, so recycling 1 leaves 2.
        GoodsUnit.Add(3L, 2);
        host.run(1500);
        open(lab(GameHost.item("斩击秘籍")));
        card("回收");
        Dialog recycle = host.waitDialog("技能书回收");
        // 回收 confirms first, then asks the quantity.
        host.tap(recycle.getWindow().getDecorView(), "回收");
        host.input(host.waitDialog("数量"), "1");
        assertEquals("1 of 3 recycled", 2, GameHost.item("斩击秘籍").getNum());
        // One recycled book gives 2 武学残页.
        assertEquals(2, GoodsUnit.GetGoodsNum(GoodsUnit.GetGoodsId("武学残页")));
    }

    // J24 回收 of equipment gives its recycle rewards; with a full pack it is refused
    @Test
    public void recycleEquipment() {
        start("回收");
        page("背包");
        openGift();
        PackItem sword = GameHost.item("铁剑");
        // A second equipment piece, 皮甲, is added for the full-pack check.
        GoodsUnit.Add(equipment(2L, 1));
        host.run(1500);
        // Read right before the recycle; later drops can only raise these, hence the >= below.
        long stones = GoodsUnit.GetGoodsNum(2L);
        double gold = MyApp.playerData.getGold();
        open(lab(sword));
        card("回收");
        Dialog ask = host.waitDialog("装备回收");
        host.tap(ask.getWindow().getDecorView(), "回收");
        assertFalse(MyApp.playerData.getPack().contains(sword));
        assertTrue("强化石 +1", GoodsUnit.GetGoodsNum(2L) >= stones + 1);
        assertTrue("金币 +10", MyApp.playerData.getGold() >= gold + 10);

        host.run(1500);
        PackItem armour = GameHost.item("皮甲");
        // Making the maximum equal to the current size fills the pack.
        MyApp.playerData.setPackMax(MyApp.playerData.getPack().size());
        open(lab(armour));
        card("回收");
        // Recycle rewards need room, so a full pack refuses the recycle and keeps the item.
        assertEquals("背包已满", host.toast());
        assertTrue(MyApp.playerData.getPack().contains(armour));
    }

    // J24 use answers: 条件不足无法使用 below the item's level, 背包已满 with a full pack
    @Test
    public void useRefused() {
        start("拒绝");
        page("背包");
        // Id 25 is the 修炼礼包; with it and the gift held, a maximum of 2 fills the pack.
        GoodsUnit.Add(25L, 1);
        MyApp.playerData.setPackMax(2);
        host.run(1500);
        open(lab(GameHost.item("新手礼包")));
        card("使用");
        // The gift's contents need room, so it is refused.
        assertEquals("背包已满", host.toast());
        assertNotNull(GameHost.item("新手礼包"));
        closeCards();
        MyApp.playerData.setPackMax(50);
        host.run(1500);
        open(lab(GameHost.item("修炼礼包")));
        card("使用");
        // 修炼礼包 needs level 3, and a new player is level 1.
        assertEquals("条件不足无法使用", host.toast());
        assertNotNull(GameHost.item("修炼礼包"));
    }

    // J24 装备 with its conditions, 对比 beside the worn item, 脱下 back to the pack
    @Test
    public void wearCompareTakeOff() {
        start("装备");
        // Automatic levelling is off, so the player's level stays where the level conditions below
        // expect it.
        MyApp.playerData.getAutoSetting().setAutoLevel(false);
        page("背包");
        openGift();
        PackItem sword = GameHost.item("铁剑");
        // 青锋剑 (id 6) and a hat (id 3) for the level refusals.
        PackItem blade = equipment(6L, 2), hat = equipment(3L, 1);
        GoodsUnit.Add(blade);
        GoodsUnit.Add(hat);
        host.run(1500);
        open(lab(hat));
        card("装备");
        assertEquals("条件不足无法装备", host.toast());
        // Equipment slot 2, the hat's slot, stays empty.
        assertNull(MyApp.playerData.getEquip().getEquipment(2));
        open(lab(sword));
        card("装备");
        // The 铁剑 is worn in slot 0 and leaves the pack.
        assertSame(sword, MyApp.playerData.getEquip().getEquipment(0));
        assertFalse(MyApp.playerData.getPack().contains(sword));

        host.run(1500);
        open(lab(blade));
        card("对比");
        Dialog d = GameHost.dialogs().get(GameHost.dialogs().size() - 1);
        // 对比 adds the worn item as the dialog's second card, asynchronously.
        host.until("the worn sword beside the card", 30000, () -> cards(d).size() == 2 && cards(d).get(1).getVisibility() == View.VISIBLE);
        assertSame(sword, cards(d).get(1).getItem());
        card("装备");
        assertEquals("青锋剑 needs level 6", "条件不足无法装备", host.toast());

        page("角色");
        // role_eq_wu is the slot of equipment 0; a tap inside it opens the worn sword's card.
        tapAt(host.main.findViewById(R.id.role_eq_wu), 10, 10);
        card("脱下");
        assertNull(MyApp.playerData.getEquip().getEquipment(0));
        assertTrue(MyApp.playerData.getPack().contains(sword));
    }

    // ---- J25 ----

    // J25 一键回收 recycles unlocked equipment of the ticked tiers and learned books; the 全部 grid stays
    @Test
    public void recycleAll() {
        start("一键");
        page("背包");
        openGift();
        open(lab(GameHost.item("斩击秘籍")));
        card("学习");
        closeCards();
        // as ticked in 设置: 装备回收 普通 and 优秀, 自动回收技能书
        MyApp.playerData.getAutoSetting().getEquipmentRecover().set(1, MyApp.gson.toJsonTree(true));
        MyApp.playerData.getAutoSetting().getEquipmentRecover().set(2, MyApp.gson.toJsonTree(true));
        MyApp.playerData.getAutoSetting().setSkillAutoRecover(true);
        PackItem sword = GameHost.item("铁剑"), armour = equipment(2L, 1), hat = equipment(3L, 2), ring = equipment(4L, 3);
        // Locked equipment is never recycled.
        hat.setLock(true);
        for (PackItem p : new PackItem[]{armour, hat, ring}) GoodsUnit.Add(p);
        GoodsUnit.Add(3L, 1);
        GoodsUnit.Add(4L, 1);
        host.run(1500);
        long stones = GoodsUnit.GetGoodsNum(2L);
        // Tab 5 runs 一键回收.
        tab(5);
        List<PackItem> pack = MyApp.playerData.getPack();
        assertFalse(pack.contains(sword) || pack.contains(armour));
        assertTrue("locked and unticked stay", pack.contains(hat) && pack.contains(ring));
        assertNull("learned book recycled", GameHost.item("斩击秘籍"));
        assertNotNull("unlearned book stays", GameHost.item("星盾秘籍"));
        // Only the learned book was recycled, at 2 武学残页 each.
        assertEquals(2, GoodsUnit.GetGoodsNum(GoodsUnit.GetGoodsId("武学残页")));
        // Each recycled piece gives at least one 强化石; two pieces give at least 2.
        assertTrue(GoodsUnit.GetGoodsNum(2L) >= stones + 2);
        // The 全部 tab stays selected, so every held item is shown.
        assertEquals("全部 stays selected", pack.size(), shown());
    }

    // ---- J26 ----

    // J26 the locked slot asks for an ad and opens one more slot; at 200 it says so and shows no ad
    @Test
    public void openSlotWithAd() {
        start("开包");
        page("背包");
        // The locked slot is the one right after the open slots.
        tapAt(lockSlot(), 10, 10);
        Dialog ask = host.waitDialog("开启包裹");
        ask.findViewById(R.id.alter_ok).performClick();
        host.step();
        // playAd reports 0, the value the later loop requires no started activity to carry.
        assertEquals(0, host.playAd());
        host.until("one more slot", 30000, () -> host.text(R.id.pack_num).endsWith("/51"));
        assertEquals(51, MyApp.playerData.getPackMax());
        // One ad has been used for pack space.
        assertEquals(1, MyApp.playerData.getAdInfo().getPackHasNum());

        // Setting the maximum directly reaches the 200 cap.
        MyApp.playerData.setPackMax(200);
        host.until("200 slots", 30000, () -> host.text(R.id.pack_num).endsWith("/200"));
        tapAt(lockSlot(), 10, 10);
        Dialog full = host.waitDialog("包裹已开到最大次数无法再开启");
        full.findViewById(R.id.alter_ok).performClick();
        host.step();
        // Confirming at the cap must start no activity with request code 0.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(host.main).getNextStartedActivityForResult()) != null; )
            assertNotEquals("no ad", 0, r.requestCode);
    }

    // ---- J27 ----

    // J27 the role page: six slots, the pack's equipment, attributes with 战力; wearing changes them; 升级 only with a full bar
    @Test
    public void rolePage() {
        start("角色");
        MyApp.playerData.getAutoSetting().setAutoLevel(false);
        page("背包");
        openGift();
        page("角色");
        PackItem sword = GameHost.item("铁剑");
        // The role page's pack list fills asynchronously.
        host.until("the sword in the role's pack list", 30000, () -> roleLab(sword) != null);
        String before = roleTexts();
        assertTrue(before, before.contains("战力:") && before.contains("物攻:") && before.contains("经验:"));
        tapAt(roleLab(sword), 10, 10);
        card("装备");
        host.run(1500);
        String worn = roleTexts();
        View wu = host.main.findViewById(R.id.role_eq_wu);
        // The strengthening text is drawn in the slot.
        assertTrue(GameHost.drawn(wu).contains("强化+0"));
        // The slot is drawn into a bitmap to test the icon's size.
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(wu.getWidth(), wu.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        wu.draw(new android.graphics.Canvas(shot));
        // Pixels at x = h/2 and x = h/4 on the middle row must match, so the icon covers both
        // points.
        assertEquals("the icon spans 60% of the slot's height", shot.getPixel(wu.getHeight() / 2, wu.getHeight() / 2), shot.getPixel(wu.getHeight() / 4, wu.getHeight() / 2));
        // Wearing the sword changes 物攻 and 战力.
        assertFalse(line(worn, "物攻").equals(line(before, "物攻")));
        assertFalse(line(worn, "战力").equals(line(before, "战力")));
        tapAt(host.main.findViewById(R.id.role_eq_wu), 10, 10);
        card("脱下");
        host.run(1500);
        // Taking the sword off restores both lines exactly.
        assertEquals(line(before, "物攻"), line(roleTexts(), "物攻"));
        assertEquals(line(before, "战力"), line(roleTexts(), "战力"));

        int level = MyApp.playerData.getLevel();
        host.tap(host.main.findViewById(R.id.role_layout), "升级");
        assertEquals("bar not full: nothing", level, MyApp.playerData.getLevel());
        // Adds exactly the experience the current level needs, which fills the bar.
        AttrsUnit.SetPlayerDataValue("经验", AttrsUnit.GetLvExp(level), Unit.ComFlag.Add);
        host.tap(host.main.findViewById(R.id.role_layout), "升级");
        assertEquals(level + 1, MyApp.playerData.getLevel());
        // After levelling, the remaining experience is below the old level's need.
        assertTrue(MyApp.playerData.getExp() < AttrsUnit.GetLvExp(level));
    }

    // ---- rules ----

    // Rule: use conditions (level, realm) and the full-pack checks of items that fill the pack; potions need no room
    @Test
    public void useRules() {
        start("规则用");
        GoodsUnit.Add(25L, 1);
        Long training = 25L, gift = GoodsUnit.GetGoodsId("新手礼包");
        // At level 1, 修炼礼包's level 3 condition fails.
        assertEquals(UseResult.Failed, GoodsUnit.Use(training, 1));
        PlayerUnit.LevelUp(false);
        PlayerUnit.LevelUp(false);
        // Two level-ups reach level 3. NoHas means the only one held was used up.
        assertEquals("level 3 and realm 凡人 met", UseResult.NoHas, GoodsUnit.Use(training, 1));
        // The 修炼礼包 gives 2 经验丹.
        assertEquals(2, GoodsUnit.GetGoodsNum(GoodsUnit.GetGoodsId("经验丹")));

        int size = MyApp.playerData.getPack().size();
        MyApp.playerData.setPackMax(size);
        // With no free slot, the gift is refused as Full.
        assertEquals(UseResult.Full, GoodsUnit.Use(gift, 1));
        MyApp.playerData.setPackMax(size + 1);
        // One free slot is not enough for the gift's contents: WillFull.
        assertEquals(UseResult.WillFull, GoodsUnit.Use(gift, 1));
        // Id 18 is a potion; two are held, so one use leaves one.
        GoodsUnit.Add(18L, 2);
        MyApp.playerData.setPackMax(MyApp.playerData.getPack().size());
        // Has means some remain after the use.
        assertEquals("a potion needs no room", UseResult.Has, GoodsUnit.Use(18L, 1));
        MyApp.playerData.setPackMax(50);
        assertEquals(UseResult.NoHas, GoodsUnit.Use(gift, 1));
        // The gift's 铁剑 arrived.
        assertNotNull(GameHost.item("铁剑"));

        // two gifts or chests used at once give two 铁剑 or 铜戒 of their own; an item whose use costs a 铁剑 takes one
        long swords = pieces(1L), rings = pieces(4L);
        GoodsUnit.Add(gift, 2);
        // Two gifts at once must give two separate 铁剑 entries, not one merged entry.
        assertEquals(UseResult.NoHas, GoodsUnit.Use(gift, 2));
        assertEquals(swords + 2, pieces(1L));
        GoodsUnit.Add(24L, 2);
        // Id 24 gives 铜戒 (equipment id 4) in the same way.
        assertEquals(UseResult.NoHas, GoodsUnit.Use(24L, 2));
        assertEquals(rings + 2, pieces(4L));
        // Goods row 90 is written directly into the database; as its description says, one use
        // must take one 铁剑 from the pack.
        MyApp.daoSession.getGoodsDao().insertOrReplace(new Goods(90L, "熔剑符", null, JsonParser.parseString("[[25,100]]").getAsJsonArray(),
                JsonParser.parseString("[[31,[1,1]]]").getAsJsonArray(), "熔掉一把铁剑，得100金币", 3));
        GoodsUnit.Add(90L, 1);
        assertEquals(UseResult.NoHas, GoodsUnit.Use(90L, 1));
        // Two were added and one taken: swords + 1.
        assertEquals(swords + 1, pieces(1L));
    }

    /** The distinct equipment pieces of this id in the pack. */
    private static long pieces(long id) {
        // Counts equipment entries with this id; distinct drops entries that are equal to another.
        return MyApp.playerData.getPack().stream().filter(p -> p.getId() == id && AttrsUnit.GoodsType[p.getType()].equals("装备")).distinct().count();
    }

    // Rule: recycle rewards: equipment's rec list, the luck chance of 灵（品质）, 武学残页 only for learned books
    @Test
    public void recycleRules() {
        start("规则收");
        PackItem armour = equipment(2L, 3);
        // A second 皮甲 entry with the same id must not receive the 强化石.
        GoodsUnit.Add(equipment(2L, 0));
        GoodsUnit.Add(armour);
        double gold = MyApp.playerData.getGold();
        long stones = GoodsUnit.GetGoodsNum(2L);
        // High luck makes the 灵（精英） drop happen on this recycle.
        MyApp.playerData.setLuck(200);
        assertTrue(GoodsUnit.EquipmentRecover(armour));
        assertFalse(MyApp.playerData.getPack().contains(armour));
        // 强化石 shares id 2 with 皮甲 and must land in its own material stack.
        assertTrue("强化石 not merged into the 皮甲 of the same id", GoodsUnit.GetGoodsNum(2L) >= stones + 1);
        assertTrue(MyApp.playerData.getGold() >= gold + 10);
        // Exactly one 灵（精英） is given.
        assertEquals("精英 with high luck", 1, GoodsUnit.GetGoodsNum(GoodsUnit.GetGoodsId("灵（精英）")));

        GoodsUnit.Add(3L, 3);
        // The entry holding the three books.
        PackItem book = book(3L);
        // An unlearned book is refused, and false is returned.
        assertFalse("not learned: kept", GoodsUnit.SkillRecover(book, 3));
        assertTrue(MyApp.playerData.getPack().contains(book));
        // Learning uses one book; Has because two remain.
        assertEquals(UseResult.Has, GoodsUnit.Use(3L, 1));
        // Recycling both remaining books removes the entry.
        assertTrue(GoodsUnit.SkillRecover(book, 2));
        assertFalse("all held recycled: the entry goes", MyApp.playerData.getPack().contains(book));
        // Two earlier plus 2 × 2 for the recycled books gives 4.
        assertEquals(4, GoodsUnit.GetGoodsNum(GoodsUnit.GetGoodsId("武学残页")));
    }

    // Rule: wear conditions (level, realm), attributes added on wear and removed on take-off, one item per slot
    @Test
    public void wearRules() {
        start("规则穿");
        MyApp.playerData.getAutoSetting().setAutoLevel(false);
        // Two 铁剑 of different strengths to test swapping, and two rings for the two ring slots.
        PackItem blade = equipment(6L, 2), sword = equipment(1L, 2), sword2 = equipment(1L, 0), ring1 = equipment(4L, 1), ring2 = equipment(4L, 1);
        for (PackItem p : new PackItem[]{blade, sword, sword2, ring1, ring2}) GoodsUnit.Add(p);
        // Five level-ups reach level 6.
        for (int i = 0; i < 5; i++) PlayerUnit.LevelUp(false);
        EquipmentUnit.WearOrTake(blade);
        // The level is met but not the realm, so the blade is not worn.
        assertFalse("level 6 but realm 凡人", MyApp.playerData.getEquip().CheckIsWear(blade.getKey()));

        double atk = atk();
        EquipmentUnit.WearOrTake(sword);
        assertTrue(MyApp.playerData.getEquip().CheckIsWear(sword.getKey()));
        double withSword = atk();
        assertTrue(withSword > atk);
        // Wearing the second sword sends the first back to the pack.
        EquipmentUnit.WearOrTake(sword2);
        assertTrue("the first sword goes back", MyApp.playerData.getPack().contains(sword));
        assertSame(sword2, MyApp.playerData.getEquip().getEquipment(0));
        MyApp.playerData.getEquip().takeEquip(sword2);
        // Taking off restores the base attack.
        assertEquals(atk, atk(), 1e-6);

        EquipmentUnit.WearOrTake(ring1);
        EquipmentUnit.WearOrTake(ring2);
        // Two rings fill slots 3 and 4 in wear order.
        assertSame(ring1, MyApp.playerData.getEquip().getEquipment(3));
        assertSame(ring2, MyApp.playerData.getEquip().getEquipment(4));

        // a rebuild of the player keeps the bonus of two 传承 pieces worn after an 优秀 铁剑 of their suit
        PackItem armour = equipment(2L, 9), cap = equipment(3L, 9);
        GoodsUnit.Add(armour);
        GoodsUnit.Add(cap);
        for (PackItem p : new PackItem[]{sword, armour, cap}) EquipmentUnit.WearOrTake(p);
        // The attack with the sword and both pieces worn, before the rebuild.
        double suited = atk();
        // Rebuilds the player from saved data; the suit bonus must come back unchanged.
        PlayerUnit.onlineInitPlayer();
        assertEquals(suited, atk(), 1e-6);
    }

    // ---- helpers ----

    private void start(String tag) {
        System.setProperty("bodymnq.account", "pack-" + tag + System.nanoTime());
        host.launch();
        // The player name gets a suffix of up to three digits.
        host.newPlayer("包" + tag + (System.nanoTime() % 1000));
    }

    private void page(String name) {
        View m = host.main.findViewById(R.id.main_menu_bottom);
        tapAt(m, m.getWidth() * (BOTTOM.indexOf(name) + 0.5f) / BOTTOM.size(), m.getHeight() / 2f);
        // Gives the page time to appear.
        host.run(300);
    }

    private void openGift() {
        open(lab(GameHost.item("新手礼包")));
        card("使用");
        // The gift's 铁剑 must be in the pack and on the grid before tests touch it.
        host.until("the gift's items on the grid", 30000, () -> GameHost.item("铁剑") != null && lab(GameHost.item("铁剑")) != null);
    }

    /** Taps the backdrop of every open card (BaseDialog closes on it). */
    private void closeCards() {
        // Only dialogs holding packitem_main are item cards.
        for (Dialog d : GameHost.dialogs()) if (d.findViewById(R.id.packitem_main) != null) d.findViewById(R.id.packitem_main).performClick();
        host.step();
    }

    /** Draws v (custom views build their hit areas while drawing), then taps it at x,y. */
    private void tapAt(View v, float x, float y) {
        GameHost.drawn(v);
        // DOWN and UP at the same time and point make a tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        host.step();
    }

    private void tab(int i) {
        View m = host.main.findViewById(R.id.pack_menu);
        // The pack menu has six equal cells; tap the centre of cell i.
        tapAt(m, m.getWidth() * (i + 0.5f) / 6, m.getHeight() / 2f);
    }

    private PackLab slot(int i) {
        // Slot 13, for example, is column 13 % 6 = 1, child 13 / 6 = 2.
        return (PackLab) ((LinearLayout) host.main.findViewById(PACK[i % 6])).getChildAt(i / 6);
    }

    private PackLab lockSlot() {
        // With 50 open slots, this is slot 50: column 2, child 8.
        return slot(MyApp.playerData.getPackMax());
    }

    /** The pack slot showing item, or null. */
    private PackLab lab(PackItem item) {
        // Compared by identity, only over the open slots.
        for (int i = 0; i < MyApp.playerData.getPackMax(); i++) if (slot(i).getItem() == item) return slot(i);
        return null;
    }

    private PackLab roleLab(PackItem item) {
        for (int id : ROLE) {
            LinearLayout l = host.main.findViewById(id);
            for (int i = 0; i < l.getChildCount(); i++) if (((PackLab) l.getChildAt(i)).getItem() == item) return (PackLab) l.getChildAt(i);
        }
        return null;
    }

    private int shown() {
        int n = 0;
        // Counts filled slots among the open ones.
        for (int i = 0; i < MyApp.playerData.getPackMax(); i++) if (slot(i).getItem() != null) n++;
        return n;
    }

    private static int filled(String type) {
        int n = 0;
        for (PackItem p : MyApp.playerData.getPack()) if (AttrsUnit.GoodsType[p.getType()].equals(type)) n++;
        return n;
    }

    private void open(PackLab lab) {
        tapAt(lab, 10, 10);
    }

    private static PackItem book(Long id) {
        return GoodsUnit.GetHasGoods(id, AttrsUnit.GetGoodsType("技能书"));
    }

    private static PackItem equipment(Long id, int strength) {
        PackItem p = new PackItem();
        // Count 1, with attributes from CreateEquipment for this strength and the player.
        p.setData(id, AttrsUnit.GetGoodsType("装备"), 1, GoodsUnit.CreateEquipment(id, strength, MyApp.playerAttack));
        return p;
    }

    private static double atk() {
        return AttrsUnit.GetAttackAttrsValue("物攻", MyApp.playerAttack, AttrsUnit.AttackAttrsValueType.Source);
    }

    private String roleTexts() {
        return GameHost.texts(host.main.findViewById(R.id.role_layout));
    }

    private static String line(String texts, String name) {
        // Matches "name:" at the start, so a line only starting with the same text but no colon
        // right after is skipped.
        for (String l : texts.split("\n")) if (l.startsWith(name + ":")) return l;
        throw new AssertionError("no " + name + " in " + texts);
    }

    private static List<GoodsShowView> cards(Dialog d) {
        List<GoodsShowView> cards = new ArrayList<>();
        android.view.ViewGroup main = d.findViewById(R.id.packitem_main);
        // Every child of packitem_main is taken to be a GoodsShowView.
        for (int i = 0; i < main.getChildCount(); i++) cards.add((GoodsShowView) main.getChildAt(i));
        return cards;
    }

    /** Taps a button drawn on the first item card of the newest dialog. */
    @SuppressWarnings("unchecked")
    private void card(String text) {
        // The newest dialog holds the card just opened.
        Dialog d = GameHost.dialogs().get(GameHost.dialogs().size() - 1);
        GoodsShowView v = cards(d).get(0);
        // Drawing fills buttons and points, which the reflection below reads.
        GameHost.drawn(v);
        try {
            Field b = GoodsShowView.class.getDeclaredField("buttons"), p = GoodsShowView.class.getDeclaredField("points");
            b.setAccessible(true);
            p.setAccessible(true);
            // A label's index in buttons is also its rectangle's index in points.
            int i = Arrays.asList((String[]) b.get(v)).indexOf(text);
            if (i < 0) throw new AssertionError("no button " + text + " in " + Arrays.toString((String[]) b.get(v)));
            RectF r = ((List<RectF>) p.get(v)).get(i);
            // Resetting toasts makes host.toast() report only what this tap shows.
            ShadowToast.reset();
            tapAt(v, r.centerX(), r.centerY());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

}
