/*
 * Static combat rules for a grid battle: finding units in the shared MyApp.targets list by cell or
 * key, deciding who may attack whom, crit and evasion rolls, and the damage pipeline. The damage
 * helpers are layered, each taking the previous layer's number: base attack or defence from stats,
 * then a multiplier from active effects, then GetHurt for attack minus defence with monster-book
 * and crit scaling, then a hurt-effect pass that lets enemy shields act and removes spent effects.
 * Grid helpers check bounds, pick a facing between two cells and expand a range keyword into
 * absolute cells.
 */
package com.example.bodymnq.attack;

import android.graphics.Point;
import android.view.View;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.effect.Effect1;
import com.example.bodymnq.effect.EffectInfo;
import com.example.bodymnq.effect.EffectUnit;
import com.example.bodymnq.player.PlayerUnit;
import com.example.bodymnq.skill.SkillUnit;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 攻击拼装
 */

public class AttackUnit {
    /**
     * Grid size used by IsInMap: x runs over 0..5 and y over 0..11.
     */
    public static final int X = 6;
    public static final int Y = 12;
    //自动补充时间
    public static final long AutoRecoverTime = 1000L;
    //使用药的时间
    public static final long UseDrugTime = 5000L;
    //复活
    public static final int Revive = 5;

    public enum AttackModel {
        ATTACK,MOVE,FIND,DEATH,WAIT
    }

    public enum Role {
        PLAYER,MONSTER,PET
    }

    /**
     * 获取角色攻击数据
     */
    public static AttackData GetAttackData(int x,int y) {
        // Linear scan of the shared list that skips null slots; it returns the first unit on the
        // cell, or null when none is there.
        for (int i = 0;i < MyApp.targets.size();i++) {
            AttackData data = MyApp.targets.get(i);
            if (data != null && data.p.x == x && data.p.y == y) {
                return data;
            }
        }

        return null;
    }

    public static AttackData GetAttackData(Point p) {
        return GetAttackData(p.x,p.y);
    }

    /**
     * Same scan, matching by key instead of cell; null when no unit has the key.
     */
    public static AttackData GetAttackData(long key) {
        for (int i = 0;i < MyApp.targets.size();i++) {
            AttackData data = MyApp.targets.get(i);
            if (data != null && data.key == key) {
                return data;
            }
        }
        return null;
    }

