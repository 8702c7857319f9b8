/*
 * Maps Chinese attribute names to their positions in one shared name table, and uses those
 * positions as numeric IDs. With these IDs it reads and changes a combat AttackData object, the
 * player record in MyApp.playerData, and requirement rows stored as JSON arrays. Player-record
 * writes go through SetPlayerDataValue, which applies the change with compute, runs the gold,
 * experience and 元晶 side effects, and then repeats the same change on MyApp.playerAttack through
 * SetAttackAttrsValue. Requirement rows are checked by CompareCondition, turned into
 * name/now/co/has objects by GetConditionStr, shown by SetConditionLayout, and paid or granted by
 * ConditionUse. The remaining helpers cover plane (境界) stage bonuses, the power rating,
 * attack-range offsets and number formatting, and most of them read MyApp.daoSession tables keyed
 * by these IDs.
 */
package com.example.bodymnq.attrs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.widget.LinearLayout;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.AttackAttrs;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.attack.AttackUnit;
import com.example.bodymnq.database.AttrsColor;
import com.example.bodymnq.database.PlaneAt;
import com.example.bodymnq.database.Sign;
import com.example.bodymnq.effect.EffectUnit;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.MissionUnit;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.player.PlayerUnit;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state: every member is static and works on the shared MyApp objects it is
 * given or reads itself.
 */
public class AttrsUnit {
    public static final long UpdateTime = 20;
    /**
     * A name's position in this array is its numeric ID everywhere: condition rows, plane bonus
     * entries, conversion rows and GetAttrsIndexInt all use it. Inserting or reordering names
     * therefore shifts every stored ID. Lookups return the first position whose name is equal.
     */
    public static String[] Attrs = {"物攻", "魔攻", "物防", "魔防", "气血", "闪避", "命中", "暴击", "暴伤", "技巧",
            "攻速", "气运", "金", "木", "水", "火", "土", "风", "雷", "血", "圣", "魔", "混沌", "时", "空",
            "金币", "气血恢复", "魔力恢复", "道具", "怪物", "等级", "装备", "特效", "境界", "攻击物伤",
            "恢复气血", "熟练度", "攻击范围", "冷却时间", "气血消耗", "魔力消耗", "魔力", "金币消耗",
            "怪物强度", "技能", "经验", "地图", "任务", "力量", "精神力", "目标数", "持续时间", "名称",
            "装备品质", "攻击魔伤", "物攻加成", "魔攻加成", "物防加成", "魔防加成", "气血加成", "魔力加成",
            "面积", "舒适度", "客流量", "员工", "恢复速度", "收入", "战力", "环境", "健身房",
            "元能", "元能聚集速度", "签到金币", "装备强化", "装备进阶", "套装打造", "属性替换", "签到经验", "元晶",
            "商店装备强化", "每日免费次数", "每日广告次数", "升级经验"};
    /**
     * The names for which IsCanMulAttrs returns true.
     */
    public static String[] CanMulAttrs = {"物攻", "魔攻", "物防", "魔防", "气血", "魔力"};
    public static String[] BodyConvertAttr={"面积","客流量","员工","舒适度"};//店铺转换属性
    public static String[] BodyDetailedInfo={"面积","舒适度","客流量","金币","员工"};//店铺详细信息显示
    /**
     * IsNeedCalAttrs tests membership here, and SetCanComData then spreads a change to these names
     * through their conversion rows.
     */
    public static final String[] NeedCalAttrs = {"力量", "精神力"};//要转换的属性
    /**
     * PackItem.getType() indexes this array, so the 装备 checks below compare the name at that
     * index, and GetGoodsType returns a name's position.
     */
    public static final String[] GoodsType = {"材料", "任务", "宝箱", "消耗", "技能书", "装备","礼包"};
    public static final String[] EquipmentType = {"武器", "衣服", "帽子", "戒指", "鞋子"};
    /**
     * A strength value is an index into this array. GetEquipmentStrength maps a name back to its
     * index, and GetConditionStr shows the suit name when the required strength is the last index,
     * 传承.
     */
    public static final String[] EquipmentStrengthStr={"破损","普通","优秀","精英","卓越","史诗","传说","神话","绝世","传承"};
    /**
     * Paired with EquipmentStrengthStr by index, so both arrays must keep the same length and
     * order.
     */
    public static final String[] EquipmentStrengthColor={"#ff818181","#ff000000","#ff8dff6f","#ff00ffa8","#ff0096ff","#ffba00ff","#ffff009c","#ffff6600","#ffff0000","#ff16b800"};
    public static final String[] MonsterStrengthStr={"兵","将","王","皇","尊","Boss"};
    /**
     * Paired with MonsterStrengthStr by index. These are six-digit RGB strings, while the
     * equipment colors carry an alpha pair in front.
     */
    public static final String[] MonsterStrengthColor={"#ffffff","#10ffb3","#f600ff","#ffd800","#ff6000","#ff0000"};
    /**
     * Empty, so GetSynthesisIndex has nothing to match.
     */
    public static final String[] SynthesisType={};
    public static final String[] MapType={"普通","材料","秘境","小世界"};
    /**
     * Selects which part of an AttackAttrs a read or write targets. All is handled only by writes:
     * GetAttackAttrsValue returns 0 for it, while SetAttackAttrsValue reads the Source value as
     * its base and stores the result with setData.
     */
    public enum AttackAttrsValueType {
        Source, Now, Max, All
    }

    /**
     * 获取攻击属性
     *
     * @param index      属性ID
     * @param attackData 攻击数据
     * @return
     */
    public static AttackAttrs GetAttackAttrs(int index, AttackData attackData) {
        // Returns the live AttackAttrs held in the matching AttackData field, so changing the
        // result changes attackData itself. A name with no case here yields a new AttackAttrs that
        // is attached to nothing. The index goes straight into Attrs, so -1 from GetAttrsIndexInt
        // throws ArrayIndexOutOfBoundsException.
        String attr = Attrs[index];
        AttackAttrs returns = new AttackAttrs();
        switch (attr) {
            case "气血":
                returns = attackData.health;
                break;
            case "气运":
                returns = attackData.luck;
                break;
            case "技巧":
                returns = attackData.tech;
                break;
            case "命中":
                returns = attackData.hit;
                break;
            case "暴击":
                returns = attackData.crit;
                break;
            case "金":
                returns = attackData.at_g;
                break;
            case "木":
                returns = attackData.at_t;
                break;
            case "水":
                returns = attackData.at_w;
                break;
            case "火":
                returns = attackData.at_f;
                break;
            case "土":
                returns = attackData.at_s;
                break;
            case "风":
                returns = attackData.at_wi;
                break;
            case "雷":
                returns = attackData.at_th;
                break;
            case "血":
                returns = attackData.at_b;
                break;
            case "圣":
                returns = attackData.at_h;
                break;
            case "魔":
                returns = attackData.at_d;
                break;
            case "混沌":
                returns = attackData.at_c;
                break;
            case "时":
                returns = attackData.at_ti;
                break;
            case "空":
                returns = attackData.at_sp;
                break;
            case "物攻":
                returns = attackData.p_atk;
                break;
            case "魔攻":
                returns = attackData.m_atk;
                break;
            case "物防":
                returns = attackData.p_def;
                break;
            case "魔防":
                returns = attackData.m_def;
                break;
            case "闪避":
                returns = attackData.eva;
                break;
            case "力量":
                returns = attackData.power;
                break;
            case "精神力":
                returns = attackData.spirit;
                break;
            case "暴伤":
                returns = attackData.crit_hurt;
                break;
            case "攻速":
                returns = attackData.speed;
                break;
            case "攻速加成":
                returns = attackData.speed_add;
                break;
            case "魔力":
                returns = attackData.magic;
                break;
            case "气血加成":
                returns = attackData.health_add;
                break;
            case "气血恢复":
                returns = attackData.r_health;
                break;
            case "魔力加成":
                returns = attackData.magic_add;
                break;
            case "魔力恢复":
                returns = attackData.r_magic;
                break;
            case "物攻加成":
                returns = attackData.p_atk_add;
                break;
            case "物防加成":
                returns = attackData.p_def_add;
                break;
            case "魔攻加成":
                returns = attackData.m_atk_add;
                break;
            case "魔防加成":
                returns = attackData.m_def_add;
                break;
        }
        return returns;
    }

    /**
     * 获取攻击属性数值
     *
     * @param index      属性ID
     * @param attackData 攻击数据
     * @param type       取值类型
     * @return
     */
    public static double GetAttackAttrsValue(int index, AttackData attackData, AttrsUnit.AttackAttrsValueType type) {
        // Reads one part of the field chosen by GetAttackAttrs. Type All matches no case, so it
        // returns 0.
        AttackAttrs attrs = GetAttackAttrs(index, attackData);
        double returns = 0;
        switch (type) {
            case Source:
                returns = attrs.getSource();
                break;
            case Now:
                returns = attrs.getNow();
                break;
            case Max:
                returns = attrs.getMax();
                break;
        }
        return returns;
    }

