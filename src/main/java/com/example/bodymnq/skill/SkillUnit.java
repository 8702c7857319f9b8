/*
 * Static helpers that the skills share. Use looks up a skill's name from its database record by id
 * and sends the call to the matching Skill1 handler. The other lookups (color, name, tip) also
 * load the record through MyApp.daoSession. The four Set* methods follow one pattern: a base
 * attack or defense value from AttackUnit, then an optional effect adjustment. Mana is priced as a
 * fraction of maximum mana, adjusted, checked against current mana and deducted. AttackIsOffset
 * hands positive damage to the target's label, and GetSkillRange picks target points around the
 * attacker's position.
 */
package com.example.bodymnq.skill;

import android.graphics.Point;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.attack.AttackUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.google.gson.JsonElement;

import java.util.List;

/**
 * 技能实现
 */
public class SkillUnit {
    /**
     * 使用技能
     */
    public static boolean Use(Long id, int skillLevel, AttackData attackerObj, JsonElement... jsonElement) {
        // The name is read from the database on every call, and only exact name matches reach a
        // handler.
        switch (SkillUnit.GetSkillName(id)) {
            case "普通攻击":
                return Skill1.NormalAttack(id, skillLevel, attackerObj);
            case "强击":
                return Skill1.Assault(id, skillLevel, attackerObj);
            case "迅击":
                return Skill1.QuickAttack(id, skillLevel, attackerObj);
            case "蓄力一击":
                return Skill1.AccumulatePowerStrike(id, skillLevel, attackerObj);
            case "斩击":
                return Skill1.Slash(id, skillLevel, attackerObj);
            case "斩杀":
                return Skill1.Kill(id, skillLevel, attackerObj);
            case "扫尾":
                return Skill1.Closeout(id, skillLevel, attackerObj);
            case "狂化":
                return Skill1.Berserker(id, skillLevel, attackerObj);
            case "暴走":
                return Skill1.Rampage(id, skillLevel, attackerObj);
            case "噬咬":
                return Skill1.Bite(id, skillLevel, attackerObj);
            case "咆哮":
                return Skill1.Growl(id, skillLevel, attackerObj);
            case "扑击":
                return Skill1.Pounce(id, skillLevel, attackerObj);
            case "落岩":
                return Skill1.FallingRock(id, skillLevel, attackerObj);
            case "热息":
                return Skill1.HotBreath(id, skillLevel, attackerObj);
            case "剧毒撕咬":
                return Skill1.PoisonousBite(id, skillLevel, attackerObj);
            case "蛛网":
                return Skill1.CobWeb(id, skillLevel, attackerObj);
            case "腐蚀撕咬":
                return Skill1.CorrosionGnawing(id, skillLevel, attackerObj);
            case "毒液喷射":
                return Skill1.VenomSpray(id, skillLevel, attackerObj);
            case "影击":
                return Skill1.ShadowStrike(id, skillLevel, attackerObj);
            case "岩枪":
                return Skill1.RockGun(id, skillLevel, attackerObj);
            case "岩盾术":
                return Skill1.RockShield(id, skillLevel, attackerObj);
            case "大地之枪":
                return Skill1.LandGun(id, skillLevel, attackerObj);
            case "护盾术":
                return Skill1.Shield(id, skillLevel, attackerObj);
            case "星盾":
                return Skill1.StarForce(id, skillLevel, attackerObj);
            case "地震术":
                return Skill1.Earthquake(id, skillLevel, attackerObj);
            case "天华诀":
                return Skill1.TianHuaJue(id, skillLevel, attackerObj);
            case "雷击":
                return Skill1.LightningStrike(id, skillLevel, attackerObj);
            case "雷光斩":
                return Skill1.ThunderBolt(id, skillLevel, attackerObj);
        }
        // A name with no case arrives here and reports false.
        return false;
    }

    public static int GetColor(Long id) {
        return MyApp.daoSession.getSkillDao().load(id).getColor();
    }

    /**
     * 显示技能名称
     */
    public static void ShowSkillName(Long skillId, AttackData attackerObj) {
        // The tip text is the skill name, shown in the color stored in the same skill record.
        attackerObj.lab.showTip(SkillUnit.GetSkillName(skillId)
                , MyApp.daoSession.getSkillDao().load(skillId).getColor(), false);
    }

    /**
     * 获取技能名
     */
    public static String GetSkillName(Long skillId) {
        return MyApp.daoSession.getSkillDao().load(skillId).getName();
    }

    /**
     * 技能是否暴击
     */
    public static boolean SkillCritical(AttackData attackerObj) {
        return attackerObj.skill.SkillCritical(0);
    }

    /*
     * 目标是否可使用技能
     */
    public static boolean TargetCanUse(AttackData target) {
        // Only a missing target or one whose model is DEATH is refused. Every other model returns
        // true.
        if (target == null) {
            return false;
        }
        return target.model != AttackUnit.AttackModel.DEATH;
    }

