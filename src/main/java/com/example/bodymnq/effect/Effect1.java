/*
 * Static effect handlers for combat units. Each one either changes an attribute of an AttackData
 * through AttrsUnit.SetAttackAttrsValue, or deals damage through the unit's lab.getHurt in a color
 * looked up by attribute name. Most damage and heal amounts use Math.max to set a floor, so weak
 * inputs still have an effect. Shield state lives in argument 0 of an EffectInfo and is used up
 * across calls.
 */
package com.example.bodymnq.effect;

import android.graphics.Color;
import android.graphics.Point;

import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.attack.AttackUnit;
import com.example.bodymnq.attrs.AttrsUnit;

public class Effect1 {
    /**
     * Adds 5% of val to the current value, with a floor of 5. For example, val 40 gives 2, which
     * is raised to 5. The amount is passed as a string.
     */
    public static void SuckBloodI(AttackData src, double val) {
        AttrsUnit.SetAttackAttrsValue("气血", src, AttrsUnit.AttackAttrsValueType.Now,
                "" + Math.max(5, val * 0.05), Unit.ComFlag.Add);
    }

    /**
     * Adds 10% of val with a floor of 20. For example, val 300 adds 30, and val 100 adds 20.
     */
    public static void SuckBloodII(AttackData src, double val) {
        AttrsUnit.SetAttackAttrsValue("气血", src, AttrsUnit.AttackAttrsValueType.Now,
                "" + Math.max(val * 0.1, 20), Unit.ComFlag.Add);
    }

    public static void PoisonI(AttackData target, double poison) {
        target.lab.getHurt(Math.max(5, poison), AttrsUnit.GetAttrsColorInt("毒伤"), false);
    }

    public static void PoisonII(AttackData target, double poison) {
        target.lab.getHurt(Math.max(poison, 20), AttrsUnit.GetAttrsColorInt("毒伤"), false);
    }

    /**
     * The three BreakDefense levels differ only in the fixed amount they subtract from the current
     * value: 0.05, 0.1 or 0.4.
     */
    public static void BreakDefenseI(AttackData src) {
        AttrsUnit.SetAttackAttrsValue("物防", src, AttrsUnit.AttackAttrsValueType.Now,
                "0.05", Unit.ComFlag.Sub);
    }

    public static void BreakDefenseII(AttackData src) {
        AttrsUnit.SetAttackAttrsValue("物防", src, AttrsUnit.AttackAttrsValueType.Now,
                "0.1", Unit.ComFlag.Sub);
    }

    public static void BreakDefenseIII(AttackData src) {
        AttrsUnit.SetAttackAttrsValue("物防", src, AttrsUnit.AttackAttrsValueType.Now,
                "0.4", Unit.ComFlag.Sub);
    }

    public static void PhysicsAttackI(AttackData src) {
        AttrsUnit.SetAttackAttrsValue("物攻", src, AttrsUnit.AttackAttrsValueType.Now,
                "0.1", Unit.ComFlag.Add);
    }

    public static void BurningI(AttackData target, long timeStart, double attackVal) {
        // Damage grows with the time since timeStart: 0.6 × attackVal for every 20 seconds. For
        // example, attackVal 100 after 10 seconds gives 30 + 30 = 60 damage. The floor is 10.
        double timeValue = attackVal *
                ((System.currentTimeMillis() - timeStart) / 20000d * 0.6);
        target.lab.getHurt(
                Math.max(attackVal * 0.3 + timeValue, 10), AttrsUnit.GetAttrsColorInt("燃烧"), false);
    }

    // 返回护盾未能抵消的剩余伤害
    public static double ShieldI(double damage, EffectInfo shieldEffectInfo, EffectListener.Remove onRemove) {
        // Argument 0 holds the remaining shield. With shield 50, damage 80 leaves -30, so the
        // shield is removed and 30 is returned. Damage 20 stores 30 and returns 0. An exact match
        // also removes the shield.
        double restShield = shieldEffectInfo.getArgs(0).getAsDouble() - damage;
        if (restShield <= 0) {
            onRemove.onRemove(shieldEffectInfo);
        } else {
            shieldEffectInfo.setArgs(0, Unit.ToJsonElement(restShield));
        }
        return restShield <= 0 ? -restShield : 0;
    }

    public static void RecoverHealthI(AttackData src) {
        double val = src.health.getMax() * 0.01;
        AttrsUnit.SetAttackAttrsValue("气血", src, AttrsUnit.AttackAttrsValueType.Now,
                "" + val, Unit.ComFlag.Add);
    }

    public static void RecoverHealthII(AttackData src) {
        double val = src.health.getMax() * 0.015;
        AttrsUnit.SetAttackAttrsValue("气血", src, AttrsUnit.AttackAttrsValueType.Now,
                "" + val, Unit.ComFlag.Add);
    }

    public static void RepelI(AttackData src, AttackData target) {
        if (src == null) {
            return;
        }
        // Integer.compare gives -1, 0 or 1 on each axis, so src is pushed one cell away from
        // target, diagonally when both axes differ.
        int deltaX = Integer.compare(src.p.x, target.p.x);
        int deltaY = Integer.compare(src.p.y, target.p.y);
        if (!AttackUnit.IsInMap(src.p.x + deltaX, src.p.y + deltaY)
                || null != AttackUnit.GetAttackData(src.p.x + deltaX, src.p.y + deltaY)) {
            // 越界或后方有单位，不处理
        } else {
            src.p = new Point(src.p.x + deltaX, src.p.y + deltaY);
            src.lab.setLayout();
        }
        // This runs whether or not the push happened.
        src.lab.tryFindTask();
    }

    public static void CorrosionI(AttackData target, double corrosion) {
        target.lab.getHurt(Math.max(corrosion, 15), AttrsUnit.GetAttrsColorInt("腐"), false);
    }

    public static void ManiaI(AttackData src) {
        // The amount is based on the source speed, so each call adds another 20% of it. Two calls
        // add 40%.
        AttrsUnit.SetAttackAttrsValue("攻速", src, AttrsUnit.AttackAttrsValueType.Now,
                src.speed.getSource() * 0.2 + "", Unit.ComFlag.Add);
    }

    public static void KillI(AttackData target) {
        // When Unit.IsProGet100(1) returns true, this deals 150% of the target's max health in
        // red. For example, max 200 gives 300 damage.
        if (Unit.IsProGet100(1)) {
            double damage = target.health.getMax() * 1.5;
            target.lab.getHurt(damage, Color.RED, false);
        }
    }
}
