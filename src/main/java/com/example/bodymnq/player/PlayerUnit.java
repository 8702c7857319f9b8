/*
 * Static helpers that build and maintain the global player state in MyApp: the stored PlayerData
 * and the AttackData used in combat. GetPlayerData either creates a fresh player or rebuilds
 * combat data from the saved one and runs offline settlement on a background thread, then posts
 * the listener's finish callback to MyApp.handler. initPlayerAttackData copies stored stats into a
 * new AttackData, layers on plane, level, equipment and equipment-book bonuses, and appends it to
 * MyApp.targets. Statistics are updated by string key through reflection on PlayerStatistics.
 * Death, revival, level and plane advancement, and the once-a-day counter reset act on that shared
 * state.
 */
package com.example.bodymnq.player;

import android.content.Context;
import android.graphics.Point;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.attack.AttackLab;
import com.example.bodymnq.attack.AttackUnit;
import com.example.bodymnq.attack.MonsterUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.data.SkillSaveData;
import com.example.bodymnq.database.PlayerData;
import com.example.bodymnq.effect.EffectInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PlayerUnit {

    /**
     * A new player is built on the calling thread and only the shop settles, while a loaded player
     * gets onLeaveBalance at once and full LeaveBalance on a new thread. In both paths onFinish is
     * posted through MyApp.handler.
     */
    public static void GetPlayerData(PlayerListener.InitFinishListener listener, String playerName, Context context) {
        if (MyApp.playerData == null) {
            initPlayerData(playerName);
            initCount();
            MyApp.playerData.getShopData().LeaveBalance();
            MyApp.handler.post(listener::onFinish);
        } else {
            initPlayerAttackData();
            listener.onLeaveBalance();

            new Thread(() -> {

                LeaveBalance(context);

                MyApp.handler.post(listener::onFinish);
            }).start();
        }
    }

    /**
     * pla [0,0] is later read as a PlaneAt key (element 0) and an index into that record's data
     * list (element 1), so this loads PlaneAt 0 and its first entry.
     */
    public static void initPlayerData(String playerName) {
        PlayerData pd = new PlayerData();
        pd.setId(0L);
        pd.setName(playerName);
        pd.setPla(MyApp.gson.fromJson("[0,0]", JsonArray.class));
        pd.setLastMap(1L);
        SkillSaveData skillSaveData = new SkillSaveData(1L);
        List<SkillSaveData> skillSaveDataList = new ArrayList<>();
        skillSaveDataList.add(skillSaveData);
        pd.setSkill(skillSaveDataList);
        pd.setHealth(50);
        pd.setPower(10);
        pd.setSpirit(10);
        pd.setLevel(1);
        // Must be assigned before initPlayerAttackData, which reads everything from
        // MyApp.playerData.
        MyApp.playerData = pd;
        initPlayerAttackData();
        GoodsUnit.Add(GoodsUnit.GetGoodsId("新手礼包"), 1);
    }

    public static void initPlayerAttackData() {
        MyApp.playerAttack = new AttackData();
        MyApp.playerAttack.role = AttackUnit.Role.PLAYER;
        // Gather speed is capped at 1 before it is copied into playerAttack.gather further down.
        if (MyApp.playerData.getPlaneAt().getGatherSpeed() > 1) {
            MyApp.playerData.getPlaneAt().setGatherSpeed(1);
        }
        PlayerData pd = MyApp.playerData;
        MyApp.playerAttack.key = System.currentTimeMillis();
        MyApp.playerAttack.name = pd.getName();
        MyApp.playerAttack.pla = pd.getPla();
        MyApp.playerAttack.level = pd.getLevel();

        MyApp.playerAttack.health.setData(pd.getHealth());
        MyApp.playerAttack.magic.setData(pd.getMagic());
        MyApp.playerAttack.p_atk.setData(pd.getP_atk());
        MyApp.playerAttack.m_atk.setData(pd.getM_atk());
        MyApp.playerAttack.eva.setData(pd.getEva());
        MyApp.playerAttack.crit.setData(pd.getCrit());
        MyApp.playerAttack.crit_hurt.setDataAdd(pd.getCrit_hurt());
        MyApp.playerAttack.tech.setData(pd.getTech());
        MyApp.playerAttack.p_def.setData(pd.getP_def());
        MyApp.playerAttack.m_def.setData(pd.getM_def());
        MyApp.playerAttack.speed.setData(pd.getSpeed());
        MyApp.playerAttack.luck.setData(pd.getLuck());
        MyApp.playerAttack.at_g.setData(pd.getAt_g());
        MyApp.playerAttack.at_t.setData(pd.getAt_t());
        MyApp.playerAttack.at_w.setData(pd.getAt_w());
        MyApp.playerAttack.at_f.setData(pd.getAt_f());
        MyApp.playerAttack.at_s.setData(pd.getAt_s());
        MyApp.playerAttack.at_d.setData(pd.getAt_d());
        MyApp.playerAttack.at_h.setData(pd.getAt_h());
        MyApp.playerAttack.at_b.setData(pd.getAt_b());

        MyApp.playerAttack.at_c.setData(pd.getAt_c());
        MyApp.playerAttack.at_ti.setData(pd.getAt_ti());
        MyApp.playerAttack.at_sp.setData(pd.getAt_sp());
        MyApp.playerAttack.at_wi.setData(pd.getAt_wi());
        MyApp.playerAttack.at_th.setData(pd.getAt_th());

        MyApp.playerAttack.p_atk_add.setDataAdd(pd.getP_atk_add());
        MyApp.playerAttack.m_atk_add.setDataAdd(pd.getM_atk_add());
        MyApp.playerAttack.health_add.setDataAdd(pd.getHealth_add());
        MyApp.playerAttack.magic_add.setDataAdd(pd.getMagic_add());
        MyApp.playerAttack.p_def_add.setDataAdd(pd.getP_def_add());
        MyApp.playerAttack.m_def_add.setDataAdd(pd.getM_def_add());
        MyApp.playerAttack.speed_add.setDataAdd(pd.getSpeed_add());
        MyApp.playerAttack.power.setData(pd.getPower());
        MyApp.playerAttack.spirit.setData(pd.getSpirit());

        MyApp.playerAttack.role = AttackUnit.Role.PLAYER;
        // Starting cell, inside the 6 by 12 grid that Revive scans.
        MyApp.playerAttack.p = new Point(3, 6);
        MyApp.playerAttack.gather = MyApp.playerData.getPlaneAt().getGatherSpeed();
        // Power and spirit are set first, so their current values can be fed through SetCanComData
        // with Add.
        AttrsUnit.SetCanComData("力量", MyApp.playerAttack, MyApp.playerAttack.power.getNow(), Unit.ComFlag.Add);
        AttrsUnit.SetCanComData("精神力", MyApp.playerAttack, MyApp.playerAttack.spirit.getNow(), Unit.ComFlag.Add);

        // 重复技能只保留一份，其余的收集后移除
        List<SkillSaveData> dropped = new ArrayList<>();
        // Each equal-id pair is compared in order. The earlier entry survives only if both its
        // level and its progress are strictly higher, e.g. A (lv 3, progress 5) before B (lv 2,
        // progress 7) drops A. B is then registered on its own turn if no later duplicate marks
        // it.
        for (int i = 0; i < pd.getSkill().size(); i++) {
            SkillSaveData skillSaveData = pd.getSkill().get(i);
            for (int j = i + 1; j < pd.getSkill().size(); j++) {
                SkillSaveData other = pd.getSkill().get(j);
                if (other.getId().equals(skillSaveData.getId())) {
                    if (skillSaveData.getLv() > other.getLv() && BigDecimalUnit.compare(skillSaveData.getProgress(), other.getProgress()) > 0)
                    {
                        dropped.add(other);
                    } else {
                        dropped.add(skillSaveData);
                    }
                }
            }
            // dropped accumulates across all i, so an entry marked by any comparison is never
            // registered.
            if (!dropped.contains(skillSaveData)) {
                MyApp.playerAttack.skill.addId(skillSaveData.getId());
                MyApp.playerAttack.skill.addLv(skillSaveData.getLv());
            }
        }

        // Removal waits until the scan is done so the index-based loops above see an unchanged
        // list.
        for (SkillSaveData skill : dropped) {
            pd.getSkill().remove(skill);
        }

        //命中属性
        MyApp.playerAttack.hit.setData(pd.getHit());

        //恢复
        MyApp.playerAttack.r_health.setData(pd.getR_health());
        MyApp.playerAttack.r_magic.setData(pd.getR_magic());

        JsonArray pla = pd.getPla();

        //飞升与等级属性
        AttrsUnit.SetPlaneAtUpAttrs(MyApp.playerData.getPla(), false, MyApp.playerAttack);
        // Loads the PlaneAt record keyed by pla[0] and takes the level attributes of its entry at
        // index pla[1], the same lookup used by LevelUp and PlaneAtUp.
        AttrsUnit.SetPlaneAtLvAttrs(MyApp.daoSession.getPlaneAtDao().load(pla.get(0).getAsLong()).getData().get(pla.get(1).getAsInt()).getLvAttrs(), MyApp.playerAttack, false, Unit.ComFlag.Add);

        // Each call appends the newly built AttackData to MyApp.targets.
        MyApp.targets.add(MyApp.playerAttack);

        // One id list is shared across all equipped items in the loop below.
        ArrayList<Long> ids=new ArrayList<>();
        //恢复装备属性值
        for (PackItem packItem : MyApp.playerData.getEquip().getEquipments()) {
            // Empty equipment slots are null and are skipped.
            if (packItem != null) {
                EquipmentUnit.EquipmentAttrsCom(packItem, Unit.ComFlag.Add, ids);
            }
        }
        // The equipment book is applied twice, once with each value of its boolean flag.
        MyApp.playerData.getEquipmentBook().updateAttr(Unit.ComFlag.Add, false);
        MyApp.playerData.getEquipmentBook().updateAttr(Unit.ComFlag.Add, true);
        if (Unit.IsDebug) {
            test();
        }
    }

    /**
     * The existing lab is saved before initPlayerAttackData replaces MyApp.playerAttack, then
     * bound to the new AttackData. Reading it after the rebuild would give the new object's lab
     * instead.
     */
    public static void onlineInitPlayer() {
        AttackLab lab = MyApp.playerAttack.lab;
        PlayerUnit.initPlayerAttackData();
        MyApp.playerAttack.role = AttackUnit.Role.PLAYER;
        lab.setAd(MyApp.playerAttack);
        MyApp.playerAttack.lab = lab;
    }

    /**
     * data[0] is the key and the remaining elements are arguments. SetPlayerStatistics("Gold", 5)
     * calls AddGold(5.0), and SetPlayerStatistics("Death") calls AddDeath() with the empty args. A
     * key with no matching method does nothing.
     */
    public static void SetPlayerStatistics(Object... data) {
        Object[] args = new Object[0];
        try {
            Method[] methods = PlayerStatistics.class.getMethods();
            for (Method method : methods) {
                if (method.getName().equals("Add" + data[0])) {
                    Class[] clazz = method.getParameterTypes();

                    if (clazz.length > 0) {
                        args = new Object[clazz.length];
                        for (int j = 0; j < clazz.length; j++) {
                            // A Gson round trip converts each argument to the parameter's declared
                            // type, e.g. an Integer becomes a double for AddGold or a long for
                            // AddKillSpeed. Arguments beyond the parameter count are ignored.
                            args[j] = MyApp.gson.fromJson(MyApp.gson.toJson(data[j + 1]), clazz[j]);
                        }
                    }

                    method.invoke(MyApp.playerData.getPlayerStatistics(), args);
                    // Stops at the first public method with the matching name, so overloads are
                    // not told apart.
                    return;
                }
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls "get" + key and returns the value as a JSON tree, e.g. "Gold" yields a number
     * primitive and "MonsterKill" yields the array. A key without a getter prints the stack trace
     * and returns null.
     */
    public static JsonElement GetPlayerStatistics(String data) {
        try {
            PlayerStatistics playerStatistics = MyApp.playerData.getPlayerStatistics();
            Method method = PlayerStatistics.class.getMethod("get" + data);
            Object o = method.invoke(playerStatistics);
            return MyApp.gson.toJsonTree(o);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void Death() {

        // The death time is stored before monsters are paused and the revive is started.
        MyApp.playerAttack.lab.deathTime=System.currentTimeMillis();

        for (AttackData target : MyApp.targets) {
            if (target.role == AttackUnit.Role.MONSTER) {
                target.lab.Wait();
            }
        }
        // Effects with a positive continued value are collected first and removed afterwards, so
        // the index loop is not disturbed.
        List<EffectInfo> delete=new ArrayList<>();
        for (int i = 0; i <MyApp.playerAttack.effect.size() ; i++) {
            EffectInfo e=MyApp.playerAttack.effect.get(i);
            if(e.getContinued()>0){
                delete.add(e);
            }
        }
        for (EffectInfo effectInfo : delete) {
            MyApp.playerAttack.effect.remove(effectInfo);
        }
        SetPlayerStatistics("Death");
        MyApp.playerAttack.lab.startRevive();
    }

    public static void Revive() {
        // Health and magic are restored to their source values scaled by the current add
        // multipliers.
        MyApp.playerAttack.health.revive(MyApp.playerAttack.health.getSource() * MyApp.playerAttack.health_add.getNow());
        MyApp.playerAttack.magic.revive(MyApp.playerAttack.magic.getSource() * MyApp.playerAttack.magic_add.getNow());
        // Collects every free cell of the 6 by 12 grid. At least one must be free, because
        // Random.nextInt throws for a bound of 0.
        List<Point> ps = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 12; j++) {
                AttackData ad = AttackUnit.GetAttackData(i, j);
                if (ad == null) {
                    ps.add(new Point(i, j));
                }
            }
        }
        MyApp.playerAttack.p = ps.get(new Random().nextInt(ps.size()));
        MyApp.playerAttack.lab.setLayout();
        MyApp.playerAttack.lab.postInvalidate();
        // Each pass wakes monsters in WAIT mode through tryFindTask. A null entry ends the pass
        // early and starts a new one, and the loop exits only after a pass that meets no null
        // entry.
        while (true) {
            boolean f = true;
            for (int i = 0; i < MyApp.targets.size(); i++) {
                AttackData ai = MyApp.targets.get(i);
                if (ai != null) {
                    if (ai.role == AttackUnit.Role.MONSTER && ai.model == AttackUnit.AttackModel.WAIT) {
                        ai.lab.tryFindTask();
                    }

                } else {
                    f = false;
                    break;
                }
            }
            if (f) {
                break;
            }
        }
    }

    /**
     * Linear search by id with equals, so Long values compare by value. Returns null when no
     * mission matches.
     */
    public static MissionData GetMissionData(Long id) {
        for (MissionData missionData : MyApp.playerData.getMission()) {
            if (missionData.getId().equals(id)) {
                return missionData;
            }
        }
        return null;
    }

    /**
     * With isDown, the cost of the current level is taken from experience before the level rises,
     * and the method recurses while enough remains. For example, at level 1 with cost 100 and 250
     * exp, 150 remains at level 2; if level 2 costs 120, a second step leaves 30 at level 3.
     * Without isDown, the level rises by one with no cost and no recursion.
     */
    public static void LevelUp(boolean isDown) {
        if (isDown) {
            if ((double) AttrsUnit.GetPlayerDataValue("经验") < AttrsUnit.GetLvExp
                    (MyApp.playerData.getLevel())) {
                return;
            }
            AttrsUnit.SetPlayerDataValue("经验", AttrsUnit.GetLvExp
                    (MyApp.playerData.getLevel()), Unit.ComFlag.Sub);
        }
        AttrsUnit.SetPlayerDataValue("等级", 1, Unit.ComFlag.Add);
        // The bar's maximum becomes the cost of the new level, which the check below compares
        // against.
        MyApp.exp.setMax(AttrsUnit.GetLvExp(MyApp.playerData.getLevel()));
        MyApp.exp.setValue(MyApp.playerData.getExp());

        JsonArray pla = MyApp.playerData.getPla();
        //等级属性
        AttrsUnit.SetPlaneAtLvAttrs(MyApp.daoSession.getPlaneAtDao().load(pla.get(0).getAsLong()).getData().get(pla.get(1).getAsInt()).getLvAttrs(), MyApp.playerAttack, true, Unit.ComFlag.Add);
        if (MyApp.playerData.getExp() >= MyApp.exp.getMax() && isDown) {
            LevelUp(true);
        }
    }

    public static void PlaneAtUp() {

        JsonArray pla = MyApp.playerData.getPla();
        // The current stage's level attributes are subtracted first, so the ones added after the
        // move do not stack on them.
        AttrsUnit.SetPlaneAtLvAttrs(MyApp.daoSession.getPlaneAtDao().load(pla.get(0).getAsLong()).getData().get(pla.get(1).getAsInt()).getLvAttrs(), MyApp.playerAttack, false, Unit.ComFlag.Sub);

        // At the last entry of the current plane, the plane key advances and the stage resets to
        // "0", which getAsInt still parses. For example, with three entries, [1,2] becomes [2,"0"]
        // while [1,1] becomes [1,2].
        if (pla.get(1).getAsInt() >= MyApp.daoSession.getPlaneAtDao().load(pla.get(0).getAsLong()).getData().size() - 1) {
            pla.set(0, MyApp.gson.toJsonTree(pla.get(0).getAsInt() + 1));
            pla.set(1, MyApp.gson.toJsonTree("0"));
        } else {
            pla.set(1, MyApp.gson.toJsonTree(pla.get(1).getAsInt() + 1));
        }

        MyApp.playerData.setPla(pla);
        //飞升属性
        AttrsUnit.SetPlaneAtUpAttrs(pla, true, MyApp.playerAttack);
        //等级属性
        AttrsUnit.SetPlaneAtLvAttrs(MyApp.daoSession.getPlaneAtDao().load(pla.get(0).getAsLong()).getData().get(pla.get(1).getAsInt()).getLvAttrs(), MyApp.playerAttack, false, Unit.ComFlag.Add);
    }

    public static void LeaveBalance(Context context) {

        // Map ids whose records no longer load fall back to map 1. This runs before the spam
        // check, so it happens even when settlement is skipped.
        if (MyApp.daoSession.getMapInfoDao().load(MyApp.playerData.getLastMap()) == null) {
            MyApp.playerData.setLastMap(1L);
        }
        if (MyApp.daoSession.getMapInfoDao().load(MyApp.playerData.getMapData().getOldMapId()) == null) {
            MyApp.playerData.getMapData().setOldMapId(1L);
        }

        // A set spam flag is cleared and suppresses this one settlement, including initCount.
        if (Unit.GetSpam()) {
            Unit.SetSpam(false);
            return;
        }
        MonsterUnit.LeaveBalance(context);
        MyApp.playerData.getPlayerBody().LeaveBalance();
        MyApp.playerData.getAppa().LeaveBalance();
        MyApp.playerData.getEnvironment().LeaveBalance();
        MyApp.playerData.getVm().LeaveBalance();
        MyApp.playerData.getShopData().LeaveBalance();
        initCount();
    }

    private static void test() {
        JsonArray jsonArray=new JsonArray();
        jsonArray.add(2);
        jsonArray.add(3);
    }

    /**
     * With Unit.IsDebug set, ad counts are reset on every call, whatever the date.
     */
    public static void initCount() {
        if (Unit.IsDebug) {
            MyApp.playerData.getAdInfo().initCount();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // An empty stored date skips the comparison and goes straight to the reset.
        if (!MyApp.playerData.getLastLoginDate().equals("")) {
            try {
                // Both dates pass through the same yyyy-MM-dd format, so only the calendar day is
                // compared and the time of day is dropped.
                boolean sameDay = sdf.parse(MyApp.playerData.getLastLoginDate()).
                        equals(sdf.parse(sdf.format(new Date())));
                if (sameDay) {
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // An unparsable date is replaced with today's date, and the counters are left
                // untouched.
                MyApp.playerData.setLastLoginDate(sdf.format(new Date()));
                return;
            }
        }
        //初始化在线时间
        MyApp.playerData.getPlayerStatistics().setTodayOnlineTime(0);
        //设置最后登录日期
        MyApp.playerData.setLastLoginDate(sdf.format(new Date()));
        //初始化广告观看
        MyApp.playerData.getAdInfo().initCount();
        MyApp.playerData.getMapData().initCount();
    }

}
