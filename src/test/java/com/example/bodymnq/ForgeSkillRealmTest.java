/*
 * Drives the 锻造, 技能 and 境界 bottom menus of the Main activity that a GameHost holds, and checks
 * both the text on screen and the saved state in MyApp.playerData and the DAO session. Each test
 * first calls start, which launches under a new account and creates a player, then opens a page
 * with host.tapMenu. Custom views are tapped through touch, which draws them first. Gold and
 * stones are read just before each tap and compared just after, because the running battle keeps
 * changing them. Timed states are set back directly instead of waited for, and host.until and
 * host.run let the page catch up before labels are read.
 */
package com.example.bodymnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.data.SkillSaveData;
import com.example.bodymnq.database.AttrsConvert;
import com.example.bodymnq.database.Slot;
import com.example.bodymnq.forge.ForgeButton;
import com.example.bodymnq.forge.ForgeUnit;
import com.example.bodymnq.planeat.PlaneAtListener;
import com.example.bodymnq.planeat.PlaneAtUnit;
import com.example.bodymnq.planeat.PlaneAtUnit.Divination;
import com.example.bodymnq.planeat.PlaneAtUnit.PlaneAtStatus;
import com.example.bodymnq.planeat.PlayerPlaneAt;
import com.example.bodymnq.player.EquipmentUnit;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.player.PlayerUnit;
import com.example.bodymnq.view.PackLab;
import com.example.bodymnq.view.PlaneAtView;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom menus 锻造, 技能 and 境界 (J28-J34) played through Main, and the rules they rest on. The idle
 * battle keeps running (gold, 强化石 and skill progress come in), so amounts are read right before
 * and after a tap, which runs on the main thread with the battle's rewards queued behind it.
 * Long waits are replaced by the state the game itself would hold once the time has passed: the
 * last gather time a minute back, the breach start 60 s back, the divination a day back.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgeSkillRealmTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets its own GameHost.
     */
    private final GameHost host = new GameHost();

    /**
     * Runs after every test, including a failed one, so the next test's launch does not share a
     * running host.
     */
    @After
    public void close() {
        host.close();
    }

    // ---- 锻造 ----

    // J28 槽位强化: a slot shows level, cost and chance; 强化 without the cost refuses, with it pays, rises and strengthens the worn weapon
    @Test
    public void j28SlotEnhancement() {
        start("slot");
        // slotPage has selected the 武器 row, so the title, chance and cost labels below all
        // describe slot 0.
        ForgeButton weapon = slotPage();
        assertEquals("武器   0  →  1", host.text(R.id.forge_slot_title));
        assertEquals("成功率:100%", host.text(R.id.forge_slot_pro));
        // The amount held changes with the battle, so only the needed part is fixed: 50 gold and 1
        // 强化石 for level 0 → 1.
        assertTrue(texts(R.id.forge_slot_l1).matches("金币:\\d+/50\n") && texts(R.id.forge_slot_l2).matches("强化石:\\d+/1\n"));
        enhance(weapon);
        // The new player lacks that cost, so the tap is refused and the slot stays at 0.
        assertEquals("条件不足无法强化", host.toast());
        assertEquals(0, MyApp.playerData.getEquip().GetSlot(0));

        gift();
        // Wears the sword so that the slot bonus shows up in the player's 物攻.
        EquipmentUnit.WearOrTake(GameHost.item("铁剑"));
        double atk = atk(), gold = MyApp.playerData.getGold();
        long stones = GoodsUnit.GetGoodsNum(2L);
        enhance(weapon);
        assertEquals(1, MyApp.playerData.getEquip().GetSlot(0));
        assertEquals(gold - 50, MyApp.playerData.getGold(), 1e-6);
        assertEquals(stones - 1, GoodsUnit.GetGoodsNum(2L));
        assertTrue("the worn sword gains the slot bonus", atk() > atk);
        assertEquals("强化成功", host.toast());
        // Advances the host so the labels read below show level 1; the toast and the level above
        // were checked right after the tap.
        host.run(1500);
        assertEquals("物攻增强:5%\n", texts(R.id.forge_slot_al1));
        assertEquals("物攻增强:2%\n", texts(R.id.forge_slot_adl1));
        // The chance for the next step, 1 → 2, is 70%, down from 100%.
        assertEquals("成功率:70%", host.text(R.id.forge_slot_pro));
        assertEquals("武器   1  →  2", host.text(R.id.forge_slot_title));
        assertTrue(GameHost.drawn(weapon).contains("+1"));
    }

    // J29 装备强化: the picker puts the worn sword in; 强化 pays, rolls and shows +1; without 强化石 it refuses
    @Test
    public void j29EquipmentEnhancement() {
        start("eq");
        gift();
        EquipmentUnit.WearOrTake(GameHost.item("铁剑"));
        // Slot 0 of the equipment holds the worn sword; pick matches by identity, so this exact
        // object has to be passed to it.
        PackItem sword = MyApp.playerData.getEquip().getEquipment(0);
        strengthPage();
        pick(sword);
        assertEquals("+0", host.text(R.id.forge_strength_now));
        assertEquals("+1", host.text(R.id.forge_strength_next));
        assertEquals("成功率：100%", host.text(R.id.forge_strength_pro));
        assertTrue(texts(R.id.forge_strength_l2).matches("强化石:\\d+/1\n"));
        double atk = atk(), gold = MyApp.playerData.getGold();
        long stones = GoodsUnit.GetGoodsNum(2L);
        // The first strengthening costs 20 gold and 1 强化石, and at +0 it always succeeds.
        host.main.findViewById(R.id.forge_strength_begin).performClick();
        assertEquals(1, sword.getEquipmentData().getIntensify());
        assertEquals(gold - 20, MyApp.playerData.getGold(), 1e-6);
        assertEquals(stones - 1, GoodsUnit.GetGoodsNum(2L));
        assertTrue("worn: its stats are taken off and put back at +1", atk() > atk);
        assertEquals("+1成功", host.text(R.id.forge_strength_result));
        assertEquals("+1成功", host.toast());
        assertEquals("+2", host.text(R.id.forge_strength_next));
        assertEquals("成功率：80%", host.text(R.id.forge_strength_pro));

        // Removes every 强化石; the count is a long, but Sub takes an int.
        GoodsUnit.Sub(2L, (int) GoodsUnit.GetGoodsNum(2L));
        gold = MyApp.playerData.getGold();
        // click resets the toasts first, so the refusal toast is the only one left to read.
        click(R.id.forge_strength_begin);
        assertEquals("材料不足无法强化", host.toast());
        assertEquals(1, sword.getEquipmentData().getIntensify());
        // A refused tap charges no gold and leaves the item at +1.
        assertEquals(gold, MyApp.playerData.getGold(), 1e-6);

        // a double tap picks another item: the cell shows its quality frame, not the sword's
        PackItem armour = new PackItem();
        // The second argument is 1 when the sword's strength is 5 and 5 otherwise, so the armour
        // never matches the sword and draws a different frame.
        armour.setData(2L, AttrsUnit.GetGoodsType("装备"), 1, GoodsUnit.CreateEquipment(2L, sword.getEquipmentData().getStrength() == 5 ? 1 : 5, MyApp.playerAttack));
        GoodsUnit.Add(armour);
        PackLab cell = host.main.findViewById(R.id.forge_strength_item);
        // Two bitmaps of the cell's size: after is a mutable copy of before, so the two renderings
        // can be compared pixel by pixel.
        android.graphics.Bitmap before = android.graphics.Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), android.graphics.Bitmap.Config.ARGB_8888), after = before.copy(before.getConfig(), true);
        cell.draw(new android.graphics.Canvas(before));
        // This tap lands on the filled cell; the tap inside pick that follows turns it into the
        // double tap.
        touch(cell, 20, 20);
        pick(armour);
        assertEquals(armour, cell.getItem());
        cell.draw(new android.graphics.Canvas(after));
        // Samples a pixel a tenth of the way in from the left edge, at half height; it has to
        // change once the armour is in the cell.
        org.junit.Assert.assertNotEquals(before.getPixel(cell.getWidth() / 10, cell.getHeight() / 2), after.getPixel(cell.getWidth() / 10, cell.getHeight() / 2));
    }

    // J29 装备强化 of a pack item with the last 强化石: the stack leaves the pack, the picked item still gets the +1
    @Test
    public void strengthenPackItemWithLastStone() {
        start("last");
        gift();
        // This sword stays in the pack and is not worn.
        PackItem sword = GameHost.item("铁剑");
        // Leaves exactly one 强化石: for example, 5 held minus 4 gives 1.
        GoodsUnit.Sub(2L, (int) GoodsUnit.GetGoodsNum(2L) - 1);
        strengthPage();
        pick(sword);
        host.main.findViewById(R.id.forge_strength_begin).performClick();
        // Paying the last stone empties the stack, yet the picked reference still receives the
        // level.
        assertEquals(0, GoodsUnit.GetGoodsNum(2L));
        assertEquals(1, sword.getEquipmentData().getIntensify());
        assertEquals("+1成功", host.text(R.id.forge_strength_result));
        assertEquals("+1", host.text(R.id.forge_strength_now));
    }

    // 强化 rules: a failed roll still pays; the top slot refuses without paying; the cost scales with the item's realm
    @Test
    public void forgeRollsAndCost() {
        start("roll");
        gift();
        EquipmentUnit.WearOrTake(GameHost.item("铁剑"));
        // Raises the slot to 1 directly, without paying, so the next roll is the 1 → 2 one.
        MyApp.playerData.getEquip().RaiseSlot(0);
        // Loads the slot row with key 0 (the weapon) and sets entry 1 of its chance list to 0. The
        // page then shows 0% and the roll cannot succeed.
        Slot slot = MyApp.daoSession.getSlotDao().load(0L);
        slot.getPro().set(1, new JsonPrimitive(0));
        // The update is saved so that the page, which reads the DAO, sees the changed chance.
        MyApp.daoSession.getSlotDao().update(slot);
        ForgeButton weapon = slotPage();
        assertEquals("成功率:0%", host.text(R.id.forge_slot_pro));
        double gold = MyApp.playerData.getGold();
        long stones = GoodsUnit.GetGoodsNum(2L);
        enhance(weapon);
        assertEquals(1, MyApp.playerData.getEquip().GetSlot(0));
        // The 1 → 2 step costs 150 gold and 2 强化石, and a failed roll still takes them.
        assertEquals(gold - 150, MyApp.playerData.getGold(), 1e-6);
        assertEquals(stones - 2, GoodsUnit.GetGoodsNum(2L));
        assertEquals("强化失败", host.toast());

        // Two direct raises bring the slot to 3, the highest level.
        MyApp.playerData.getEquip().RaiseSlot(0);
        MyApp.playerData.getEquip().RaiseSlot(0);
        ForgeButton armour = host.main.findViewById(R.id.forge_slot_yifu);
        // Selecting another row and then the weapon again redraws the weapon row with its new
        // level.
        touch(armour, 10, armour.getHeight() / 2f);
        touch(weapon, 10, weapon.getHeight() / 2f);
        host.run(300);
        assertEquals("武器   +3 最高", host.text(R.id.forge_slot_title));
        assertEquals("已是最高", host.text(R.id.forge_slot_pro));
        gold = MyApp.playerData.getGold();
        enhance(weapon);
        // At the highest level the tap refuses before charging anything.
        assertEquals("槽位已强化至最高", host.toast());
        assertEquals(3, MyApp.playerData.getEquip().GetSlot(0));
        assertEquals(gold, MyApp.playerData.getGold(), 1e-6);

        // Sets entry 1 of the strength table's first row to 0, so the roll from +0 to +1 fails.
        AttrsConvert strength = ForgeUnit.GetStrengthData();
        strength.getData().get(0).getAsJsonArray().set(1, new JsonPrimitive(0));
        MyApp.daoSession.getAttrsConvertDao().update(strength);
        // Tops up the stones so the strength cost is covered after the slot spending above.
        GoodsUnit.Add(2L, 10);
        strengthPage();
        pick(MyApp.playerData.getEquip().getEquipment(0));
        gold = MyApp.playerData.getGold();
        host.main.findViewById(R.id.forge_strength_begin).performClick();
        assertEquals("强化失败", host.text(R.id.forge_strength_result));
        assertEquals(0, MyApp.playerData.getEquip().getEquipment(0).getEquipmentData().getIntensify());
        // The failed roll still charges the 20 gold, and the sword stays at +0.
        assertEquals(gold - 20, MyApp.playerData.getGold(), 1e-6);

        // An item of 筑基中期 ([1,1]) counts 1 + 3·1 + 1·2 = 6 realm steps: six times the cost.
        com.example.bodymnq.database.Equipment iron = MyApp.daoSession.getEquipmentDao().load(1L);
        // Gives template 1 a condition whose realm pair is [1,1]; ForgeUnit.GetAddNum turns that
        // into the multiplier.
        iron.setCondition(com.google.gson.JsonParser.parseString("[[33,[1,1]]]").getAsJsonArray());
        MyApp.daoSession.getEquipmentDao().update(iron);
        assertEquals(6, ForgeUnit.GetAddNum(MyApp.playerData.getEquip().getEquipment(0)));
        host.run(1500);
        // Once the page refreshes, the stone cost reads /6, which is 1 × 6.
        assertTrue(texts(R.id.forge_strength_l2).endsWith("/6\n"));
        // Leaves 5 stones, one short of the 6 needed.
        GoodsUnit.Sub(2L, (int) GoodsUnit.GetGoodsNum(2L) - 5);
        click(R.id.forge_strength_begin);
        assertEquals("材料不足无法强化", host.toast());
        assertEquals(5, GoodsUnit.GetGoodsNum(2L));
    }

    // ---- 技能 ----

    // J30 技能: 普通攻击 shows its level, progress from battle use and the next level's conditions; 升级 works only when they hold
    @Test
    public void j30SkillUpgrade() {
        start("skill");
        host.tapMenu(R.id.main_menu_bottom, "技能");
        // Row 0 shows skill 0 of MyApp.playerData.getSkill(), 普通攻击.
        View row = ((ViewGroup) host.main.findViewById(R.id.skill_layout)).getChildAt(0);
        SkillSaveData attack = MyApp.playerData.getSkill().get(0);
        assertEquals("普通攻击Lv1", rowText(row, R.id.skill_lab_name));
        assertEquals("1倍物攻", rowText(row, R.id.skill_lab_explain));
        // Waits up to 60 s of battle. Progress is a string, so the check compares it with "0".
        host.until("battle use raises the progress", 60000, () -> !rowText(row, R.id.skill_lab_progress).equals("0"));
        assertEquals(attack.getProgress(), rowText(row, R.id.skill_lab_progress));
        // The upc button opens the condition panel that holds the l1/l2 lines and the 升级 label.
        row.findViewById(R.id.skill_lab_upc).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.skill_lab_condition).getVisibility());
        host.run(1200);
        // Going from Lv1 to Lv2 needs 50 熟练度 and 100 gold.
        assertTrue(GameHost.texts(row.findViewById(R.id.skill_lab_l1)).matches("熟练度:\\d+/50\n"));
        assertTrue(GameHost.texts(row.findViewById(R.id.skill_lab_l2)).matches("金币:\\d+/100\n"));
        TextView up = row.findViewById(R.id.skill_lab_up);
        // The label is grey, 0xFF767676, while a condition is unmet, and tapping it then changes
        // nothing.
        assertEquals(0xFF767676, up.getCurrentTextColor());
        up.performClick();
        // getLv counts from 0, while the name shows it plus one: getLv 0 shows Lv1, and getLv 1
        // shows Lv2.
        assertEquals(0, attack.getLv());

        // Adds 50 to whatever the battle gave, so progress reaches at least 50.
        attack.addProgress("50");
        AttrsUnit.SetPlayerDataValue("金币", 100, Unit.ComFlag.Add);
        host.run(1200);
        // The label turns red, 0xFFFF0000, once both conditions hold.
        assertEquals(0xFFFF0000, up.getCurrentTextColor());
        double gold = MyApp.playerData.getGold();
        up.performClick();
        assertEquals(1, attack.getLv());
        // The level is also copied into the combat skill with id 1 that playerAttack uses.
        assertEquals(1, MyApp.playerAttack.skill.getLevel(1L));
        assertEquals(gold - 100, MyApp.playerData.getGold(), 1e-6);
        assertEquals("普通攻击Lv2", rowText(row, R.id.skill_lab_name));
        assertEquals("1.1倍物攻", rowText(row, R.id.skill_lab_explain));
        // The next level, Lv2 → Lv3, needs 200 熟练度.
        assertTrue(GameHost.texts(row.findViewById(R.id.skill_lab_l1)).endsWith("/200\n"));
    }

    // Skill level rules: both the progress and the cost must hold; at the last level it shows Max and goes no further
    @Test
    public void skillLevelConditions() {
        start("lv");
        gift();
        // Uses the 斩击秘籍 from the gift (goods id 3), which appends 斩击 as skill 1.
        GoodsUnit.Use(3L, 1);
        SkillSaveData slash = MyApp.playerData.getSkill().get(1);
        assertEquals("斩击Lv1", slash.getShowName());
        // With progress 0 of the 5 needed, LevelUp does nothing.
        slash.LevelUp();
        assertEquals("progress 0 of 5", 0, slash.getLv());
        slash.setProgress("5");
        // Takes away all gold by subtracting the current amount.
        AttrsUnit.SetPlayerDataValue("金币", MyApp.playerData.getGold(), Unit.ComFlag.Sub);
        slash.LevelUp();
        assertEquals("no gold", 0, slash.getLv());
        AttrsUnit.SetPlayerDataValue("金币", 100, Unit.ComFlag.Add);
        slash.LevelUp();
        assertEquals(1, slash.getLv());
        // 斩击 has a single step, so after one level-up it is at its maximum and has no next
        // condition.
        assertTrue(slash.isMax());
        assertNull(slash.getCondition());
        AttrsUnit.SetPlayerDataValue("金币", 1000, Unit.ComFlag.Add);
        double gold = MyApp.playerData.getGold();
        // At the maximum LevelUp neither raises the level nor takes the gold just added.
        slash.LevelUp();
        assertEquals(1, slash.getLv());
        assertEquals(gold, MyApp.playerData.getGold(), 1e-6);

        host.tapMenu(R.id.main_menu_bottom, "技能");
        View row = ((ViewGroup) host.main.findViewById(R.id.skill_layout)).getChildAt(1);
        assertEquals("斩击Max", rowText(row, R.id.skill_lab_name));
        row.findViewById(R.id.skill_lab_upc).performClick();
        // For a skill at its maximum, the upc button leaves the condition panel hidden.
        assertEquals(View.GONE, row.findViewById(R.id.skill_lab_condition).getVisibility());
    }

    // ---- 境界 ----

    // J31 聚能: a minute's gather at the shown speed lands in 丹田; the 聚能阵 ad adds 30 minutes and speeds it 1.5×
    @Test
    public void j31GatherAndBoost() {
        start("gather");
        realmPage();
        // The speed is per minute, and the label shows it truncated to an int.
        double speed = pa().getLastGatherSpeed();
        assertEquals("元能聚集速度:" + (int) speed + "/分钟", host.text(R.id.planeat_gather_speed));
        assertEquals("聚能阵:0秒   +", host.text(R.id.planeat_gather));
        double energy = pa().getEnergy();
        // Sets the last gather time back one balance period, so the next gather tick credits
        // exactly one period at the current speed.
        pa().setLastGatherTime(System.currentTimeMillis() - PlaneAtUnit.GatherBalanceTime);
        host.until("a minute's gather", 10000, () -> pa().getEnergy() != energy);
        // The energy went up by exactly one period's speed.
        assertEquals(energy + speed, pa().getEnergy(), 1e-6);
        host.run(1200);
        // The label truncates the energy, and the 丹田 limit at this realm is 1000.
        assertEquals("丹田元能:" + (int) (energy + speed) + "/1000", host.text(R.id.planeat_energy));

        click(R.id.planeat_gather);
        Dialog d = host.waitDialog("聚能阵时间");
        // None of the 10 daily 聚能阵 ads has been used yet.
        assertTrue(GameHost.texts(d.getWindow().getDecorView()).contains("剩余次数:0/10"));
        d.findViewById(R.id.alter_ok).performClick();
        assertEquals(0, host.playAd());
        // 30 minutes in ms, and more than 29 minutes because the countdown may already have
        // ticked.
        assertTrue(pa().getGatherTime() > 29 * 60000 && pa().getGatherTime() <= 30 * 60000);
        // "29分5" means 29 minutes and 50–59 seconds are left, so the countdown is within its first
        // ten seconds.
        host.until("the 聚能阵 countdown on the page", 5000, () -> host.text(R.id.planeat_gather).startsWith("聚能阵:29分5"));
        assertEquals(speed * 1.5, pa().getLastGatherSpeed(), 1e-6);
        assertEquals("元能聚集速度:" + (int) (speed * 1.5) + "/分钟", host.text(R.id.planeat_gather_speed));
    }

    // J32 吸收/转化: 吸收 fills 丹田 from storage up to its limit, then refuses; 转化 gives 1 元晶 per 50000, then refuses below it
    @Test
    public void j32AbsorbAndConvert() {
        start("absorb");
        realmPage();
        // 120500 in storage is more than enough to fill 丹田.
        pa().setEnergyStorage(120500);
        double energy = pa().getEnergy();
        click(R.id.planeat_energy_absorb);
        assertEquals(1000, pa().getEnergy(), 1e-6);
        // Storage gives only the room left: from 0 energy, 1000 is taken and 119500 remains.
        assertEquals(120500 - (1000 - energy), pa().getEnergyStorage(), 1e-6);
        click(R.id.planeat_energy_absorb);
        // A full 丹田 refuses, and storage stays unchanged.
        assertEquals("丹田元能已满，无法吸收", host.toast());
        assertEquals(120500 - (1000 - energy), pa().getEnergyStorage(), 1e-6);

        pa().setEnergyStorage(120500);
        // At 50000 per 元晶, 120500 gives 2 元晶 and leaves 20500.
        click(R.id.planeat_energy_convert);
        assertEquals(2, MyApp.playerData.getYuanJing(), 1e-6);
        assertEquals(20500, pa().getEnergyStorage(), 1e-6);
        // The storage label shows the amount over the 150000 cap.
        assertEquals("20500/150000", host.text(R.id.planeat_energy_storage_text));
        host.run(1200);
        assertEquals("2", host.text(R.id.main_yuanjing));
        click(R.id.planeat_energy_convert);
        // 20500 is below 50000, so the conversion refuses and 元晶 stays at 2.
        assertEquals("元能储存器中无足够元能无法进行转换", host.toast());
        assertEquals(2, MyApp.playerData.getYuanJing(), 1e-6);
    }

    // Gather rules: boosts (聚能阵 ×1.5, +2 while breaching, +1.5 after success), overflow into storage up to its cap or into 元晶, offline minutes, absorb and convert bounds
    @Test
    public void gatherRules() {
        start("rules");
        PlayerPlaneAt pa = pa();
        double base = pa.getLastGatherSpeed();
        // A minute of 聚能阵; GatherGo recalculates the speed from the boosts now active.
        pa.addGatherTime(60000);
        pa.GatherGo(System.currentTimeMillis());
        assertEquals(base * 1.5, pa.getLastGatherSpeed(), 1e-6);
        pa.setStatus(PlaneAtStatus.Breach);
        // The boosts add up: 聚能阵 1.5 plus 2 for breaching gives 3.5 × base.
        assertEquals(base * 3.5, pa.getLastGatherSpeed(), 1e-6);
        pa.setStatus(PlaneAtStatus.Success);
        // Success counts 1.5 instead of 2: 1.5 + 1.5 = 3 × base.
        assertEquals(base * 3, pa.getLastGatherSpeed(), 1e-6);
        pa.setGatherTime(0);
        pa.setStatus(PlaneAtStatus.Wait);
        pa.GatherGo(System.currentTimeMillis());
        // With no 聚能阵 time and status Wait, the speed returns to the base.
        assertEquals(base, pa.getLastGatherSpeed(), 1e-6);

        pa.setEnergy(950);
        // 950 + 101: 50 fills 丹田 to 1000, and the remaining 51 goes to storage.
        pa.CompareGather(101);
        assertEquals(1000, pa.getEnergy(), 1e-6);
        assertEquals(51, pa.getEnergyStorage(), 1e-6);
        assertEquals(150000, pa.GetEnergyStorageLimit(), 1e-6);
        pa.setEnergyStorage(149990);
        // 丹田 is full, so all 101 goes to storage, and storage stops at 150000.
        pa.CompareGather(101);
        assertEquals("storage stops at its cap", 150000, pa.getEnergyStorage(), 1e-6);
        MyApp.playerData.getAutoSetting().setEnergyAutoConvert(true);
        pa.setEnergyStorage(199900);
        // 199900 + 100 = 200000, which is left as it is while auto convert is on.
        pa.CompareGather(100);
        assertEquals("one 150000 unit is not converted", 200000, pa.getEnergyStorage(), 1e-6);
        pa.setEnergyStorage(299900);
        // 299900 + 200 = 300100, which ends as 2 元晶 with 100 left in storage.
        pa.CompareGather(200);
        assertEquals(2, MyApp.playerData.getYuanJing(), 1e-6);
        assertEquals(100, pa.getEnergyStorage(), 1e-6);
        MyApp.playerData.getAutoSetting().setEnergyAutoConvert(false);

        // An hour away: the catch-up (and the next live tick) credit sixty minutes.
        pa.setEnergy(0);
        pa.setEnergyStorage(0);
        // An hour of balance periods plus 500 ms since the last gather.
        pa.setLastGatherTime(System.currentTimeMillis() - 60 * PlaneAtUnit.GatherBalanceTime - 500);
        // Catches up on the time away; the null listener means no breach events are reported.
        pa.LeaveBalance(null);
        // Waits until the hour's energy is credited across 丹田 and storage.
        host.until("the hour's gather", 10000, () -> pa.getEnergy() + pa.getEnergyStorage() >= 60 * base);
        host.run(1500);
        assertEquals(1000, pa.getEnergy(), 1e-6);
        // 丹田 caps at 1000 and the rest of the hour goes to storage, so 60·base has to exceed 1000
        // here.
        assertEquals(60 * base - 1000, pa.getEnergyStorage(), 1e-6);

        pa.setEnergy(700);
        pa.setEnergyStorage(200);
        // Storage holds less than the 300 of room, so all 200 moves: 700 + 200 = 900, and storage
        // is left at 0.
        pa.Absorb();
        assertEquals(900, pa.getEnergy(), 1e-6);
        assertEquals(0, pa.getEnergyStorage(), 1e-6);
        pa.setEnergyStorage(99999);
        // 99999 gives one 元晶 and leaves 49999; the second call returns false because 49999 is
        // below 50000.
        assertTrue(pa.ManualToYuanJing());
        assertEquals(3, MyApp.playerData.getYuanJing(), 1e-6);
        assertEquals(49999, pa.getEnergyStorage(), 1e-6);
        assertFalse(pa.ManualToYuanJing());
    }

    // J33 卜卦: within the day a tap only offers the ad; the ad re-rolls the sign and resets its timer; a day later a tap rolls
    @Test
    public void j33Divination() {
        start("di");
        realmPage();
        // The time of the sign rolled for the new player.
        long rolled = pa().getDivinationTime();
        click(R.id.planeat_di_begin);
        Dialog d = host.waitDialog("观看广告可卜卦一次");
        // Within the day a tap only offers an ad, and 0 of its 15 daily uses have been spent.
        assertTrue(GameHost.texts(d.getWindow().getDecorView()).contains("剩余次数0/15"));
        // Cancelling keeps both the sign and its time.
        d.findViewById(R.id.alter_cancel).performClick();
        host.step();
        assertEquals(rolled, pa().getDivinationTime());

        click(R.id.planeat_di_begin);
        host.waitDialog("观看广告可卜卦一次").findViewById(R.id.alter_ok).performClick();
        assertEquals(0, host.playAd());
        assertTrue("re-rolled", pa().getDivinationTime() > rolled);
        // The ad's re-roll is counted against the daily limit.
        assertEquals(1, MyApp.playerData.getAdInfo().getDivinationChangeCount());
        host.run(1200);
        assertEquals("卦象:" + PlaneAtUnit.GetDivinationStr(pa().getDivination()), host.text(R.id.planeat_di));
        // The re-roll restarted the day-long timer, so about 23 h 59 min remain.
        assertTrue(host.text(R.id.planeat_di_time).startsWith("刷新时间:23小时59分"));

        // Moves the last roll a full divination period plus 1 s into the past.
        long dayAgo = System.currentTimeMillis() - PlaneAtUnit.DivinationTime - 1000;
        pa().setDivinationTime(dayAgo);
        click(R.id.planeat_di_begin);
        // The tap rolled a new sign at once, so the roll time is within the last 5 s.
        assertTrue("a day later a tap rolls", System.currentTimeMillis() - pa().getDivinationTime() < 5000);
    }

    // J34 突破: not ready it does nothing and says why; ready, the breakthrough logs its events and succeeds: the top bar shows the new realm
    @Test
    public void j34Breakthrough() {
        start("up");
        realmPage();
        // 150 energy is on hand, but the level condition is not met, so the tap changes nothing.
        pa().setEnergy(150);
        click(R.id.planeat_up);
        assertEquals(PlaneAtStatus.Wait, pa().getStatus());
        assertEquals(150, pa().getEnergy(), 1e-6);
        host.run(1200);
        assertEquals("条件不足无法突破", host.text(R.id.planeat_up_pro));

        // Raising the level meets the second condition, so both are now met (2/2).
        PlayerUnit.LevelUp(false);
        host.run(1200);
        assertEquals("成功率:100%   重伤率:20%", host.text(R.id.planeat_up_pro));
        assertEquals("晋升条件      2/2", host.text(R.id.planeat_co));
        click(R.id.planeat_up);
        assertEquals(PlaneAtStatus.Breach, pa().getStatus());
        // Starting the breach costs 100: 150 − 100 = 50.
        assertEquals("the cost is paid", 50, pa().getEnergy(), 1e-6);
        // Waits for the first timed event line after 准备突破 and 开始突破.
        host.until("the first 5 s event", 20000, () -> host.text(R.id.planeat_info).split("\n").length >= 3);
        assertTrue(host.text(R.id.planeat_info).startsWith("准备突破\n开始突破\n"));
        // The page built anew (as Main.init builds it on a new activity) keeps one breach thread and one gather tick
        ConstraintLayout layout = host.main.findViewById(R.id.main_layout);
        layout.removeView(host.main.findViewById(R.id.planeat_main));
        // The same player state now backs two PlaneAtView builds.
        new PlaneAtView(host.main, layout);
        // A large 聚能阵 time, so the gather ticks can be counted by how much it drops.
        pa().setGatherTime(600000);
        long from = System.currentTimeMillis();
        // Sets the breach start back one full breach time, so it ends on its next check.
        pa().setBreachTime(System.currentTimeMillis() - PlaneAtUnit.BreachTime);
        host.until("the breakthrough's end", 20000, () -> pa().getStatus() != PlaneAtStatus.Breach);
        host.run(5200);
        // The 聚能阵 time may drop by at most the elapsed ms plus 1 s; a second tick per second would
        // make it drop about twice as fast.
        assertTrue("one gather tick a second", 600000 - pa().getGatherTime() <= System.currentTimeMillis() - from + 1000);
        assertEquals(PlaneAtStatus.Success, pa().getStatus());
        assertTrue(host.text(R.id.planeat_info).endsWith("恭喜你突破成功\n"));
        assertEquals("境界:炼气一层", host.text(R.id.main_pla));
        assertTrue(host.text(R.id.planeat_up_pro).startsWith("突破成功,修炼提速中"));
        // Energy stays at 50, and the new realm's 丹田 limit is 2000.
        assertEquals("丹田元能:50/2000", host.text(R.id.planeat_energy));
        assertEquals("等级:2/4\n元能:50/300\n", texts(R.id.planeat_co_l1) + texts(R.id.planeat_co_l2)); // 炼气二层's conditions
        // Neither condition of the next realm is met yet.
        assertEquals("晋升条件      0/2", host.text(R.id.planeat_co));
    }

    // Breakthrough rules: the sign moves the shown chance; back after a breach's end, its 12 rolls replay and a failure keeps the realm; the top realm goes no further
    @Test
    public void breakthroughOutcomes() {
        start("fail");
        PlayerUnit.LevelUp(false);
        // Two realm steps up to 炼气二层, without any breach.
        PlayerUnit.PlaneAtUp();
        PlayerUnit.PlaneAtUp();
        // 炼气二层: 80% before the sign.
        int[] shown = {100, 100, 90, 80, 70, 60, 40};
        Divination[] signs = {Divination.MaxLuck, Divination.GoodLuck, Divination.Luck, Divination.Normal, Divination.UnLuck, Divination.BigUnLuck, Divination.MaxUnLuck};
        for (int i = 0; i < signs.length; i++) {
            pa().setDivination(signs[i]);
            // The string itself is the failure message, so a mismatch prints what was shown; for
            // example, Luck shows 90 and UnLuck 70.
            assertTrue(pa().getBreachProStr(true), pa().getBreachProStr(true).startsWith("成功率:" + shown[i] + "%"));
        }

        // A breach with no chance left, started 61 s before the player came back.
        long started = System.currentTimeMillis() - PlaneAtUnit.BreachTime - 1000;
        pa().setStatus(PlaneAtStatus.Breach);
        pa().setBreachTime(started);
        pa().setBreachLastTime(started);
        // A chance of 0 makes every one of the replayed rolls fail.
        pa().setBreachPro(0);
        List<String> log = new ArrayList<>();
        // Collects the text of all four event kinds in the order they arrive.
        PlaneAtListener.BreachListener listener = new PlaneAtListener.BreachListener() {
            public void onBreachReady(String t) { log.add(t); }
            public void onBreachStart(String t) { log.add(t); }
            public void onBreachGo(String t) { log.add(t); }
            public void onBreachEnd(String t) { log.add(t); }
        };
        // Replays, without waiting, the breach that ran while the player was away.
        pa().LeaveBalance(listener);
        // No ready or start event is logged, because those happened before the player left; 12
        // roll events and the end make 13.
        assertEquals("12 rolls and the end", 13, log.size());
        assertTrue(log.get(12).contains("你突破失败了"));
        assertEquals("炼气二层", AttrsUnit.GetPlaneAtStr(MyApp.playerData.getPla()));
        // A failure can end in 重伤 (Injury) or back at Wait; either way the realm stays 炼气二层.
        if (pa().getStatus() == PlaneAtStatus.Injury)
            assertTrue(pa().getBreachProStr(false).startsWith("突破失败，重伤恢复中"));
        else assertEquals(PlaneAtStatus.Wait, pa().getStatus());

        pa().setStatus(PlaneAtStatus.Wait);
        // Three more direct steps reach 筑基中期, the highest realm.
        for (int i = 0; i < 3; i++) PlayerUnit.PlaneAtUp();
        assertEquals("筑基中期", AttrsUnit.GetPlaneAtStr(MyApp.playerData.getPla()));
        assertNull(PlayerPlaneAt.GetPlaneAtBreachCondition());
        assertEquals("已达最高境界", pa().getBreachProStr(false));
        // At the highest realm Breach neither changes the status nor sends any event, so the log
        // stays at 13.
        pa().Breach(listener);
        assertEquals(PlaneAtStatus.Wait, pa().getStatus());
        assertEquals(13, log.size());
    }

    // ---- helpers ----

    private void start(String tag) {
        // Set before launch, and nanoTime makes each account name one that no earlier launch used.
        System.setProperty("bodymnq.account", "fsr-" + tag + System.nanoTime());
        host.launch();
        // The player name is 炼, the tag and the last three digits of nanoTime.
        host.newPlayer("炼" + tag + (System.nanoTime() % 1000));
    }

    /** Opens the starter gift: 200 金币, 5 强化石, 斩击秘籍, 小还丹 and a 铁剑. */
    private static void gift() {
        // Goods id 1 is the starter gift; using one opens it.
        GoodsUnit.Use(1L, 1);
    }

    private static PlayerPlaneAt pa() {
        return MyApp.playerData.getPlaneAt();
    }

    private static double atk() {
        // Reads the Source value of 物攻 from playerAttack, which the forge tests compare before and
        // after a tap.
        return AttrsUnit.GetAttackAttrsValue("物攻", MyApp.playerAttack, AttrsUnit.AttackAttrsValueType.Source);
    }

    private void forgeTab(int tab, int pageId) {
        host.tapMenu(R.id.main_menu_bottom, "锻造");
        ViewGroup names = host.main.findViewById(R.id.forge_names);
        // Tab 0 is 槽位强化 and tab 1 is 装备强化, the order slotPage and strengthPage rely on.
        assertEquals("the tabs ForgeView lists", 2, names.getChildCount());
        touch(names.getChildAt(tab), 20, 20);
        // Waits up to 30 s for the tab's page view to be added to the activity.
        host.until("the forge tab's page", 30000, () -> host.main.findViewById(pageId) != null);
    }

    /** Opens 槽位强化 and selects the 武器 row. */
    private ForgeButton slotPage() {
        forgeTab(0, R.id.forge_slot_main);
        ForgeButton weapon = host.main.findViewById(R.id.forge_slot_wuqi);
        // A tap 10 px in from the left edge, at half height, selects the row without reaching the
        // 强化 label on the right.
        touch(weapon, 10, weapon.getHeight() / 2f);
        host.run(300);
        return weapon;
    }

    private void strengthPage() {
        forgeTab(1, R.id.forge_strength_main);
    }

    /** Taps the orange 强化 label drawn at the right end of a slot row. */
    private void enhance(ForgeButton slot) {
        // 40 px in from the right edge, at half height, where the 强化 label sits.
        touch(slot, slot.getWidth() - 40, slot.getHeight() / 2f);
    }

    /** Taps the empty item cell (a single tap opens the picker after the double-tap wait; after a tap on a filled cell, this is the double tap), picks the item's cell and confirms. */
    private void pick(PackItem item) {
        PackLab cell = host.main.findViewById(R.id.forge_strength_item);
        // On an empty cell this single tap opens the picker once the double-tap wait has passed.
        touch(cell, 20, 20);
        Dialog d = host.waitDialog("选择装备");
        host.run(300);
        // Matches by identity, so only the very object passed in is selected.
        for (PackLab lab : GameHost.labs(d)) if (lab.getItem() == item) touch(lab, 20, 20);
        d.findViewById(R.id.packshow_ok).performClick();
        // Lets the page take in the chosen item before its labels are read.
        host.run(300);
    }

    private void realmPage() {
        host.tapMenu(R.id.main_menu_bottom, "境界");
    }

    /** Draws v (custom views build their hit areas while drawing) and taps it at x,y; the tap runs at once. */
    private void touch(View v, float x, float y) {
        GameHost.drawn(v);
        // Clears earlier toasts, so host.toast returns only the one this tap raises.
        ShadowToast.reset();
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a tap that the view handles inside
        // dispatchTouchEvent.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void click(int id) {
        // Clears the toasts for the same reason as in touch.
        ShadowToast.reset();
        host.main.findViewById(id).performClick();
    }

    private String texts(int id) {
        return GameHost.texts(host.main.findViewById(id));
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

}