    /**
     * Name-based form. An unknown name becomes index -1 and fails at the Attrs lookup.
     */
    public static double GetAttackAttrsValue(String attr, AttackData attackData, AttrsUnit.AttackAttrsValueType type) {
        return GetAttackAttrsValue(GetAttrsIndexInt(attr), attackData, type);
    }

    /**
     * 设置攻击属性数值
     *
     * @param index      属性ID
     * @param attack     攻击数据
     * @param type       类型
     * @param flag       Add或Sub
     * @param setValue   需要添加的属性
     */
    public static void SetAttackAttrsValue(int index, AttackData attack, AttrsUnit.AttackAttrsValueType type, String setValue, Unit.ComFlag flag)  {
        // Parses setValue, combines it with the current value through compute, writes the result
        // into the chosen part of the field, and then adjusts the linked health or magic pools.
        // The order of steps matters: a percentage is resolved against Max before the skill
        // adjustment, the special attributes return early, and the write-back happens before the
        // pool update reads health_add or magic_add.
        AttackAttrs attrs;
        double value = -1;
        double a;
        String attr = Attrs[index];
        // A trailing % makes the amount a share of the current Max, so "10%" with Max 500 gives 10
        // × 500 / 100 = 50. The % is stripped here so that every later parse sees a plain number.
        if (setValue.endsWith("%")){
            setValue = setValue.substring(0,setValue.length()-1);
            value = Float.parseFloat(setValue)*GetAttackAttrsValue(attr,attack,AttackAttrsValueType.Max)/100;
        }
        // For All and Source writes, except 特效, 力量 and 精神力, the amount becomes
        // attack.skill.AttrsAdd of the plain number, which replaces any percentage result computed
        // above.
        if ((type == AttackAttrsValueType.All || type == AttackAttrsValueType.Source)&&!attr.equals("特效")
                &&!attr.equals("力量")&&!attr.equals("精神力"))
            value = attack.skill.AttrsAdd(Double.parseDouble(setValue), attr);
        // For the player only, 元能聚集速度 is added straight to MyApp.playerAttack.gather and the
        // method ends; neither type nor flag is consulted.
        if (attack.role==AttackUnit.Role.PLAYER){
            switch (attr) {
                case "元能聚集速度":
                    MyApp.playerAttack.gather+=Double.parseDouble(setValue);
                    return;
            }
        }
        // 特效 carries an effect ID rather than an amount. Add attaches it with EffectUnit.Add, any
        // other flag detaches it, and no number is stored.
        if (attr.equals("特效")){
            long effect = Long.parseLong(setValue);
            if (flag  == Unit.ComFlag.Add){
                EffectUnit.Add(effect,attack);
            }else {
                EffectUnit.Remove(effect,attack);
            }
            return;
        }
        if (value==-1)//如果百分比没作用
            value = Double.parseDouble(setValue);
        // With a base of 1000, adding 200 stores 800, and adding 600 stores 500 once the floor
        // applies.
        if (attr.equals("攻速")){
            // An All write takes its base from Source; the other types read the same part they
            // will overwrite.
            AttackAttrsValueType baseType = AttackAttrsValueType.Source;
            if (type != AttackAttrsValueType.All) baseType = type;
            // 攻速按相反方向计算，且不低于500
            a = compute(GetAttackAttrsValue(index, attack, baseType),value,flag == Unit.ComFlag.Add ? Unit.ComFlag.Sub : Unit.ComFlag.Add);
            a = Math.max(a,500);
        }else {
            AttackAttrsValueType baseType = AttackAttrsValueType.Source;
            if (type != AttackAttrsValueType.All) baseType = type;
            a = compute(GetAttackAttrsValue(index, attack, baseType),value,flag);
        }
        // Fetched again after the computation. For a name with a field this is the same live
        // object that was read earlier.
        attrs = GetAttackAttrs(index, attack);
        // Now is capped at the current Max: a Now of 200 plus 100, with Max 250, stores 250.
        switch (type) {
            case All:
                attrs.setData(a);
                break;
            case Now:
                attrs.setNow(Math.min(a,attrs.getMax()));
                break;
            case Max:
                attrs.setMax(a);
                break;
            case Source:
                attrs.setSource(a);
                break;
        }
        // Stores the object back into its AttackData field. Names that have no case in either
        // switch are left unchanged.
        SetAttackAttrsValue(index, attrs, attack);
        // Changing a bonus, or the base health or magic, also moves the pool. Now and Max each
        // shift by the bonus's Now times a, with the same flag. For 气血 and 魔力 this happens only on
        // Source writes, so the All writes mirrored from SetPlayerDataValue leave the pool alone.
        switch (attr){
            case "气血加成":
                // Now and Max move by the same amount, so the gap between current and maximum
                // health stays as it was.
                attack.health.setNow(compute(attack.health.getNow(), attack.health_add.getNow() * a,flag));
                attack.health.setMax(compute(attack.health.getMax(), a * attack.health_add.getNow(),flag));
                break;
            case "魔力加成":
                attack.magic.setNow(compute(attack.magic.getNow(), attack.magic_add.getNow() * a, flag));
                attack.magic.setMax(compute(attack.magic.getMax(), a * attack.magic_add.getNow(), flag));
                break;
            case "气血":
                if (type == AttackAttrsValueType.Source){
                    attack.health.setNow(compute(attack.health.getNow(),attack.health_add.getNow()*a,flag));
                    attack.health.setMax(compute(attack.health.getMax(),a*attack.health_add.getNow(),flag));
                }
                break;
            case "魔力":
                if (type == AttackAttrsValueType.Source){
                    attack.magic.setNow(compute(attack.magic.getNow(),attack.magic_add.getNow()*a,flag));
                    attack.magic.setMax(compute(attack.magic.getMax(),a*attack.magic_add.getNow(),flag));
                }
                break;
        }
    }

    /**
     * Name-based form. An unknown name fails at the Attrs lookup.
     */
    public static void SetAttackAttrsValue(String attr, AttackData attack, AttrsUnit.AttackAttrsValueType type, String value, Unit.ComFlag flag)  {
        SetAttackAttrsValue(GetAttrsIndexInt(attr),attack,type,value,flag);
    }

    /**
     * Assigns attrs to the AttackData field that matches Attrs[index]. The cases follow those of
     * GetAttackAttrs, so an object read there can be written back here. Names without a case are
     * ignored.
     */
    public static void SetAttackAttrsValue(int index, AttackAttrs attrs, AttackData attackData) {
        String attr = Attrs[index];
        switch (attr) {
            case "物攻":
                attackData.p_atk = attrs;
                break;
            case "魔攻":
                attackData.m_atk = attrs;
                break;
            case "物防":
                attackData.p_def = attrs;
                break;
            case "魔防":
                attackData.m_def = attrs;
                break;
            case "气血":
                attackData.health = attrs;
                break;
            case "闪避":
                attackData.eva = attrs;
                break;
            case "命中":
                attackData.hit = attrs;
                break;
            case "暴击":
                attackData.crit = attrs;
                break;
            case "暴伤":
                attackData.crit_hurt = attrs;
                break;
            case "技巧":
                attackData.tech = attrs;
                break;
            case "攻速":
                attackData.speed = attrs;
                break;
            case "气运":
                attackData.luck = attrs;
                break;
            case "金":
                attackData.at_g = attrs;
                break;
            case "木":
                attackData.at_t = attrs;
                break;
            case "水":
                attackData.at_w = attrs;
                break;
            case "火":
                attackData.at_f = attrs;
                break;
            case "土":
                attackData.at_s = attrs;
                break;
            case "风":
                attackData.at_wi = attrs;
                break;
            case "雷":
                attackData.at_th = attrs;
                break;
            case "血":
                attackData.at_b = attrs;
                break;
            case "圣":
                attackData.at_h = attrs;
                break;
            case "魔":
                attackData.at_d = attrs;
                break;
            case "混沌":
                attackData.at_c = attrs;
                break;
            case "时":
                attackData.at_ti = attrs;
                break;
            case "空":
                attackData.at_sp = attrs;
                break;
            case "魔力":
                attackData.magic = attrs;
                break;

            case "力量":
                attackData.power = attrs;
                break;
            case "精神力":
                attackData.spirit = attrs;
                break;
            case "攻速加成":
                attackData.speed_add = attrs;
                break;
            case "气血加成":
                attackData.health_add = attrs;
                break;
            case "气血恢复":
                attackData.r_health = attrs;
                break;
            case "魔力加成":
                attackData.magic_add = attrs;
                break;
            case "魔力恢复":
                attackData.r_magic = attrs;
                break;
            case "物攻加成":
                attackData.p_atk_add = attrs;
                break;
            case "物防加成":
                attackData.p_def_add = attrs;
                break;
            case "魔攻加成":
                attackData.m_atk_add = attrs;
                break;
            case "魔防加成":
                attackData.m_def_add = attrs;
                break;
        }
    }

