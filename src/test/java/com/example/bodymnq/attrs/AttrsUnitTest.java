/*
 * Checks AttrsUnit's display, arithmetic and condition rules against fixed inputs. Number and
 * duration formatting and the attack arithmetic run on plain values and an AttackData built in the
 * test. The condition tests first create a player through GameHost and close it, then use the
 * MyApp.playerData left behind. Every condition call after that reads or changes that player, so
 * the order of steps matters: each result builds on the gold, pack and energy left by the call
 * before.
 */
package com.example.bodymnq.attrs;

import static com.example.bodymnq.attrs.AttrsUnit.AttackAttrsValueType.All;
import static com.example.bodymnq.attrs.AttrsUnit.AttackAttrsValueType.Max;
import static com.example.bodymnq.attrs.AttrsUnit.AttackAttrsValueType.Now;
import static com.example.bodymnq.attrs.AttrsUnit.GetNumberShow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.bodymnq.GameHost;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.AttackAttrs;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.database.DataHelper;
import com.example.bodymnq.database.PlayerData;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.PackItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 3: the core classes (Unit, BigDecimalUnit) through AttrsUnit, the first commit's code that
 * uses them: number display, attribute arithmetic, condition checks and costs.
 */
@RunWith(RobolectricTestRunner.class)
public class AttrsUnitTest {
    private final GameHost host = new GameHost();

    @After
    public void close() {
        host.close();
    }

    /**
     * Parses a literal JSON array, the form AttrsUnit takes for condition lists and entries.
     */
    private static JsonArray json(String s) {
        return JsonParser.parseString(s).getAsJsonArray();
    }

    /**
     * Compares all three values with a tolerance of 1e-9, so values built from strings or percents
     * still match.
     */
    private static void assertAttrs(double now, double source, double max, AttackAttrs a) {
        assertEquals("now", now, a.getNow(), 1e-9);
        assertEquals("source", source, a.getSource(), 1e-9);
        assertEquals("max", max, a.getMax(), 1e-9);
    }

    // Rule: numbers show whole; up to 7 digits as they are, longer ones as the leading digits
    // with K/M/B/T (GetNumberShow over Unit.ShowAll and Unit.Letter); fractions as percent via
    // BigDecimalUnit; durations (Unit.TimeToStr) leave out leading zero units.
    @Test
    public void numberAndTimeDisplay() {
        assertEquals("0", GetNumberShow(Unit.ShowAll(0.0)));
        // "999.99" shows as 999, so fractions are cut off, not rounded.
        assertEquals("999", GetNumberShow("999.99"));
        assertEquals("1234567", GetNumberShow(Unit.ShowAll(1234567.89)));
        // 12345678 has eight digits, more than seven, so it becomes 12 with M.
        assertEquals("12M", GetNumberShow(Unit.ShowAll(12345678.0)));
        assertEquals("123M", GetNumberShow(Unit.ShowAll(123456789.0)));
        assertEquals("1B", GetNumberShow(Unit.ShowAll(1e9)));
        assertEquals("25T", GetNumberShow(Unit.ShowAll(2.5e13)));
        // 1e16 is 10000 T, and 10000 is shown again as 10 with K, which gives 10TK.
        assertEquals("10TK", GetNumberShow(Unit.ShowAll(1e16)));

        assertEquals("123M", AttrsUnit.GetAttrsStr("气血", "123456789"));
        assertEquals("25%", AttrsUnit.GetAttrsStr("暴伤", "0.25"));
        assertEquals("7%", AttrsUnit.GetAttrsStr("物攻加成", "0.07"));
        // 3.5 seconds of cooldown shows as 3秒, cut to whole seconds.
        assertEquals("3秒", AttrsUnit.GetAttrsStr("冷却时间", "3.5"));
        assertEquals("12/s", AttrsUnit.GetAttrsStr("气血恢复", "12.5"));

        int time = AttrsUnit.GetAttrsIndexInt("持续时间");
        JsonObject label = new JsonObject();
        label.addProperty("持续时间", "升级时间");
        // 3725 is 3600 + 120 + 5 seconds, so 1小时2分5秒; the label object renames 持续时间 to 升级时间.
        JsonObject s = AttrsUnit.GetConditionStr(json("[" + time + ",3725]"), label);
        assertEquals("升级时间:", s.get("name").getAsString());
        assertEquals("1小时2分5秒", s.get("co").getAsString());
        assertTrue(s.get("has").getAsBoolean());
        // With num 2 the 3725 seconds double to 7450, which is 2小时4分10秒.
        assertEquals("2小时4分10秒", AttrsUnit.GetConditionStr(json("[" + time + ",3725]"), 2, label).get("co").getAsString());
        // 90061 is 86400 + 3600 + 60 + 1 seconds, so one of each unit from 天 down.
        assertEquals("1天1小时1分1秒", AttrsUnit.GetConditionStr(json("[" + time + ",90061]"), label).get("co").getAsString());
        // 3605 keeps the 0分 in the middle; only zero units at the front are left out, as the next
        // line's 5秒 shows.
        assertEquals("1小时0分5秒", AttrsUnit.GetConditionStr(json("[" + time + ",3605]"), label).get("co").getAsString());
        assertEquals("5秒", AttrsUnit.GetConditionStr(json("[" + time + ",5]"), label).get("co").getAsString());
    }