    /**
     * 内部数值计算（物理攻击值）
     */
    public static double SetPhysicsAttack(double ratio, boolean effect, AttackData attacker) {
        // The ratio goes into the base physical attack. When effect is true, that result is passed
        // through the effect adjustment, and otherwise it is returned unchanged.
        double physicsAttack = AttackUnit.GetPhysicsAttack(attacker, ratio);
        if (effect) {
            physicsAttack = AttackUnit.GetPhysicsAttackEffect(attacker, physicsAttack);
        }
        return physicsAttack;
    }

    /**
     * 内部数值计算（物理防御值）
     */
    public static double SetPhysicsDefense(boolean effect, AttackData defender, AttackData attacker) {
        // The effect adjustment for defense also receives the attacker, so the result can depend
        // on both sides.
        double physicsDefense = AttackUnit.GetPhysicsDefense(defender);
        if (effect) {
            physicsDefense = AttackUnit.GetPhysicsDefenseEffect(defender, physicsDefense, attacker);
        }
        return physicsDefense;
    }

    /**
     * 内部数值计算（魔法攻击值）
     */
    public static double SetMagicAttack(double ratio, boolean effect, AttackData attacker) {
        // Same two steps as SetPhysicsAttack, using the magic attack functions.
        double magicAttack = AttackUnit.GetMagicAttack(attacker, ratio);
        if (effect) {
            magicAttack = AttackUnit.GetMagicAttackEffect(attacker, magicAttack);
        }
        return magicAttack;
    }

    /**
     * 内部数值计算（魔法防御值）
     */
    public static double SetMagicDefense(boolean effect, AttackData defender, AttackData attacker) {
        // Same two steps as SetPhysicsDefense, using the magic defense functions.
        double magicDefense = AttackUnit.GetMagicDefense(defender);
        if (effect) {
            magicDefense = AttackUnit.GetMagicDefenseEffect(defender, magicDefense, attacker);
        }
        return magicDefense;
    }

    /**
     * 使用法力（成功/失败）
     *
     * @param magic          法力消耗
     * @param attackerObject 自身
     */
    public static boolean UseMagic(double magic, AttackData attackerObject) {
        // The cost is adjusted before the check, so the comparison and the deduction use the
        // adjusted value. A cost equal to current mana still succeeds: a cost of 30 with 30 mana
        // leaves 0. On failure, mana is left unchanged.
        magic = attackerObject.skill.MagicAdd(magic, attackerObject);//增加法力消耗
        if (magic <= attackerObject.magic.getNow()) {
            //如果法力消耗不大于目前法力
            AttrsUnit.SetAttackAttrsValue("魔力", attackerObject, AttrsUnit.AttackAttrsValueType.Now, magic + ""
                    , Unit.ComFlag.Sub);//减少魔力
            // Redraws the caster's label so the lower mana shows at once.
            attackerObject.lab.postInvalidate();//刷新
            return true;//成功
        } else {
            return false;//使用法力失败
        }
    }

    /**
     * 技能消耗法力计算
     */
    public static double GetSkillUseMagic(double percentMagic, AttackData attackerObject) {
        // percentMagic is a fraction of maximum mana: 0.1 with a maximum of 500 gives 50. The
        // result still passes through MagicAdd in UseMagic.
        return percentMagic * attackerObject.magic.getMax();//法力消耗
    }

    /**
     * 技能能否造成伤害
     */
    public static boolean AttackIsOffset(double hurt, AttackData target, Long skillId, boolean critical) {
        // A true result means no damage was shown, either because hurt is zero or negative or
        // because the target has no label.
        if (hurt <= 0) {
            return true;
        }
        if (target.lab == null) {
            return true;
        }
        // The damage is shown in the skill's color, with the critical flag passed through. Only
        // this path returns false.
        target.lab.getHurt(hurt, SkillUnit.GetColor(skillId), critical);
        return false;
    }

    /**
     * 技能可攻击的点集合
     */
    public static List<Point> GetSkillRange(AttackData data, String name, int level) {
        // With a nonzero level, "咆哮" falls through to the next cases and gets a single target. A
        // level of 0 gives targets within two cells. Every other name gets one target.
        switch (name) {
            case "咆哮":
                if (level == 0) {
                    return AttackUnit.GetTargetPoint("获取两格内目标", data.p);//两格内目标
                }
            case "雷击":
            case "大地之枪":
                if (level == 0) {
                    return AttackUnit.GetTargetPoint("获取两格内目标", data.p);//两格内目标
                } else {
                    return AttackUnit.GetTargetPoint("获取一个目标", data.p);//一个目标
                }
            default:
                return AttackUnit.GetTargetPoint("获取一个目标", data.p);//一个目标
        }
    }
}