    /**
     * Reads the stored player value for a name as the boxed type chosen by GetValueClass. The
     * getter's result is turned into JSON with Unit.ToJsonElement and read back with MyApp.gson.
     * Callers pick T by assignment or cast, for example (Integer) for 等级 and (Double) for 元晶. A
     * cast that does not match throws ClassCastException.
     */
    public static <T> T GetPlayerDataValue(int index){
        String attr = Attrs[index];
        // GetValueClass returns a Class object, typed through the unchecked cast helper.
        Class<T> a=GetValueClass(attr);
        T returns;
        switch (attr){
            case "气血":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getHealth()), a);
                break;
            case "攻速":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getSpeed()), a);
                break;
            case "命中":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getHit()), a);

                break;
            case "暴击":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getCrit()), a);

                break;
            case "闪避":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getEva()), a);
                break;
            case "暴伤":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getCrit_hurt()), a);
                break;
            case "物攻":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getP_atk()), a);

                break;
            case "魔攻":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getM_atk()), a);

                break;
            case "物防":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getP_def()), a);

                break;
            case "魔防":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getM_def()), a);
                break;
            case "技巧":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getTech()), a);
                break;
            case "气运":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getLuck()), a);
                break;
            case "金币":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getGold()), a);
                break;
            case "经验":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getExp()), a);
                break;
            case "等级":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getLevel()), a);
                break;
            case "力量":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getPower()), a);
                break;
            case "精神力":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getSpirit()), a);
                break;
            case "血":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getAt_b()), a);
                break;
            case "圣":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getAt_h()), a);
                break;
            case "魔":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getAt_d()), a);
                break;
            case "金":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getAt_g()), a);
                break;
            case "木":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getAt_t()), a);
                break;
            case "水":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getAt_w()), a);
                break;
            case "火":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getAt_f()), a);
                break;
            case "土":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getAt_s()), a);
                break;
            case "雷":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getAt_th()), a);
                break;
            case "风":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getAt_wi()), a);
                break;
            case "混沌":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getAt_c()), a);
                break;
            case "时":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getAt_ti()), a);
                break;
            case "空":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getAt_sp()), a);
                break;
            case "元晶":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getYuanJing()), a);
                break;
            case "魔力":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getMagic()), a);
                break;
            case "魔力恢复":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getR_magic()), a);
                break;
            case "气血恢复":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getR_health()), a);
                break;
            case "气血加成":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getHealth_add()), a);
                break;
            case "攻速加成":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getSpeed_add()), a);
                break;
            case "物攻加成":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getP_atk_add()), a);
                break;
            case "魔攻加成":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getM_atk_add()), a);
                break;
            case "物防加成":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getP_def_add()), a);
                break;
            case "魔防加成":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getM_def_add()), a);
                break;
            case "魔力加成":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getMagic_add()), a);
                break;
            case "元能":
                // 元能 and its gather speed come from the PlaneAt object on the player record rather
                // than from a direct field.
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getPlaneAt().getEnergy()), a);
                break;
            case "元能聚集速度":
                returns = MyApp.gson.fromJson(Unit.ToJsonElement(MyApp.playerData.getPlaneAt().getGatherSpeed()), a);
                break;
            // Any other name, including 特效 and 金币消耗, falls back to the text 0 converted to the
            // chosen class.
            default:
                returns = MyApp.gson.fromJson(Unit.ToJsonElement("0"), a);
        }
        return returns;
    }
    /**
     * Returns Double.class, Long.class, Integer.class or Object.class for a name. Every path
     * returns one of these four, passed through cast so that GetPlayerDataValue can use it as
     * Class<T>.
     */
    public static<T> T  GetValueClass(String key){
        switch (key){
            case "金币":
            case "经验":
            case "元晶":
            case "暴伤":
            case "物攻":
            case "魔攻":
            case "物防":
            case "魔防":
            case "气血":
            case "魔力":
            case "力量":
            case "精神力":
            case "气血加成":
            case "攻速加成":
            case "魔力加成":
            case "物攻加成":
            case "物防加成":
            case "魔防加成":
            case "魔攻加成":
            case "气血恢复":
            case "魔力恢复":
            case "元能聚集速度":
            case "元能":
                return cast(Double.class);
            case "攻速":
                // 攻速 is a long, matching setSpeed((long) a) below.
                return cast(Long.class);
            case "等级":
            case "命中":
            case "技巧":
            case "暴击":
            case "闪避":
            case "气运":
                // These six are stored as int on the player record, matching the int casts in
                // SetPlayerDataValue.
                return cast(Integer.class);
            default:
                return cast(Object.class);
        }
    }

    /**
     * Name-based form of the read above.
     */
    public static<T> T GetPlayerDataValue(String attr){
        return GetPlayerDataValue(GetAttrsIndexInt(attr));
    }

    /**
     * @param index              属性ID
     * @param value              值
     * @param flag               Add或Sub
     */
    public static void SetPlayerDataValue(int index, Object value, Unit.ComFlag flag) {
        // Applies value to the player record with flag, runs the side effects for gold, experience
        // and 元晶, and then repeats the change on MyApp.playerAttack. value may be any object: its
        // toString is parsed, and an Integer switches the arithmetic to whole numbers.
        String attr = Attrs[index];
        String v = value.toString();
        double a = 0;
        int skipMirror=0;
        // A trailing % becomes a fraction, so "50%" turns into 0.5. For 经验 the fraction is taken
        // of the current level's requirement, so "50%" with a requirement of 200 adds 100. Every
        // other name uses the bare fraction.
        if (v.endsWith("%")){
            String b = v.substring(0,v.length()-1);
            v =  Float.parseFloat(b)/100+"";
            switch (attr){
                case "经验":
                    v = GetLvExp(MyApp.playerData.getLevel())*Double.parseDouble(v)+"";
                    break;
            }
        }
        // 特效 has no numeric value, so a stays 0 for it. With an Integer value both operands are
        // truncated first: gold of 100.7 plus Integer 5 gives 105.
        if (!attr.equals("特效")) {
            if (value.getClass() == Integer.class)
                a = compute(Double.valueOf(GetPlayerDataValue(index)+"").intValue(), Double.valueOf(v).intValue(), flag);
            else
                a = compute(GetPlayerDataValue(index),Double.parseDouble(v),flag);
        }
        switch (attr) {
            case "金币":
                // Mission progress is credited with the raw amount on every flag, before the Add
                // and Sub branches.
                MissionUnit.AddProgress(Double.parseDouble(v),"金币");
                if (flag == Unit.ComFlag.Add) {
                    PlayerUnit.SetPlayerStatistics("Gold", v);
                    // On Add, MissionUnit.AutoHandCoin may change the amount, and a is recomputed
                    // from the current gold with its result, replacing the first result.
                    double coin = MissionUnit.AutoHandCoin(Double.parseDouble(v),attr);
                    a = compute(GetPlayerDataValue(index),coin,flag);
                }
                if (flag == Unit.ComFlag.Sub) {
                    // Spending is logged under a separate statistic from earning.
                    PlayerUnit.SetPlayerStatistics("GoldUse", v);
                }
                MyApp.playerData.setGold(a);
                Unit.UpdateTop();
                break;
            case "经验":
                // Experience is capped at 100 times the current level's requirement: with 200
                // needed, anything above 20000 is stored as 20000. The capped value goes to both
                // the record and MyApp.exp, and automatic level-up is tried only on Add.
                double vg = GetLvExp(MyApp.playerData.getLevel())*100;
                double min = Math.min(vg, a);
                MyApp.playerData.setExp(min);
                MyApp.exp.setValue(min);
                if (flag == Unit.ComFlag.Add && MyApp.playerData.getAutoSetting().getAutoLevel()){
                    PlayerUnit.LevelUp(true);
                }
                if (flag == Unit.ComFlag.Add)
                    PlayerUnit.SetPlayerStatistics("Exp", v);
                break;
            case "等级":
                // 等级, 命中, 技巧, 闪避, 暴击 and 气运 are truncated to int, and 攻速 to long, so fractional
                // results lose their decimals.
                MyApp.playerData.setLevel((int)a);
                Unit.UpdateTop();
                break;
            case "力量":
                MyApp.playerData.setPower(a);
                break;
            case "精神力":
                MyApp.playerData.setSpirit(a);
                break;
            case "血":
                MyApp.playerData.setAt_b(a);
                break;
            case "圣":
                MyApp.playerData.setAt_h(a);
                break;
            case "魔":
                MyApp.playerData.setAt_d(a);
                break;
            case "金":
                MyApp.playerData.setAt_g(a);
                break;
            case "木":
                MyApp.playerData.setAt_t(a);
                break;
            case "水":
                MyApp.playerData.setAt_w(a);
                break;
            case "火":
                MyApp.playerData.setAt_f(a);
                break;
            case "土":
                MyApp.playerData.setAt_s(a);
                break;
            case "雷":
                MyApp.playerData.setAt_th(a);
                break;
            case "风":
                MyApp.playerData.setAt_wi(a);
                break;
            case "混沌":
                MyApp.playerData.setAt_c(a);
                break;
            case "时":
                MyApp.playerData.setAt_ti(a);
                break;
            case "空":
                MyApp.playerData.setAt_sp(a);
                break;
            case "气血":
                MyApp.playerData.setHealth(a);
                break;
            case "魔力":
                MyApp.playerData.setMagic(a);
                break;
            case "命中":
                MyApp.playerData.setHit((int)a);
                break;
            case "技巧":
                MyApp.playerData.setTech((int)a);
                break;
            case "闪避":
                MyApp.playerData.setEva((int)a);
                break;
            case "暴击":
                MyApp.playerData.setCrit((int)a);
                break;
            case "暴伤":
                MyApp.playerData.setCrit_hurt(a);
                break;
            case "物攻":
                MyApp.playerData.setP_atk(a);
                break;
            case "魔攻":
                MyApp.playerData.setM_atk(a);
                break;
            case "物防":
                MyApp.playerData.setP_def(a);
                break;
            case "魔防":
                MyApp.playerData.setM_def(a);
                break;
            case "气运":
                MyApp.playerData.setLuck((int)a);
                break;
            case "攻速":
                MyApp.playerData.setSpeed((long)a);
                break;
            case "气血恢复":
                MyApp.playerData.setR_health(a);
                break;
            case "魔力恢复":
                MyApp.playerData.setR_magic(a);
                break;
            case "气血加成":
                MyApp.playerData.setHealth_add(a);
                break;
            case "攻速加成":
                MyApp.playerData.setSpeed_add(a);
                break;
            case "物攻加成":
                MyApp.playerData.setP_atk_add(a);
                break;
            case "魔攻加成":
                MyApp.playerData.setM_atk_add(a);
                break;
            case "魔防加成":
                MyApp.playerData.setM_def_add(a);
                break;
            case "物防加成":
                MyApp.playerData.setP_def_add(a);
                break;
            case "魔力加成":
                MyApp.playerData.setMagic_add(a);
                break;
            case "元晶":
                MyApp.playerData.setYuanJing(a);
                // 元晶 logs the raw text v as a statistic on every flag; the only other logged names
                // are gold and experience.
                PlayerUnit.SetPlayerStatistics("YuanJing", v);
                Unit.UpdateTop();
                break;
            // 特效 stores nothing on the record. The mirror call at the end still attaches or
            // removes the effect on the player's AttackData.
            case "特效":
                break;
            case "元能":
                // skipMirror = 1 keeps 元能 out of the AttackData mirror at the end.
                skipMirror=1;
                // Spending sets the energy to the computed difference. Any other flag hands the
                // raw amount to PlaneAt.CompareGather instead of storing a.
                if (flag == Unit.ComFlag.Sub) MyApp.playerData.getPlaneAt().setEnergy(a);
                else MyApp.playerData.getPlaneAt().CompareGather(Double.parseDouble(v));
                break;
            case "元能聚集速度":
                MyApp.playerData.getPlaneAt().setGatherSpeed(a);
                // skipMirror = 1 keeps 元能聚集速度 out of the AttackData mirror.
                skipMirror=1;
                break;
        }
        // The mirror receives v after percentage conversion, so it never sees a %, and it always
        // uses type All. It is skipped while MyApp.playerAttack is null.
        if (skipMirror==0&&MyApp.playerAttack!=null)SetAttackAttrsValue(index,MyApp.playerAttack,AttackAttrsValueType.All,v,flag);
    }
    /**
     * Name-based form. An unknown name fails at the Attrs lookup.
     */
    public static void SetPlayerDataValue(String attr,Object value, Unit.ComFlag flag) {
        SetPlayerDataValue(GetAttrsIndexInt(attr),value,flag);
    }
    /**
     * Combines a and b by flag. A flag outside the four arithmetic cases yields 0. Div follows
     * double rules, so dividing by 0 gives an infinity or NaN rather than an exception.
     */
    private static double compute(double a,double b,Unit.ComFlag flag){
        switch (flag) {
            case Add:
                return a + b;
            case Sub:
                return a - b;
            case Mul:
                return a * b;
            case Div:
                return a / b;
        }
        return 0;
    }

    /**
     * A linear scan that returns the first position of attr in Attrs, or -1 when it is absent.
     * Callers that index Attrs with the result fail on -1.
     */
    public static int GetAttrsIndexInt(String attr) {
        for (int i = 0; i < Attrs.length; i++) {
            if (Attrs[i].equals(attr)) return i;
        }
        return -1;
    }
    /**
     * The same lookup boxed as Long, which is the key type passed to AttrsConvertDao.load. It
     * returns -1L when the name is absent.
     */
    public static Long GetAttrsIndexLong(String attr) {
        for (int i = 0; i < Attrs.length; i++) {
            if (Attrs[i].equals(attr)) return (long) i;
        }
        return -1L;
    }

    /**
     * Position of a goods type name, or -1, using the same indexing as PackItem.getType().
     */
    public static int GetGoodsType(String type) {
        for (int i = 0; i < GoodsType.length; i++) {
            if (GoodsType[i].equals(type)) return i;
        }
        return -1;
    }

    /**
     * True only for names listed in CanMulAttrs.
     */
    public static boolean IsCanMulAttrs(String attr) {
        for (String canMulAttr : CanMulAttrs) {
            if (canMulAttr.equals(attr)) return true;
        }
        return false;
    }

    /**
     * The facing passed to GetAttackRange, which selects the orientation of the shapes.
     */
    public enum AttackDirection {
        Left, Right, Top, Bottom
    }

    /**
     * Returns grid offsets relative to the target for a range name and a facing. An unknown range
     * name gives an empty list.
     */
    public static List<Point> GetAttackRange(String value, AttackDirection direction) {
        List<Point> points = new ArrayList<>();
        switch (value) {
            case "单一目标":
                points.add(new Point(0, 0));
                break;
            case "目标周身一格范围":
                // Adds only the offsets where both i and j are nonzero, giving the four diagonal
                // cells (-1,-1), (-1,1), (1,-1) and (1,1). The centre and the orthogonal
                // neighbours are not included.
                for (int i = -1; i < 2; i++) {
                    for (int j = -1; j < 2; j++) {
                        if (i != 0 && j != 0) {
                            points.add(new Point(i, j));
                        }
                    }
                }
                break;
            case "目标横排3格":
                // Facing Top or Bottom, the row runs along x from (-1,0) to (1,0). Facing Left or
                // Right, it runs along y.
                switch (direction) {
                    case Top:
                    case Bottom:
                        for (int i = -1; i < 2; i++) {
                            points.add(new Point(i, 0));
                        }
                        break;
                    case Left:
                    case Right:
                        for (int i = -1; i < 2; i++) {
                            points.add(new Point(0, i));
                        }
                        break;
                }
                break;
            case "目标竖排3格":
                // Three cells start at the target and extend one way. Top gives (0,0),(0,1),(0,2);
                // Right gives (0,0),(1,0),(2,0); Left gives (-2,0),(-1,0),(0,0); Bottom gives
                // (0,-2),(0,-1),(0,0).
                switch (direction) {
                    case Top:
                    case Right:
                        for (int i = 0; i < 3; i++) {
                            points.add(new Point(direction == AttackDirection.Top ? 0 : i, direction == AttackDirection.Top ? i : 0));
                        }
                        break;
                    case Left:
                    case Bottom:
                        for (int i = -2; i < 1; i++) {
                            points.add(new Point(direction == AttackDirection.Left ? i : 0, direction == AttackDirection.Left ? 0 : i));
                        }
                        break;
                }
                break;
            case "目标后一个":
                // A single cell two steps from the target: (0,2) for Top, (0,-2) for Bottom,
                // (-2,0) for Left and (2,0) for Right.
                switch (direction) {
                    case Top:
                        points.add(new Point(0, 2));
                        break;
                    case Bottom:
                        points.add(new Point(0, -2));
                        break;
                    case Left:
                        points.add(new Point(-2, 0));
                        break;
                    case Right:
                        points.add(new Point(2, 0));
                        break;
                }
                break;
        }
        return points;
    }

    /**
     * 是否是需要计算的技能属性
     *
     * @param attr 属性
     * @return 是否
     */
    public static boolean IsNeedCalAttrs(String attr) {
        // True when attr is 力量 or 精神力. attr must not be null, because equals is called on it.
        for (String calAttr : NeedCalAttrs) {
            if (attr.equals(calAttr)) return true;
        }
        return false;
    }

    public static void SetPlaneAtLvAttrs(JsonArray attrsArr, AttackData attack, boolean oneLevel, Unit.ComFlag flag) {
        // Each entry is [attrId, amount]. When oneLevel is false, the amount is multiplied by
        // attack.level: [0, 5] at level 10 passes 50 for 物攻.
        for (int i = 0; i < attrsArr.size(); i++) {
            JsonArray entry = attrsArr.get(i).getAsJsonArray();
            String attr = Attrs[entry.get(0).getAsInt()];
            double value = entry.get(1).getAsDouble();
            if (!oneLevel) value *= attack.level;
            // The entry's ID is passed as a long, so SetCanComData can load the conversion row
            // without a name lookup.
            SetCanComData(attr,entry.get(0).getAsLong(),attack,value, flag);
        }
    }

    public static void SetCanComData(String attr,Long attrId,AttackData attack,double value,Unit.ComFlag flag){
        // attrId must be attr's position in Attrs, because it keys the conversion rows. For 力量 and
        // 精神力, each row [targetId, factor] applies BigDecimalUnit.mul10(factor, amount) to the
        // target with the same flag.
        double amount = attack.skill.AttrsAdd(value,attr);
        // The skill-adjusted amount is written with type All, so Source serves as the base and
        // setData stores the combined value.
        SetAttackAttrsValue(attr, attack, AttrsUnit.AttackAttrsValueType.All, amount+"", flag);
        if (IsNeedCalAttrs(attr)) {
            // Each converted target is also written with type All and the same flag. Raising 力量
            // therefore raises its targets, and a Sub with the same amount removes them again.
            JsonArray dataArr = MyApp.daoSession.getAttrsConvertDao().load(attrId).getData();
            for (int j = 0; j < dataArr.size(); j++) {
                JsonArray jsonArray = dataArr.get(j).getAsJsonArray();
                String factor = jsonArray.get(1).getAsString();
                SetAttackAttrsValue(jsonArray.get(0).getAsInt(), attack, AttrsUnit.AttackAttrsValueType.All,
                        BigDecimalUnit.mul10(factor, amount + ""), flag);
            }
        }
    }

    /**
     * Looks up the ID from the name. An unknown name passes -1L as the row key.
     */
    public static void SetCanComData(String attr,AttackData attack,double value,Unit.ComFlag flag){
        SetCanComData(attr,GetAttrsIndexLong(attr),attack,value,flag);
    }

    /**
     * With already true, it applies the bonuses of exactly one stage, where upAttr is [planeId,
     * stageIndex]. Otherwise it applies every stage from plane 0 up to and including that one,
     * through GetPlaneAtUpAttrs. Both paths use Add.
     */
    public static void SetPlaneAtUpAttrs(JsonArray upAttr, boolean already, AttackData attack) {
        if (already) {
            // The stage is taken from the PlaneAt row's data list, and each of its bonus entries
            // is [attrId, amount].
            PlaneAt planeData = MyApp.daoSession.getPlaneAtDao().load(upAttr.get(0).getAsLong());
            JsonArray data = planeData.getData().get(upAttr.get(1).getAsInt()).getUpAttrs();
            for (int j = 0; j < data.size(); j++) {
                JsonArray attrJson = data.get(j).getAsJsonArray();
                double v = attrJson.get(1).getAsDouble();
                SetCanComData(Attrs[attrJson.get(0).getAsInt()],attrJson.get(0).getAsLong(),attack,v, Unit.ComFlag.Add);
            }
        } else GetPlaneAtUpAttrs(upAttr, attrJson -> {
            String s = Attrs[attrJson.get(0).getAsInt()];
            double v = attrJson.get(1).getAsDouble();
            SetCanComData(s,attrJson.get(0).getAsLong(),attack,v, Unit.ComFlag.Add);
        });
    }

    /**
     * Walks planes 0 to upAttr[0] in ID order. Earlier planes contribute all their stages, 0 to
     * size-1; the last plane contributes only stages 0 to upAttr[1]. For [1,2], every stage of
     * plane 0 and stages 0, 1 and 2 of plane 1 are reported, and each bonus entry is passed once
     * to listener.onGet.
     */
    public static void GetPlaneAtUpAttrs(JsonArray upAttr, Attrs.GetPlaneAtUpAttrsListener listener) {
        for (int i = 0; i <= upAttr.get(0).getAsInt(); i++) {
            int idLength = upAttr.get(0).getAsInt() == i ? upAttr.get(1).getAsInt() : MyApp.daoSession.getPlaneAtDao().load((long) i).getData().size() - 1;
            for (int k = 0; k <= idLength; k++) {
                JsonArray data = MyApp.daoSession.getPlaneAtDao()
                        .load((long) i).getData().get(k).getUpAttrs();
                for (int i1 = 0; i1 < data.size(); i1++) listener.onGet(data.get(i1).getAsJsonArray());
            }
        }
    }

    /**
     * 获取攻击属性的字符串
     *
     * @param index 属性ID
     * @param value 属性数值
     * @return 攻击属性的字符串
     */

    public static String GetAttrsStr(int index, String value) {
        // Formats through the name form; the index goes straight into Attrs.
        return GetAttrsStr(Attrs[index], value);
    }

    /**
     * Turns a raw value into display text by attribute: a plain number, seconds, a percentage or a
     * per-second rate, each passed through GetNumberShow, which drops decimals. Percent attributes
     * are first scaled by 100 through BigDecimalUnit.mul, so a stored 0.25 shows as 25%. Names
     * without a case, including 攻速加成 and 元能, return an empty string.
     */
    public static String GetAttrsStr(String attr, String value) {
        String s = "";
        switch (attr) {
            case "气血":
            case "气运":
            case "攻速":
            case "技巧":
            case "命中":
            case "暴击":
            case "物攻":
            case "物防":
            case "魔攻":
            case "魔防":
            case "魔力":
            case "力量":
            case "精神力":
            case "金币":
            case "经验":

            case "战斗力":
            case "熟练度":
            case "闪避":
            case "气血消耗":
            case "目标数":
            case "魔力消耗":
            case "金币消耗":
                value = GetNumberShow(value);
                s = value;
                break;
            case "冷却时间":
            case "持续时间":
                value = GetNumberShow(value);
                s = value + "秒";
                break;
            case "暴伤":
            case "气血加成":
            case "物攻加成":
            case "魔攻加成":
            case "物防加成":
            case "魔防加成":
            case "魔力加成":
                value = GetNumberShow(BigDecimalUnit.mul(value, "100"));
                s = value + "%";
                break;
            case "气血恢复":
            case "魔力恢复":
                value = GetNumberShow(value);
                s=value+"/s";
        }
        return s;
    }

    /**
     * 获取幸运的数值
     *
     * @return 幸运的数值
     */
    public static int GetLuck() {
        // Reads the player record directly, without the JSON round trip that GetPlayerDataValue
        // makes.
        return MyApp.playerData.getLuck();
    }

    /**
     * Cuts s at its first dot without rounding: "12.9" becomes "12" and "-3.5" becomes "-3". A
     * string without a dot is returned unchanged.
     */
    public static String removePoint(String s) {
        int point = s.indexOf(".");
        if (point != -1) s = s.substring(0, point);
        return s;
    }

    /**
     * Reads the experience requirement from the Level row whose key equals lv.
     */
    public static double GetLvExp(int lv) {
        return MyApp.daoSession.getLevelDao().load((long) lv).getExp();
    }

    /**
     * Shortens long integer text. Decimals are dropped first, and seven characters or fewer are
     * returned as they are. Otherwise it keeps the first digit plus (n-1) mod 3 more, so the
     * dropped tail is a multiple of three long. It then encodes the dropped length with
     * Unit.Letter: one last Letter for each full Letter.length digits, plus Letter[r-1] for the
     * remainder r. With a Letter array longer than six, "123456789" keeps "123" and appends
     * Letter[5] for its six dropped digits.
     */
    public static String GetNumberShow(String number) {
        String digits = removePoint(number);
        if (digits.length() <= 7) return digits;
        StringBuilder str = new StringBuilder();
        str.append(digits.substring(0, 1));
        digits = digits.substring(1);
        int last = digits.length()%3;
        str.append(digits.substring(0,last));
        digits = digits.substring(last);
        int addNumber = digits.length() / Unit.Letter.length;
        for (int i = 0; i < addNumber; i++) {
            str.append(Unit.Letter[Unit.Letter.length - 1]);
        }
        int first = digits.length() % Unit.Letter.length;
        str.append(first == 0 ? "" : Unit.Letter[first - 1]);
        return str.toString();
    }

    /**
     * 根据数组获取境界名称
     *
     * @param pla 数组
     * @return 境界的名称
     */
    public static String GetPlaneAtStr(JsonArray pla) {
        // pla is [planeId, stageIndex].
        PlaneAt planeAt = MyApp.daoSession.getPlaneAtDao().load(pla.get(0).getAsLong());
        return planeAt.getData().get(pla.get(1).getAsInt()).getName();
    }

    /**
     * True when the player's [plane, stage] is at or past pla, comparing the plane first and the
     * stage second. With the player at [2,1], [1,5] passes and [2,2] fails.
     */
    public static boolean ComparePla(JsonArray pla) {
        return pla.get(0).getAsInt() < MyApp.playerData.getPla().get(0).getAsInt()
                || (pla.get(0).getAsInt() == MyApp.playerData.getPla().get(0).getAsInt() && pla.get(1).getAsInt() <= MyApp.playerData.getPla().get(1).getAsInt());
    }

    /**
     * Every row must pass with multiplier 1. An empty condition list passes.
     */
    public static boolean CompareCondition(JsonArray condition, JsonElement... elements) {
        for (int i = 0; i < condition.size(); i++) {
            if (!CompareCondition(condition.get(i).getAsJsonArray(),1,elements)) return false;
        }
        return true;
    }

    /**
     * Same as above, but the counts and amounts in each row are multiplied by num.
     */
    public static boolean CompareConditionNum(JsonArray condition,int num, JsonElement... elements) {
        for (int i = 0; i < condition.size(); i++) {
            if (!CompareCondition(condition.get(i).getAsJsonArray(),num,elements)) return false;
        }
        return true;
    }

    /**
     * Checks one row, [attrId, ...], against the current player state. The layout after the ID
     * depends on the attribute, and a name with no case passes. elements supplies outside values:
     * elements[0] is the progress text compared with row[3] for 怪物 and with row[1] for 熟练度.
     */
    public static boolean CompareCondition(JsonArray condition,int num, JsonElement... elements) {
        String a = Attrs[condition.get(0).getAsInt()];
        switch (a) {
            case "境界":
                if (!ComparePla(condition.get(1).getAsJsonArray())) return false;
                break;
            case "等级":
                if (MyApp.playerData.getLevel()<condition.get(1).getAsInt()) return false;
                break;
            case "道具":
                // 道具 rows are [id, goodsId, count], and the count is multiplied by num.
                if (!GoodsUnit.CompareGoodsNum(condition.get(1).getAsLong(), condition.get(2).getAsInt()*num)) return false;
                break;
            case "金币":
            case "上交金币":
            case "金币消耗":
                // Amount rows are [id, amount], scaled by num. The check fails when the player
                // holds less.
                if (MyApp.playerData.getGold() < condition.get(1).getAsDouble()*num) return false;
                break;
            case "怪物":
                if (BigDecimalUnit.compare(elements[0].getAsString(), condition.get(3).getAsString())<0) return false;
                break;
            case "熟练度":
                if (BigDecimalUnit.compare(elements[0].getAsString(), condition.get(1).getAsString())<0) return false;
                break;
            case "健身房":
                // 健身房 compares the level of the player's body record with row[1].
                if (MyApp.playerData.getPlayerBody().getLevel() < condition.get(1).getAsInt()) return false;
                break;
            case "贩卖机":
                // Rows for these three are [id, itemId, level], compared with the level the
                // player's record reports for itemId.
                if (MyApp.playerData.getVm().getLevel(condition.get(1).getAsLong()) < condition.get(2).getAsInt())
                    return false;
                break;
            case "器材":
                if (MyApp.playerData.getAppa().getLevel(condition.get(1).getAsLong()) < condition.get(2).getAsInt())
                    return false;
                break;
            case "环境":
                if (MyApp.playerData.getEnvironment().getLevel(condition.get(1).getAsLong()) < condition.get(2).getAsInt())
                    return false;
                break;
            case "装备":
            case "上交装备":
                List<PackItem> packItems = new ArrayList<>();
                // Rows are [id, equipmentId, strength, count]. A strength of -1 accepts any
                // strength, and count is multiplied by num.
                int equipmentStrength = condition.get(2).getAsInt();
                int needCount = condition.get(3).getAsInt()*num;
                for (int k = 0;k<MyApp.playerData.getPack().size();k++){
                    PackItem pack = MyApp.playerData.getPack().get(k);
                    // A rejected entry makes k step back, so the same index is read again. The
                    // loop moves on only once that entry is no longer at k.
                    if (!GoodsUnit.CheckPack(pack)) {
                        k--;continue;
                    }
                    if (pack.getId().equals(condition.get(1).getAsLong())&&
                            GoodsType[pack.getType()].equals("装备")&&
                            (pack.getEquipmentData().getStrength()==equipmentStrength||equipmentStrength==-1)){
                        // When the list is full, the newcomer replaces the largest kept item by
                        // shifting the front left, so the list holds the needCount items with the
                        // smallest getAdd, in descending order. For example, kept [10,8,5] with
                        // newcomer 7 becomes [8,7,5], and a newcomer of 12 changes nothing.
                        if (packItems.size()!=needCount) {
                            packItems.add(pack);
                            EquipmentSort(packItems);
                        }else {
                            int index = -1;
                            for (int i = 0; i < packItems.size(); i++) {
                                if (pack.getEquipmentData().getAdd() < packItems.get(i).getEquipmentData().getAdd()) index = i;
                                else break;
                            }
                            for (int i = 1; i <= index; i++) packItems.set(i-1,packItems.get(i));
                            if (index!=-1) packItems.set(index,pack);
                        }
                    }
                }
                // Passes only when enough matching equipment was found. With needCount 0 the first
                // match enters the replacement branch on an empty list, so nothing is kept and the
                // check passes.
                if (packItems.size()<needCount) return false;
                break;
            case "元能":
                // 元能 is read from the PlaneAt energy, not from a direct field.
                if (MyApp.playerData.getPlaneAt().getEnergy() < condition.get(1).getAsDouble()*num) return false;
                break;
            case "元晶":
                if (MyApp.playerData.getYuanJing() < condition.get(1).getAsDouble()*num) return false;
                break;
        }
        return true;
    }
    /**
     * Builds the display object with multiplier 1.
     */
    public static JsonObject GetConditionStr(JsonArray condition, JsonElement... elements){
        return GetConditionStr(condition,1,elements);
    }

    /**
     * Produces {name, now, co, has} for one row: co holds the required amount, now the player's
     * current amount, and has whether the requirement is met. It follows CompareCondition's row
     * layouts, but num is a double here and the values are formatted for display. A name without a
     * case returns empty strings and has false.
     */
    public static JsonObject GetConditionStr(JsonArray condition,double num, JsonElement... elements) {
        String attr = Attrs[condition.get(0).getAsInt()];
        String required = "";
        String now = "";
        String name = "";
        boolean has = false;
        switch (attr) {
            case "元晶": {
                double amount = num*condition.get(1).getAsDouble();
                name = attr + ":";
                // 元晶 is read as Double through GetPlayerDataValue, matching GetValueClass.
                now = GetNumberShow(Unit.ShowAll((Double) GetPlayerDataValue(attr)));
                required = GetNumberShow(Unit.ShowAll(amount));
                if ((Double) GetPlayerDataValue(attr) >= amount) has = true;
                break;
            }
            case "元能": {
                double amount = num*condition.get(1).getAsDouble();
                name = attr + ":";
                now = GetNumberShow(Unit.ShowAll(MyApp.playerData.getPlaneAt().getEnergy()));
                required = GetNumberShow(Unit.ShowAll(amount));
                if (MyApp.playerData.getPlaneAt().getEnergy() >= amount) has = true;
                break;
            }
            case "器材": {
                Long id = condition.get(1).getAsLong();
                if (MyApp.playerData.getAppa().getLevel(id) >= condition.get(2).getAsInt()) has = true;
                // For 器材 and 环境 the level is shown through removePoint, so a fractional level
                // loses its decimals.
                now = removePoint(MyApp.playerData.getAppa().getLevel(id)+"");
                required = removePoint(condition.get(2).getAsString());
                name = MyApp.playerData.getAppa().getName(condition.get(1).getAsLong()) + ":";
                break;
            }
            case "境界": {
                now = GetPlaneAtStr(MyApp.playerData.getPla());
                JsonArray pla = condition.get(1).getAsJsonArray();
                required = GetPlaneAtStr(pla);
                has = ComparePla(condition.get(1).getAsJsonArray());
                name = attr + ":";
                break;
            }
            case "怪物": {
                name = MyApp.daoSession.getMonsterDao().load(condition.get(1).getAsLong()).getName() + ":";
                // For 怪物, elements[0] is an array of progress values and elements[1] picks the one
                // for this row. The target is row[3], and the label comes from the Monster table
                // entry for row[1].
                JsonArray AllQualifications = elements[0].getAsJsonArray();
                int unit = elements[1].getAsInt();
                has = BigDecimalUnit.compare(AllQualifications.get(unit).getAsString(),condition.get(3).getAsString())>=0;
                now = GetNumberShow(AllQualifications.get(unit).getAsString());
                required = GetNumberShow(condition.get(3).getAsString());
                break;
            }
            case "环境": {
                Long id = condition.get(1).getAsLong();
                has = MyApp.playerData.getEnvironment().getLevel(id) >= condition.get(2).getAsInt();
                name = MyApp.playerData.getEnvironment().getName(id) + ":";
                now = removePoint(MyApp.playerData.getEnvironment().getLevel(id)+"");
                required = removePoint(condition.get(2).getAsString());
                break;
            }
            case "等级":
                name = attr + ":";
                now = "" + GetPlayerDataValue(attr);
                required = condition.get(1).getAsString();
                // 等级 is cast to Integer, the class that GetValueClass assigns to it.
                if ((Integer) GetPlayerDataValue(attr) >= condition.get(1).getAsInt())
                    has = true;
                else has = false;
                break;
            case "装备":
            case "上交装备": {
                List<PackItem> packItems = new ArrayList<>();
                int equipmentStrength = condition.get(2).getAsInt();
                // needCount is truncated after scaling, so a count of 3 with num 1.5 needs 4
                // items.
                int needCount = (int) (condition.get(3).getAsDouble()*num);
                Long id = condition.get(1).getAsLong();
                for (int k = 0;k<MyApp.playerData.getPack().size();k++){
                    PackItem pack = MyApp.playerData.getPack().get(k);
                    if (!GoodsUnit.CheckPack(pack)){
                        k--;
                        continue;
                    }
                    if (pack.getId().equals(id)&&
                            GoodsType[pack.getType()].equals("装备")&&
                            (pack.getEquipmentData().getStrength()==equipmentStrength||equipmentStrength==-1)){
                        // Keeps the needCount matches with the smallest getAdd, as in
                        // CompareCondition.
                        if (packItems.size()!=needCount) {
                            packItems.add(pack);
                            EquipmentSort(packItems);
                        }else {
                            int index = -1;
                            for (int i = 0; i < packItems.size(); i++) {
                                if (pack.getEquipmentData().getAdd() < packItems.get(i).getEquipmentData().getAdd()) index = i;
                                else break;
                            }
                            for (int i = 1; i <= index; i++) {
                                packItems.set(i-1,packItems.get(i));
                            }
                            if (index!=-1) packItems.set(index,pack);
                        }
                    }
                }
                now = GetNumberShow(packItems.size()+"");
                required = GetNumberShow(needCount+"");
                // When the required strength is the last index, 传承, the suit name is shown instead
                // of the equipment name. -1 and every other strength use the plain name.
                name = equipmentStrength!=EquipmentStrengthStr.length-1?MyApp.daoSession.getEquipmentDao().load(id).getName():MyApp.daoSession.getEquipmentDao().load(id).getSuitName();
                name+=":";
                has = packItems.size()>= needCount;
                break;
            }
            case "道具": {
                Long id = condition.get(1).getAsLong();
                // amount is truncated to int for CompareGoodsNum.
                double amount = condition.get(2).getAsInt()*num;
                has = GoodsUnit.CompareGoodsNum(id, (int) amount);
                now = GetNumberShow(GoodsUnit.GetGoodsNum(id)+"");
                // co shows the untruncated product through GetNumberShow, which also drops
                // decimals, so 3 × 1.5 shows as 4 and is checked as 4.
                required = GetNumberShow(amount+"");
                name = MyApp.daoSession.getGoodsDao().load(id).getName() + ":";
                break;
            }
            case "金币":
            case "上交金币":
            case "金币消耗": {
                double amount = condition.get(1).getAsDouble()*num;
                if (MyApp.playerData.getGold()>=amount) has = true;
                now = GetNumberShow(Unit.ShowAll(MyApp.playerData.getGold()));
                required = GetNumberShow(Unit.ShowAll(amount));
                // All three gold names share the label 金币.
                name = "金币:";
                break;
            }
            case "健身房":
                name = attr + ":";
                now = MyApp.playerData.getPlayerBody().getLevel()+"";
                required = condition.get(1).getAsString();
                if (MyApp.playerData.getPlayerBody().getLevel() >= condition.get(1).getAsInt()) has =true;
                break;
            case "熟练度":
                name = attr + ":";
                now = GetNumberShow(elements[0].getAsString());
                required = GetNumberShow(condition.get(1).getAsString());
                if (BigDecimalUnit.compare(elements[0].getAsString(),condition.get(1).getAsString())>=0) has = true;
                break;
            case "贩卖机": {
                Long id = condition.get(1).getAsLong();
                if (MyApp.playerData.getVm().getLevel(id) >= condition.get(2).getAsInt()) has = true;
                now = GetNumberShow(MyApp.playerData.getVm().getLevel(id)+"");
                required = GetNumberShow(condition.get(2).getAsString());
                name = MyApp.daoSession.getVendingMachineDao().load(id).getName() + ":";
                break;
            }
            case "持续时间":
                name = elements[0].getAsJsonObject().get(attr).getAsString()+":";
                // 持续时间 only labels a duration. The name comes from elements[0] under the key 持续时间,
                // row[1] seconds times (int) num become milliseconds for Unit.TimeToStr, and has
                // is always true.
                required = Unit.TimeToStr("" + (int) num * condition.get(1).getAsLong() * 1000L, 0);
                now = "";
                has = true;
                break;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name",name);
        jsonObject.addProperty("now",now);
        jsonObject.addProperty("co",required);
        jsonObject.addProperty("has",has);
        return jsonObject;
    }

    /**
     * Maps each row through GetConditionStr with multiplier 1, keeping order, so the result's
     * indexes line up with condition.
     */
    public static JsonArray GetConditionStrAll(JsonArray condition, JsonElement... elements){
        JsonArray jsonArray = new JsonArray();
        for (int i = 0;i<condition.size();i++){
            jsonArray.add(GetConditionStr(condition.get(i).getAsJsonArray(),elements));
        }
        return jsonArray;
    }

    /**
     * Same as above, with each row scaled by num.
     */
    public static JsonArray GetConditionStrAll(JsonArray condition, double num, JsonElement... elements){
        JsonArray jsonArray = new JsonArray();
        for (int i = 0;i<condition.size();i++){
            jsonArray.add(GetConditionStr(condition.get(i).getAsJsonArray(),num, elements));
        }
        return jsonArray;
    }

    /**
     * An exchange sort by getAdd, largest first: each later item larger than the one at i is
     * swapped forward. [5,10,8] becomes [10,5,8] and then [10,8,5].
     */
    private static void EquipmentSort(List<PackItem> packItems) {
        for (int i = 0; i < packItems.size(); i++) {
            for (int j = i+1; j < packItems.size(); j++) {
                if (packItems.get(i).getEquipmentData().getAdd()<packItems.get(j).getEquipmentData().getAdd()){
                    PackItem item = packItems.get(i);
                    packItems.set(i,packItems.get(j));
                    packItems.set(j,item);
                }
            }
        }
    }

    /**
     * Pays (Sub) or grants (Add) each row of a condition list, scaled by num for most kinds. Apart
     * from the 道具 test it does not check what the player holds, so amounts are subtracted as
     * given. With showTime, grants show a toast.
     */
    public static void ConditionUse(JsonArray condition, Unit.ComFlag flag, boolean showTime,double num) {
        for (int i=0;i<condition.size();i++){
            JsonArray conditionA = condition.get(i).getAsJsonArray();
            String a = Attrs[conditionA.get(0).getAsInt()];
            switch (a) {
                case "元晶":
                    // 元晶, 元能 and 经验 are scaled by num and passed as Double, so SetPlayerDataValue
                    // takes its non-integer path.
                    SetPlayerDataValue("元晶", conditionA.get(1).getAsDouble()*num, flag);
                    break;
                case "元能":
                    SetPlayerDataValue("元能", conditionA.get(1).getAsDouble()*num, flag);
                    break;
                case "经验":
                    SetPlayerDataValue("经验",conditionA.get(1).getAsDouble()*num,flag);
                    if (showTime&&flag== Unit.ComFlag.Add) Unit.Toast(Unit.SetInfoNoBr("获得经验:"+GetNumberShow(conditionA.get(1).getAsDouble()*num+""),"经验"));
                    break;
                case "金币":
                case "上交金币":
                case "金币消耗":
                    // All three gold names change 金币, so gold changes here also go through mission
                    // progress, statistics and, on Add, AutoHandCoin in SetPlayerDataValue.
                    SetPlayerDataValue("金币", conditionA.get(1).getAsDouble()*num,flag);
                    if (showTime&&flag== Unit.ComFlag.Add)Unit.Toast(Unit.SetInfoNoBr("获得金币:"+GetNumberShow(conditionA.get(1).getAsString()),"金币"));
                    break;
                case "装备":
                case "上交装备":
                    List<PackItem> packItems = new ArrayList<>();
                    int equipmentStrength = conditionA.get(2).getAsInt();
                    // 装备 does not use num. It takes the needCount matches with the smallest getAdd,
                    // then removes or adds those. With fewer matches, fewer items are moved.
                    int needCount = conditionA.get(3).getAsInt();
                    for (int k = 0;k<MyApp.playerData.getPack().size();k++){
                        PackItem pack = MyApp.playerData.getPack().get(k);
                        if (!GoodsUnit.CheckPack(pack)){
                            k--;continue;
                        }
                        if (pack.getId().equals(conditionA.get(1).getAsLong())&&
                                GoodsType[pack.getType()].equals("装备")&&
                                (pack.getEquipmentData().getStrength()==equipmentStrength||equipmentStrength==-1)){
                            // Keeps the needCount matches with the smallest getAdd, in descending
                            // order.
                            if (packItems.size()!=needCount) {
                                packItems.add(pack);
                                EquipmentSort(packItems);
                            }else {
                                int index = -1;
                                for (int i1 = 0; i1 < packItems.size(); i1++) {
                                    if (pack.getEquipmentData().getAdd() < packItems.get(i1).getEquipmentData().getAdd()) index = i1;
                                    else break;
                                }
                                for (int i1 = 1; i1 <= index; i1++) packItems.set(i1-1,packItems.get(i1));
                                if (index!=-1) packItems.set(index,pack);
                            }
                        }
                    }
                    // Sub removes each kept item with GoodsUnit.EquipmentSub. Add passes the same
                    // pack items to GoodsUnit.Add.
                    for (PackItem packItem : packItems){
                        if (flag == Unit.ComFlag.Sub) GoodsUnit.EquipmentSub(packItem);
                        else GoodsUnit.Add(packItem);
                    }
                    break;
                case "道具":
                    // 道具 is taken only when the player holds at least condition[2] items, unscaled,
                    // and always given. The amount is (int) num × condition[2], so num 1.5 with 4
                    // moves 4.
                    if (flag == Unit.ComFlag.Add || GoodsUnit.CompareGoodsNum(conditionA.get(1).getAsLong(), conditionA.get(2).getAsInt())) {
                        int num1 = (int) num*conditionA.get(2).getAsInt();
                        if (flag  == Unit.ComFlag.Sub) {
                            GoodsUnit.Sub(conditionA.get(1).getAsLong(), num1);
                        } else {
                            GoodsUnit.Add(conditionA.get(1).getAsLong(), num1);
                            // The grant toast shows the moved count num1 next to the goods name.
                            if (showTime) Unit.Toast(Unit.SetInfoNoBr("获得道具:"+GoodsUnit.GetGoodsName(conditionA.get(1).getAsLong())+"x"+GetNumberShow(num1+""),"金币"));
                        }
                    }
                    break;
                case "签到金币":
                    // 签到金币 counts the Sign rows whose getHas is true, adds one, and passes 10000
                    // and that count to BigDecimalUnit.mul10. The resulting text is applied as
                    // gold with the row's flag, and num is not used.
                    List<Sign> sign =  MyApp.daoSession.getSignDao().loadAll();
                    int signNum = 0;
                    for (int l =0;l<sign.size();l++){
                        Sign sign1 = sign.get(l);
                        if (sign1.getHas()) signNum++;
                    }
                    signNum++;
                    String value = BigDecimalUnit.mul10("10000",signNum+"");
                    if (showTime) Unit.Toast(Unit.SetInfoNoBr("获得金币:"+GetNumberShow(value),"金币"));
                    SetPlayerDataValue("金币", value,flag);
                    break;
            }
        }
    }
    /**
     * Multiplier 1.
     */
    public static void ConditionUse(JsonArray condition, Unit.ComFlag flag, boolean showTime) {
        ConditionUse(condition, flag,showTime,1);
    }
    /**
     * No toasts, multiplier 1.
     */
    public static void ConditionUse(JsonArray condition, Unit.ComFlag flag) {
        ConditionUse(condition, flag,false);
    }
    /**
     * Looks up the color string for a name in the AttrsColor table, and the first row wins when
     * several match. No row, or any exception from the query, gives "#ffffff".
     */
    public static String GetAttrsColor(String attr){
        try {
            List<AttrsColor> attrsColorList= MyApp.daoSession.getAttrsColorDao().queryRaw("where name=?", attr);
            if (attrsColorList.size() == 0)
                return "#ffffff";
            return attrsColorList.get(0).getColorStr();
        }catch (Exception e){
            return "#ffffff";
        }
    }

    public static int GetAttrsColorInt(String attr){
        // Color.parseColor throws IllegalArgumentException for a stored string it cannot parse.
        return Color.parseColor(GetAttrsColor(attr));
    }

    /**
     * Index form; the index goes straight into Attrs.
     */
    public static String GetAttrsColor(int index){
        return GetAttrsColor(Attrs[index]);
    }

    /**
     * The power rating is a weighted sum of Source values, using the conversion row stored for 战力,
     * where each entry is [attrId, weight]. With rows [[0,2],[2,1.5]], 物攻 100 and 物防 40 give 100×2
     * + 40×1.5 = 260.
     */
    public static double ZDLCom(AttackData data){
        JsonArray dataArr = MyApp.daoSession.getAttrsConvertDao().load(GetAttrsIndexLong("战力")).getData();
        double ZDL=0;
        for (int j = 0; j < dataArr.size(); j++) {
            JsonArray jsonArray = dataArr.get(j).getAsJsonArray();
            int attrType = jsonArray.get(0).getAsInt();
            double attrValue = GetAttackAttrsValue(attrType,data,AttrsUnit.AttackAttrsValueType.Source);
            ZDL+=attrValue*jsonArray.get(1).getAsDouble();
        }
        return ZDL;
    }

    /**
     * Position of a strength name, so "优秀" gives 2. Returns -1 when the name is absent.
     */
    public static int GetEquipmentStrength(String str){
        for(int i =0;i<EquipmentStrengthStr.length;i++){
            if (str.equals(EquipmentStrengthStr[i])) return i;
        }
        return -1;
    }

    /**
     * SynthesisType is empty, so this returns -1 for every input.
     */
    public static int GetSynthesisIndex(String str){
        for(int i =0;i<SynthesisType.length;i++){
            if (SynthesisType[i].equals(str)) return i;
        }
        return -1;
    }

    /**
     * Adds one text view per condition object and spreads them round-robin: with 3 layouts,
     * objects 0 to 4 go to layouts 0, 1, 2, 0, 1. The text is name + now + "/" + co, white when
     * has is true and red otherwise. An empty layouts array throws ArithmeticException from the
     * modulo.
     */
    public static void SetConditionLayout(JsonArray cos, LinearLayout[] layouts, Activity activity) {
        for (int i=0;i<cos.size();i++){
            JsonObject cond = cos.get(i).getAsJsonObject();
            layouts[i%layouts.length].addView(Unit.CreateText(cond.get("name").getAsString()+cond.get("now").getAsString()+"/"+cond.get("co").getAsString(),activity,cond.get("has").getAsBoolean()?Color.WHITE:Color.RED));
        }
    }

    /**
     * An unchecked cast. A wrong T is not caught here; it surfaces as a ClassCastException where
     * the caller uses the result.
     */
    public static <T> T cast(Object value){
        return (T) value;
    }

    /**
     * level × 100 clamped to the range 20000 to 1000000, so level 50 gives 20000, level 500 gives
     * 50000 and level 20000 gives 1000000.
     */
    public static double GetADGold(){//返回广告获得的金币
        return Math.min(Math.max(MyApp.playerData.getLevel()*100,20000),1000000);
    }
}