    // Rule: SetAttackAttrsValue computes Add/Sub/Mul/Div on the base (All sets now, base and max);
    // "n%" on Now/Max is taken of the max and Now stays within max; 攻速 runs the other way
    // (Add lowers the interval) and never goes below 500; 力量 converts into 物攻 and 气血 by
    // its attr_convert row (BigDecimalUnit.mul10).
    @Test
    public void attackArithmetic() {
        AttackData d = new AttackData();
        d.p_atk.setData(100);
        // All applies the change to now, base and max together: 100 + 20 sets all three to 120.
        AttrsUnit.SetAttackAttrsValue("物攻", d, All, "20", Unit.ComFlag.Add);
        assertAttrs(120, 120, 120, d.p_atk);
        AttrsUnit.SetAttackAttrsValue("物攻", d, All, "20", Unit.ComFlag.Sub);
        assertAttrs(100, 100, 100, d.p_atk);
        AttrsUnit.SetAttackAttrsValue("物攻", d, All, "1.5", Unit.ComFlag.Mul);
        assertAttrs(150, 150, 150, d.p_atk);
        // Division works on the current 150: 150 / 3 gives 50.
        AttrsUnit.SetAttackAttrsValue("物攻", d, All, "3", Unit.ComFlag.Div);
        assertAttrs(50, 50, 50, d.p_atk);

        d.health.setData(500, 2000, 2000);
        // 10% is taken of max 2000, so now rises by 200 from 500 to 700 and base and max stay as
        // they are.
        AttrsUnit.SetAttackAttrsValue("气血", d, Now, "10%", Unit.ComFlag.Add);
        assertAttrs(700, 2000, 2000, d.health);
        // Adding 5000 to now would give 7000, but now stays within max, so it stops at 2000.
        AttrsUnit.SetAttackAttrsValue("气血", d, Now, "5000", Unit.ComFlag.Add);
        assertAttrs(2000, 2000, 2000, d.health);
        // 25% of max 2000 is 500, so now falls from 2000 to 1500.
        AttrsUnit.SetAttackAttrsValue("气血", d, Now, "25%", Unit.ComFlag.Sub);
        assertAttrs(1500, 2000, 2000, d.health);
        // Max takes the 500 alone, so max becomes 2500 while base stays 2000 and now stays 1500.
        AttrsUnit.SetAttackAttrsValue("气血", d, Max, "500", Unit.ComFlag.Add);
        assertAttrs(1500, 2000, 2500, d.health);

        // AttackData starts 攻速 at 1500 without any setData call.
        assertAttrs(1500, 1500, 1500, d.speed);
        // For 攻速, Add shortens the interval: 1500 - 400 gives 1100.
        AttrsUnit.SetAttackAttrsValue("攻速", d, All, "400", Unit.ComFlag.Add);
        assertAttrs(1100, 1100, 1100, d.speed);
        AttrsUnit.SetAttackAttrsValue("攻速", d, All, "400", Unit.ComFlag.Sub);
        assertAttrs(1500, 1500, 1500, d.speed);
        // 1500 - 1200 would be 300, so the interval stops at the floor of 500.
        AttrsUnit.SetAttackAttrsValue("攻速", d, All, "1200", Unit.ComFlag.Add);
        assertAttrs(500, 500, 500, d.speed);
        AttrsUnit.SetAttackAttrsValue("攻速", d, All, "1000", Unit.ComFlag.Sub);
        // Adding 2000 to now would take it from 1500 to -500; the floor holds now at 500 while
        // base and max stay 1500.
        AttrsUnit.SetAttackAttrsValue("攻速", d, Now, "2000", Unit.ComFlag.Add);
        assertAttrs(500, 1500, 1500, d.speed);

        // The row inserted here pairs two entries with factors 2 and 20; the results below show
        // the first feeds 物攻 and the second 气血.
        DataHelper.InsertAttrsConvert("{\"id\":48,\"md5\":\"m\",\"data\":[[0,\"2\"],[4,\"20\"]]}");
        d.health.setData(2000);
        // 10 力量 adds 10 × 2 = 20 to 物攻 (50 to 70) and 10 × 20 = 200 to 气血 (2000 to 2200).
        AttrsUnit.SetCanComData("力量", d, 10, Unit.ComFlag.Add);
        assertAttrs(10, 10, 10, d.power);
        assertAttrs(70, 70, 70, d.p_atk);
        assertAttrs(2200, 2200, 2200, d.health);
        // Sub takes the same converted amounts back, returning 物攻 to 50 and 气血 to 2000.
        AttrsUnit.SetCanComData("力量", d, 10, Unit.ComFlag.Sub);
        assertAttrs(50, 50, 50, d.p_atk);
        assertAttrs(2000, 2000, 2000, d.health);
    }