    /**
     * 判断是否能攻击目标
     */
    public static boolean AttackTarget(AttackData nowData,AttackData data) {
        // A missing view or a dead unit on either side blocks the attack before visibility is
        // checked.
        if (nowData.lab == null || data.lab == null || nowData.model == AttackModel.DEATH || data.model == AttackModel.DEATH) {
            return false;
        }

        if (nowData.lab.getVisibility() != View.VISIBLE || data.lab.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Players and pets may only hit monsters, while monsters, and any other role, may hit
        // anything that is not a monster.
        if (nowData.role == Role.PLAYER || nowData.role == Role.PET) {
            return data.role == Role.MONSTER;
        }else {
            return data.role != Role.MONSTER;
        }
    }

    /**
     * 暴击判断
     */
    public static boolean IsCritical(AttackData data) {
        // A zero crit stat never crits, whatever tech and luck are; otherwise the chance in
        // percent is tech/10 + crit + luck/15 capped at 95, e.g. tech 100, crit 5 and luck 30 give
        // 17.
        if (data.crit.getNow() == 0) {
            return false;
        }
        //暴击数
        double a = Math.min(data.tech.getNow() / 10 + data.crit.getNow() + data.luck.getNow() / 15,95);

        //判断是否暴击(设置最大暴击率为95%)
        return new Random().nextDouble() * 100 <= a;
    }

    /**
     * 闪避判断
     */
    public static boolean IsEva(AttackData nowData,AttackData data) {
        //命中率
        double a = nowData.hit.getNow() + nowData.tech.getNow() / 2;
        //闪避率
        double b = data.eva.getNow() + data.tech.getNow() / 2;
        //判断是否可以闪避
        boolean isEva = new Random().nextDouble() * (a + b + 100) <= b;
        // The roll above evades with chance b/(a+b+100), e.g. hit 20 against eva 10 with no tech
        // gives 10/130, about 7.7%; only player evasions are counted in the statistics.
        if (data.role == Role.PLAYER && isEva) {
            PlayerUnit.SetPlayerStatistics("EvaTime");
        }
        return isEva;
    }

    /**
     * 物理攻击
     */
    public static double GetPhysicsAttack(AttackData data,double ratio) {
        //物理攻击
        double pAtk = data.p_atk.getNow() * (1 + data.p_atk_add.getNow());
        // add is a fraction, e.g. atk 100, add 0.2 and ratio 1.5 give 180.
        return pAtk * ratio;
    }

    /**
     * 魔法攻击
     */
    public static double GetMagicAttack(AttackData data,double ratio) {
        //魔法攻击
        double mAtk = data.m_atk.getNow() * (1 + data.m_atk_add.getNow());
        // Same formula as the physical attack, using the magic stats and their fractional add.
        return mAtk * ratio;
    }

    /**
     * 物理攻击特殊效果
     */
    public static double GetPhysicsAttackEffect(AttackData data,double pAtk) {
        // Effect bonuses add to a multiplier starting at 1, e.g. both listed effects active give
        // 1.5 times pAtk.
        double return_pAtk = 1;
        // The loop ends at the first index where EffectUnit.EffectCan is false, so effects after
        // it are not counted; the other effect loops here stop the same way.
        for (int i = 0;i < data.effect.size() && EffectUnit.EffectCan(data,i);i++) {
            EffectInfo effect = data.effect.get(i);
            switch (effect.name()) {
                case "暴走I"://物理攻击变成增加20%
                    return_pAtk += 0.2;
                    break;
                case "狂化I"://物理攻击变成增加30%
                    return_pAtk += 0.3;
                    break;
            }

        }

        return pAtk * return_pAtk;
    }

    /**
     * 魔法攻击特殊效果
     */
    public static double GetMagicAttackEffect(AttackData data,double mAtk) {
        // Same additive multiplier; with both effects active it is 1 + 1.5 + 0.3 = 2.8.
        double return_mAtk = 1;
        for (int i = 0;i < data.effect.size() && EffectUnit.EffectCan(data,i);i++) {
            EffectInfo effect = data.effect.get(i);
            switch (effect.name()) {
                case "暴走I"://魔法攻击变成增加150%
                    return_mAtk += 1.5;
                    break;
                case "狂化I"://魔法攻击变成增加30%
                    return_mAtk += 0.3;
                    break;
            }
        }

        return mAtk * return_mAtk;
    }

    /**
     * 物理防御
     */
    public static double GetPhysicsDefense(AttackData data) {
        // The add is a fraction, as with attack: defence 50 with add 0.1 gives 55.
        return data.p_def.getNow() * (1 + data.p_def_add.getNow());
    }

    /**
     * 魔法防御
     */
    public static double GetMagicDefense(AttackData data) {
        return data.m_def.getNow() * (1 + data.m_def_add.getNow());
    }

    /**
     * 物理防御特殊效果
     */
    public static double GetPhysicsDefenseEffect(AttackData data,double pDef,AttackData enemy) {
        // Own effects raise the multiplier and the enemy's break-defence effect lowers it, e.g.
        // +0.5 own and -0.2 from the enemy give 1.3 times pDef.
        double return_pDef = 1;
        for (int i = 0;i < data.effect.size() && EffectUnit.EffectCan(data,i);i++) {
            EffectInfo effect = data.effect.get(i);

            switch (effect.name()) {
                case "物防III"://物理防御变成增加50%
                case "防御III"://物理防御变成增加50%
                    return_pDef += 0.5;
                    break;
                case "物防II"://物理防御变成增加30%
                    return_pDef += 0.3;
                    break;
                case "物防I"://物理防御变成增加20%
                case "毒II"://物理防御变成增加20%
                case "防御I"://物理防御变成增加20%
                    return_pDef += 0.2;
                    break;
                case "腐蚀I"://物理防御变成增加20%
                    return_pDef += 0.2;
                    break;
                case "防御II"://物理防御变成增加40%
                    return_pDef += 0.4;
                    break;
            }
        }

        // enemy is the opposing unit, whose effects weaken this unit's defence.
        for (int i = 0;i < enemy.effect.size() && EffectUnit.EffectCan(enemy,i);i++) {
            EffectInfo effect = enemy.effect.get(i);
            //破防减少对方的防御效果
            switch (effect.name()) {
                case "破防IV"://效果变成20%
                    return_pDef -= 0.2;
                    break;
            }
        }

        return pDef * return_pDef;
    }

    /**
     * 魔法防御特殊效果
     */
    public static double GetMagicDefenseEffect(AttackData data,double mDef,AttackData enemy) {
        double return_mDef = 1;
        for (int i = 0;i < data.effect.size() && EffectUnit.EffectCan(data,i);i++) {
            EffectInfo effect = data.effect.get(i);
            switch (effect.name()) {
                case "防御I"://魔法防御变成增加20%
                    return_mDef += 0.2;
                    break;
                case "防御II"://魔法防御变成增加40%
                    return_mDef += 0.4;
                    break;
                case "防御III"://魔法防御变成增加50%
                    return_mDef += 0.5;
                    break;
            }
        }

        for (int i = 0;i < enemy.effect.size() && EffectUnit.EffectCan(enemy,i);i++) {
            EffectInfo effect = enemy.effect.get(i);
            //破防减少对方的防御效果
            switch (effect.name()) {
                case "破防IV"://效果变成20%
                    return_mDef -= 0.2;
                    break;
            }
        }

        // The floor at 0 keeps stacked break-defence effects from turning defence negative.
        return mDef * Math.max(0,return_mDef);
    }

    /**
     * 计算伤害
     */
    public static double GetHurt(double attack,double defense,boolean isCrit,double critDamage,Role role,Long mId) {
        //计算最终伤害
        double damage = attack - defense;
        double return_damage;
        // Zero or negative differences yield 0, which GetPhysicHurtEffect and GetMagicHurtEffect
        // then turn into 1.
        if (damage <= 0 ) {
            return_damage = 0;
        }else {
            // Only player attacks get the monster-book bonus looked up by mId; other roles ignore
            // mId.
            if (role == Role.PLAYER) {
                //怪物图鉴的伤害加成
                damage = damage * (1 + MyApp.playerData.getMonsterBook().getHurtAdd(mId));
            }
            if (isCrit) {
                if (role == Role.PLAYER) {
                    PlayerUnit.SetPlayerStatistics("CriticalHit");
                }
                // Example: attack 150, defence 100, book bonus 0.1 and crit 1.5 give 50 × 1.1 =
                // 55, then 82.5.
                damage = damage * critDamage;
            }
            // Any positive difference deals at least 1, e.g. 0.3 becomes 1.
            return_damage = Math.max(damage, 1);
        }
        //计算最终伤害
        return return_damage;
    }

    /**
     * 物理伤害特殊效果
     */
    public static double GetPhysicHurtEffect(double hurt,AttackData data,AttackData enemy) {
        //判断是否是有效攻击
        if (hurt == 0) {
            //非有效攻击,最小伤害为1
            return 1;
        }
        // The value returned is hurt clamped below at 1; the effect passes only collect effects
        // for removal.
        double return_damage = hurt;
        //用来装需要删除的效果
        List<EffectInfo> removeList = new ArrayList<>();

        //效果结算(自身暂无效果)
        for (int i = 0;i < data.effect.size() && EffectUnit.EffectCan(data,i);i++) {
            EffectInfo effect = data.effect.get(i);
            switch (effect.name()) {
                default:
                    break;
            }
        }

        // Removal waits until the index loop is done, so removing does not shift indices
        // mid-iteration.
        for (EffectInfo effect : removeList) {
            //删除效果
            data.effect.remove(effect);
        }
        removeList.clear();

        //效果结算
        for (int i = 0;i < enemy.effect.size() && EffectUnit.EffectCan(enemy,i);i++) {
            EffectInfo effect = enemy.effect.get(i);
            //效果结算
            switch (effect.name()) {
                // ShieldI receives the damage and a removeList::add callback through which it can
                // hand back the shield effect for removal after the loop.
                case "护盾I":
                    //护盾
                    Effect1.ShieldI(hurt,effect,removeList::add);
                    break;
            }
        }

        //删除效果
        for (EffectInfo effect : removeList) {
            enemy.effect.remove(effect);
        }
        removeList.clear();

        return Math.max(1,return_damage);
    }

    /**
     * 魔法伤害特殊效果
     */
    public static double GetMagicHurtEffect(double hurt, AttackData data, AttackData enemy) {
        //判断是否是有效攻击
        if (hurt == 0) {
            //非有效攻击,最小伤害为1
            return 1;
        }
        // Mirrors the physical version, including the shield handling on the enemy.
        double return_damage = hurt;
        //用来装需要删除的效果
        List<EffectInfo> removeList = new ArrayList<>();
        //效果结算(自身暂无效果)
        for (int i = 0; i < data.effect.size() && EffectUnit.EffectCan(data, i); i++) {
            EffectInfo effect = data.effect.get(i);
            switch (effect.name()) {
                default:
                    break;
            }
        }

        //删除效果
        for (EffectInfo effect : removeList) {
            data.effect.remove(effect);
        }
        removeList.clear();

        //效果结算
        for (int i = 0;i < enemy.effect.size() && EffectUnit.EffectCan(enemy,i);i++) {
            EffectInfo effect = enemy.effect.get(i);
            switch (effect.name()) {
                case "护盾I":
                    //护盾
                    Effect1.ShieldI(hurt,effect,removeList::add);
                    break;
            }
        }

        //删除效果
        for (EffectInfo effect : removeList) {
            enemy.effect.remove(effect);
        }
        removeList.clear();

        //效果结算
        return Math.max(1,return_damage);
    }

    /**
     * 判断是否在地图中
     */
    public static boolean IsInMap(int x,int y) {
        // Upper bounds are exclusive, so valid cells are 0 to X-1 and 0 to Y-1.
        return x >= 0 && x < AttackUnit.X && y >= 0 && y < AttackUnit.Y;
    }

    public static boolean IsInMap(Point p) {
        return IsInMap(p.x,p.y);
    }

    /**
     * 获取位置
     */
    public static AttrsUnit.AttackDirection GetDirection(Point p1, Point p2) {
        AttrsUnit.AttackDirection move;

        // A larger y on the same column counts as Top; any x difference wins over y, e.g. (2,2) to
        // (1,5) is Left, and equal points fall through to Right.
        if (p2.x == p1.x && p2.y > p1.y) {
            move = AttrsUnit.AttackDirection.Top;
        }else if (p2.x == p1.x && p2.y < p1.y) {
            move = AttrsUnit.AttackDirection.Bottom;
        }else if (p2.x < p1.x) {
            move = AttrsUnit.AttackDirection.Left;
        }else {
            move = AttrsUnit.AttackDirection.Right;
        }
        return move;
    }

    /**
     * 获取所有攻击范围点
     */
    public static List<Point> GetTargetPoint(String str, Point p, JsonElement... jsonElement) {
        List<Point> list = new ArrayList<>();
        switch (str) {
            // jsonElement[0] holds the start point and jsonElement[1] the range; p must be one
            // axis step from the start or no cells are added. Offsets 1..range-1 continue past p,
            // e.g. start (2,5), p (3,5) and range 3 give (4,5) and (5,5).
            case "获取一条直线上目标": {
                //获取起始点
                Point startP = MyApp.gson.fromJson(jsonElement[0],Point.class);
                //根据起始点和技能点算出方向
                int x = p.x - startP.x;
                int y = p.y - startP.y;
                //获取范围
                int range = jsonElement[1].getAsInt();
                if (x == -1 && y == 0) {
                    //向左射击
                    for (int i = 1;i < range;i++) {
                        list.add(new Point(-i,0));
                    }

                }else if (x == 1 && y == 0) {
                    //向右射击
                    for (int i = 1;i < range;i++) {
                        list.add(new Point(i,0));
                    }
                }else if (y == -1 && x == 0) {
                    //向下射击
                    for (int i = 1;i < range;i++) {
                        list.add(new Point(0,-i));
                    }
                }else if (y == 1 && x == 0) {
                    //向上射击
                    for (int i = 1;i < range;i++) {
                        list.add(new Point(0,i));
                    }
                }
                break;
            }
            // The four orthogonal neighbours of p.
            case "获取一个目标":
                list.add(new Point(0,1));
                list.add(new Point(-1,0));
                list.add(new Point(1,0));
                list.add(new Point(0,-1));
                break;
            // A 7×7 square around p minus p itself, 48 cells.
            case "获取三格内目标":
                for (int x = -3;x <= 3;x++) {
                    for (int y = -3;y <= 3;y++) {
                        if (x != 0 || y != 0) {
                            list.add(new Point(x,y));
                        }
                    }
                }
                break;
            // A 5×5 square minus the centre, 24 cells.
            case "获取两格内目标":
                for (int x = -2;x <= 2;x++) {
                    for (int y = -2;y <= 2;y++) {
                        if (x != 0 || y != 0) {
                            list.add(new Point(x,y));
                        }
                    }
                }
                break;
        }
        // Every case builds offsets, shifted by p here; an unknown str gives an empty list, and
        // cells are not checked with IsInMap.
        for (int i = 0;i < list.size();i++) {
            Point temp = list.get(i);
            list.set(i,new Point(temp.x + p.x, temp.y + p.y));
        }

        return list;
    }

    /**
     * 目标是否在技能范围
     */
    public static boolean TargetIsInRange(String name,AttackData nowData,AttackData target,int level) {
        // Matching is by cell only; the target's role and state are not considered here.
        List<Point> ranges = SkillUnit.GetSkillRange(nowData,name,level);
        for (Point p : ranges) {
            if (p.x == target.p.x && p.y == target.p.y) {
                return true;
            }
        }
        return false;
    }
}