    // Rule: a condition list passes only when every entry does (等级, 金币, 境界, 道具, 元晶, 元能),
    // amounts scale with num; GetConditionStr shows what the player has against what is needed;
    // ConditionUse takes (or gives) the amounts and the top bar shows the result.
    @Test
    public void conditionsOnAPlayer() {
        // A fixed account name makes the player created here come from the same account on every
        // run.
        System.setProperty("bodymnq.account", "attrs-conditions");
        host.launch();
        host.newPlayer("属性条件甲");
        host.close();
        // After close, MyApp.playerData still holds the player, and the steps below change it
        // directly.
        host.step();
        PlayerData pd = MyApp.playerData;
        pd.setLevel(3);
        pd.setGold(1000);
        pd.setYuanJing(0);
        pd.getPlaneAt().setEnergy(200);
        // The new player holds exactly one goods with id 1, which the conditions below name 新手礼包.
        assertEquals(1, GoodsUnit.GetGoodsNum(1L));

        // An empty list has no failing entry, so it passes.
        assertTrue(AttrsUnit.CompareCondition(json("[]")));
        // Every amount equals what the player has (level 3, gold 1000, realm [0,0], one goods 1,
        // energy 200), so an equal amount passes.
        assertTrue(AttrsUnit.CompareCondition(json("[[30,3],[25,1000],[33,[0,0]],[28,1,1],[70,200]]")));
        // The second entry asks level 4, so the list fails although the first entry passes.
        assertFalse(AttrsUnit.CompareCondition(json("[[30,3],[30,4]]")));
        assertFalse(AttrsUnit.CompareCondition(json("[[25,1001]]")));
        assertFalse(AttrsUnit.CompareCondition(json("[[33,[0,1]]]")));
        assertFalse(AttrsUnit.CompareCondition(json("[[28,1,2]]")));
        assertFalse(AttrsUnit.CompareCondition(json("[[78,1]]")));
        assertFalse(AttrsUnit.CompareCondition(json("[[70,201]]")));
        // With num 2, 500 gold becomes 1000 and passes against 1000 held; 501 becomes 1002 and
        // fails.
        assertTrue(AttrsUnit.CompareConditionNum(json("[[25,500]]"), 2));
        assertFalse(AttrsUnit.CompareConditionNum(json("[[25,501]]"), 2));

        assertCondition("金币:", "1000", "1500", false, AttrsUnit.GetConditionStr(json("[25,1500]")));
        // With factor 0.5 the 1500 needed becomes 750, which 1000 covers, so has is true.
        assertCondition("金币:", "1000", "750", true, AttrsUnit.GetConditionStr(json("[25,1500]"), 0.5));
        assertCondition("新手礼包:", "1", "2", false, AttrsUnit.GetConditionStr(json("[28,1,2]")));
        assertCondition("等级:", "3", "5", false, AttrsUnit.GetConditionStr(json("[30,5]")));
        assertCondition("境界:", "凡人", "炼气一层", false, AttrsUnit.GetConditionStr(json("[33,[0,1]]")));
        // A required amount is shown with the same K/M/B/T display, so 100000000 shows as 100M.
        assertCondition("元晶:", "0", "100M", false, AttrsUnit.GetConditionStr(json("[78,100000000]")));
        assertCondition("元能:", "200", "12M", false, AttrsUnit.GetConditionStr(json("[70,12345678]")));

        TextView gold = host.main.findViewById(R.id.main_gold);
        // With num 5 the 10 gold becomes 50, taking gold from 1000 to 950.
        AttrsUnit.ConditionUse(json("[[25,10]]"), Unit.ComFlag.Sub, false, 5);
        host.step();
        assertEquals(950, pd.getGold(), 0);
        assertEquals("950", gold.getText().toString());
        // Gold becomes 950 + 123456789 = 123457739, which the top bar shows as 123M.
        AttrsUnit.ConditionUse(json("[[25,123456789],[78,2]]"), Unit.ComFlag.Add);
        host.step();
        assertEquals("123M", gold.getText().toString());
        assertEquals("2", ((TextView) host.main.findViewById(R.id.main_yuanjing)).getText().toString());
        // 元能 drops by 50 × 2 = 100, from 200 to 100, and the one goods 1 is gone.
        AttrsUnit.ConditionUse(json("[[28,1,1],[70,50]]"), Unit.ComFlag.Sub, false, 2);
        assertEquals(0, GoodsUnit.GetGoodsNum(1L));
        assertEquals(100, pd.getPlaneAt().getEnergy(), 0);
        // 道具 is taken only when the player holds the amount.
        GoodsUnit.Add(2L, 2);
        // The player holds 2 of goods 2 and 3 are asked, so nothing is taken.
        AttrsUnit.ConditionUse(json("[[28,2,3]]"), Unit.ComFlag.Sub);
        assertEquals(2, GoodsUnit.GetGoodsNum(2L));
        // Add gives 道具 the player holds none of, and 元能.
        AttrsUnit.ConditionUse(json("[[28,20,2],[70,50]]"), Unit.ComFlag.Add);
        assertEquals(2, GoodsUnit.GetGoodsNum(20L));
        assertEquals(150, pd.getPlaneAt().getEnergy(), 0);
        // 装备 takes the 皮甲, not the 强化石 of the same id 2.
        PackItem armour = new PackItem();
        armour.setData(2L, AttrsUnit.GetGoodsType("装备"), 1, GoodsUnit.CreateEquipment(2L, 1, MyApp.playerAttack));
        GoodsUnit.Add(armour);
        // Both the armour and goods 2 share id 2; the 装备 entry must remove only the armour item.
        AttrsUnit.ConditionUse(json("[[31,2,-1,1]]"), Unit.ComFlag.Sub);
        assertFalse(pd.getPack().contains(armour));
        assertEquals(2, GoodsUnit.GetGoodsNum(2L));
        // 签到金币: 10000 for each day signed this month, the day being signed included.
        pd.setGold(0);
        // Starting from 0 gold, exactly 10000 means one day was counted.
        AttrsUnit.ConditionUse(json("[[72]]"), Unit.ComFlag.Add);
        assertEquals(10000, pd.getGold(), 0);
    }

    /**
     * Checks the four fields that GetConditionStr returns: the label, what the player has, what is
     * needed and whether it is enough.
     */
    private static void assertCondition(String name, String now, String co, boolean has, JsonObject s) {
        assertEquals(name, s.get("name").getAsString());
        assertEquals(now, s.get("now").getAsString());
        assertEquals(co, s.get("co").getAsString());
        assertEquals(has, s.get("has").getAsBoolean());
    }
}
