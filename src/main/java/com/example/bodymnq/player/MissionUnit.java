/*
 * Tracks the player's active missions. Add creates a progress record with one zero per condition
 * of the stored mission. AddProgress, AutoHandGoods and AutoHandCoin advance that progress as
 * events happen. Finish checks every condition, applies the condition costs, grants rewards,
 * removes the record and drops pack items that no remaining mission references. All state lives in
 * MyApp.playerData (mission list, pack, auto settings, last map), and mission definitions are
 * reloaded from the DAO on each access. Finish removes from the mission list, so any loop that may
 * call it either collects records first, walks a copy, returns right after, or restarts.
 */
package com.example.bodymnq.player;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.Goods;
import com.example.bodymnq.database.Mission;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MissionUnit {

    public static final int MissionMax = 20;

    /**
     * Calling this again with an id already in the list does nothing, so existing progress is
     * never reset. The id must load a mission from the DAO, because its condition count sizes the
     * progress array.
     */
    public static void Add(Long id) {
        //判断是否已有任务
        for (MissionData missionData : MyApp.playerData.getMission()) {
            if (missionData.getId().equals(id)) {
                return;
            }
        }
        //任务进度
        MissionData missionData = new MissionData();
        //进度
        JsonArray pro = new JsonArray();
        //加载任务
        Mission mission = MyApp.daoSession.getMissionDao().load(id);
        //初始化进度
        for (int i = 0; i < mission.getCondition().size(); i++) {
            // One zero per condition keeps progress index i aligned with condition i, which
            // AddProgress, Finish and the hand-in methods all rely on.
            pro.add(0);
        }
        //设置任务数据
        missionData.setData(id, pro, new Date());
        //加入任务
        MyApp.playerData.getMission().add(missionData);
    }

    /**
     * 增加任务进度
     *
     * @param num  数量
     * @param type 任务属性
     * @param data 其他数据
     */
    public static void AddProgress(double num, Long type, JsonElement... data) {
        // Records that reach max are finished only after the loop, because Finish removes from the
        // mission list that p indexes.
        List<MissionData> missionDataList = new ArrayList<>();
        //循环任务
        for (int p = 0; p < MyApp.playerData.getMission().size(); p++) {
            MissionData missionData = MyApp.playerData.getMission().get(p);
            //加载任务
            Mission mission = MyApp.daoSession.getMissionDao().load(missionData.getId());
            //检查地图
            if (mission.getMap().size() > 0) {
                boolean ok = false;
                for (int i = 0; i < mission.getMap().size(); i++) {
                    if (mission.getMap().get(i).getAsLong() == MyApp.playerData.getLastMap()) {
                        ok = true;
                        break;
                    }
                }
                if (!ok) {
                    continue;
                }
            }

            // Element 0 of each condition is an index into AttrsUnit.Attrs. Only conditions whose
            // element 0 equals type are considered.
            JsonArray condition = mission.getCondition();
            //循环条件
            for (int i = 0; i < condition.size(); i++) {
                //条件
                JsonArray con = condition.get(i).getAsJsonArray();
                //检查条件
                if (type.equals(con.get(0).getAsLong())) {
                    //进度类型
                    String pattern = AttrsUnit.Attrs[con.get(0).getAsInt()];
                    //任务类型
                    String attrtype = AttrsUnit.Attrs[type.intValue()];
                    // Inside this switch, continue moves on to the next condition and skips the
                    // progress increment, while break leaves the switch and falls through to
                    // addProgress. Attributes not named in a case always advance.
                    switch (attrtype) {
                        // Element 1 is an id, where 0 matches any id; element 2 is -1 for any
                        // level, or a text "[min,max]" of levels. The data argument must then carry
                        // an object with "id" and "sh".
                        case "\u602a\u7269": {
                            if (!pattern.equals("\u602a\u7269")) {
                                continue;
                            }
                            //检查怪物
                            int id = con.get(1).getAsInt();
                            //怪物等级
                            String sh = con.get(2).getAsString();
                            JsonObject monster = data[0].getAsJsonObject();
                            //所有怪物
                            if (id != 0 && monster.get("id").getAsLong() != id) {
                                continue;
                            }
                            //所有等级
                            if (!sh.equals("-1")) {
                                // The bounds are inclusive. For example, "[5,10]" accepts sh from
                                // 5 through 10 and rejects 4 or 11.
                                JsonArray range = MyApp.gson.fromJson(sh, JsonArray.class);
                                if (range.get(0).getAsInt() > monster.get("sh").getAsInt()
                                        || range.get(1).getAsInt() < monster.get("sh").getAsInt()) {
                                    continue;
                                }
                            }
                            break;
                        }
                        case "\u9053\u5177": {
                            // Element 1 of the condition must equal data[0] read as a long, so
                            // callers pass the goods id as the first data element.
                            if (!pattern.equals("\u9053\u5177") || con.get(1).getAsLong() != data[0].getAsLong()) {
                                continue;
                            }
                            break;
                        }
                        case "\u91d1\u5e01": {
                            if (!pattern.equals("\u91d1\u5e01")) {
                                continue;
                            }
                            break;
                        }
                        default:
                            break;
                    }

                    //增加进度
                    missionData.addProgress(num, i);
                    //自动提交任务
                    if (missionData.isMax(i) && MyApp.playerData.getAutoSetting().getAutoFinishMission()) {
                        // Several conditions of one record can reach max in the same call, and
                        // this check queues the record once.
                        if (!missionDataList.contains(missionData)) {
                            missionDataList.add(missionData);
                        }
                    }
                }
            }
        }
        for (MissionData missionData : missionDataList) {
            // Finish may return false, in which case the record simply stays in the list.
            Finish(missionData);
        }
    }

    /**
     * 增加任务进度
     *
     * @param num  数量
     * @param type 任务属性
     * @param data 其他数据
     */
    public static void AddProgress(double num, String type, JsonElement... data) {
        // Converts the attribute name to its index and delegates, so both overloads share one
        // matching path.
        AddProgress(num, AttrsUnit.GetAttrsIndexLong(type), data);
    }

    /**
     * Returns false and changes nothing if any condition fails CompareCondition against its
     * progress value. Otherwise it applies the conditions with Sub, grants each reward through
     * GoodsUnit.UseGet, removes the record and then scans the pack. The record is removed before
     * the scan so that HasMissionGoods sees only the remaining missions, and items another mission
     * still needs are kept.
     */
    public static boolean Finish(MissionData missionData) {
        //加载任务
        Mission mission = MyApp.daoSession.getMissionDao().load(missionData.getId());
        //检查条件
        for (int i = 0; i < mission.getCondition().size(); i++) {
            //条件
            JsonArray con = mission.getCondition().get(i).getAsJsonArray();
            //检查条件
            if (!AttrsUnit.CompareCondition(con, 1, missionData.getProgress().get(i))) {
                return false;
            }
        }
        //清除条件
        AttrsUnit.ConditionUse(mission.getCondition(), Unit.ComFlag.Sub);
        //奖励
        JsonArray reward = mission.getReap();
        //发放奖励
        for (int i = 0; i < reward.size(); i++) {
            GoodsUnit.UseGet(reward.get(i).getAsJsonArray(), -1, 1, true);
        }
        //完成任务
        MyApp.playerData.getMission().remove(missionData);
        // Matches are collected and removed after the scan so the index walk over the pack is not
        // disturbed by removals made here.
        List<PackItem> missionGoods = new ArrayList<>();
        //清除任务道具
        for (int i = 0; i < MyApp.playerData.getPack().size(); i++) {
            PackItem packItem = MyApp.playerData.getPack().get(i);
            // When CheckPack returns false, i is stepped back so the same index is read again. The
            // loop advances only if CheckPack has removed that entry.
            if (GoodsUnit.CheckPack(packItem)) {
                // Items of the first tested goods type are passed over without a goods DAO lookup.
                // The rest are loaded as goods, and only those of the second tested type whose id
                // no mission still names are dropped.
                if (!AttrsUnit.GoodsType[packItem.getType()].equals("\u88c5\u5907")) {
                    Goods goods = MyApp.daoSession.getGoodsDao().load(packItem.getId());
                    if (AttrsUnit.GoodsType[goods.getType()].equals("\u4efb\u52a1")) {
                        if (!HasMissionGoods(goods.getId())) {
                            //清除
                            missionGoods.add(packItem);
                        }
                    }
                }
            } else {
                i--;
            }
        }
        for (PackItem packItem : missionGoods) {
            MyApp.playerData.getPack().remove(packItem);
        }
        // Records the completion under the "Mission" statistics key.
        PlayerUnit.SetPlayerStatistics("Mission");
        return true;
    }


    /**
     * 检查背包道具是否在任务中
     *
     * @param id id
     * @return bool
     */
    public static boolean HasMissionGoods(Long id) {
        for (MissionData missionData : MyApp.playerData.getMission()) {
            JsonArray condition = MyApp.daoSession.getMissionDao().load(missionData.getId()).getCondition();
            for (int i = 0; i < condition.size(); i++) {
                if (condition.get(i).getAsJsonArray().get(1).getAsLong() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 自动提交任务
     *
     * @param packItem p
     * @return PackItem
     */
    public static PackItem AutoHandGoods(PackItem packItem) {
        if (!MyApp.playerData.getAutoSetting().getAutoFinishMission()) {
            return packItem;
        }
        if (AttrsUnit.GoodsType[packItem.getType()].equals("\u88c5\u5907")) {
            if (!MyApp.playerData.getAutoSetting().getAutoHandMissionEquipment()) {
                return packItem;
            }
            // This loop stops at the first hand-in condition it meets. A different equipment id
            // returns at once without looking at later missions, and because every path returns
            // right after, the loop never continues over a list that Finish changed.
            for (MissionData missionData : MyApp.playerData.getMission()) {
                JsonArray condition = MyApp.daoSession.getMissionDao().load(missionData.getId()).getCondition();
                for (int i = 0; i < condition.size(); i++) {
                    JsonArray con = condition.get(i).getAsJsonArray();
                    //检查属性
                    String pattern = AttrsUnit.Attrs[con.get(0).getAsInt()];
                    if (pattern.equals("\u63d0\u4ea4\u88c5\u5907")) {
                        //检查装备
                        if (con.get(1).getAsLong() != packItem.getId()) {
                            //不是同一个装备
                            return packItem;
                        }
                        //检查强化
                        JsonArray strength_con = con.get(2).getAsJsonArray();
                        // The strength range is inclusive. For example, with [3,5] and strength 4,
                        // progress rises by 1 and one item is consumed, and Finish runs only if
                        // that condition is now at max.
                        if (packItem.getEquipmentData().getStrength() >= strength_con.get(0).getAsInt() && packItem.getEquipmentData().getStrength() <= strength_con.get(1).getAsInt()) {
                            missionData.addProgress(1, i);
                            if (missionData.isMax(i)) {
                                Finish(missionData);
                            }
                            packItem.sub(1);
                        }
                        return packItem;
                    }
                }
            }
        } else {
            if (!MyApp.playerData.getAutoSetting().getAutoHandMissionGoods()) {
                return packItem;
            }
            // The entry returned here for the same id and type, if any, is drawn from before
            // packItem itself.
            PackItem hasPackItem = GoodsUnit.GetHasGoods(packItem.getId(), packItem.getType());
            // Finish removes a completed mission from the list, so a copy of it is walked.
            for (MissionData missionData : new ArrayList<>(MyApp.playerData.getMission())) {
                JsonArray condition = MyApp.daoSession.getMissionDao().load(missionData.getId()).getCondition();
                for (int i = 0; i < condition.size(); i++) {
                    JsonArray con = condition.get(i).getAsJsonArray();
                    //检查属性
                    String pattern = AttrsUnit.Attrs[con.get(0).getAsInt()];
                    if (pattern.equals("\u63d0\u4ea4\u9053\u5177")) {
                        if (con.get(1).getAsLong() == packItem.getId()) {
                            // sur is the progress still needed. For example, with sur 10, a held
                            // entry of 4 and packItem of 20: the held entry gives 4 and is
                            // removed, leaving sur 6; packItem gives 6 and keeps 14; sur reaches 0
                            // and Finish runs.
                            double sur = missionData.getSurplusProgress(i);
                            if (hasPackItem != null) {
                                //分背包扣除
                                if (sur >= hasPackItem.getNum()) {
                                    sur -= hasPackItem.getNum();
                                    missionData.addProgress(hasPackItem.getNum(), i);
                                    hasPackItem.sub(hasPackItem.getNum());
                                } else {
                                    missionData.addProgress(sur, i);
                                    // The cast truncates a fractional sur, but sur is set to 0
                                    // regardless, so the condition is treated as filled.
                                    hasPackItem.sub((long) sur);
                                    sur = 0;
                                }
                                if (hasPackItem.getNum() <= 0) {
                                    MyApp.playerData.getPack().remove(hasPackItem);
                                    hasPackItem = null;
                                }
                            }
                            //扣除主背包
                            if (sur > 0) {
                                if (sur >= packItem.getNum()) {
                                    sur -= packItem.getNum();
                                    missionData.addProgress(packItem.getNum(), i);
                                    packItem.sub(packItem.getNum());
                                } else {
                                    missionData.addProgress(sur, i);
                                    packItem.sub((long) sur);
                                    sur = 0;
                                }
                            }
                            //完成任务
                            if (sur <= 0) {
                                // Finish still rechecks every condition and returns false if
                                // another one is unmet.
                                Finish(missionData);
                            }
                            // Once the incoming stack is used up, there is nothing left to hand
                            // in. Otherwise the remainder goes on to later conditions and
                            // missions.
                            if (packItem.getNum() <= 0) {
                                //无法提交
                                return packItem;
                            }
                        }
                    }
                }
            }
        }

        return packItem;
    }

    /**
     * 自动提交任务金币
     *
     * @param coin 金币
     * @param type 属性
     * @return 剩余金币
     */
    public static double AutoHandCoin(double coin, String type) {
        AutoSetting autoSetting = MyApp.playerData.getAutoSetting();
        // GetPlayerDataValue must yield a Double for this type, or the cast throws. own is read
        // once and then reduced locally as it is spent, so later conditions see what is left
        // without reading the player value again.
        double own = (Double) AttrsUnit.GetPlayerDataValue(type);
        String key = "";
        switch (type) {
            case "\u91d1\u5e01": {
                if (!autoSetting.getAutoHandMissionGold()) {
                    return coin;
                }
                key = "\u63d0\u4ea4\u91d1\u5e01";
                break;
            }
        }
        // Finish removes a completed mission from the list, so a copy of it is walked.
        for (MissionData missionData : new ArrayList<>(MyApp.playerData.getMission())) {
            JsonArray condition = MyApp.daoSession.getMissionDao().load(missionData.getId()).getCondition();
            for (int i = 0; i < condition.size(); i++) {
                JsonArray con = condition.get(i).getAsJsonArray();
                //检查属性
                String pattern = AttrsUnit.Attrs[con.get(0).getAsInt()];
                if (pattern.equals(key)) {
                    double sur = missionData.getSurplusProgress(i);
                    // The amount the player already owns is used before the incoming amount. For
                    // example, sur 100, own 30 and coin 200 leave sur 0 and coin 130, and the
                    // player value drops by 30.
                    if (own != 0) {
                        // In the other branch, for example with sur 20 and own 50, the player
                        // value drops by 20, own becomes 30, and coin is untouched.
                        if (sur >= own) {
                            sur -= own;
                            missionData.addProgress(own, i);
                            AttrsUnit.SetPlayerDataValue(type, own, Unit.ComFlag.Sub);
                            own = 0;
                        } else {
                            AttrsUnit.SetPlayerDataValue(type, sur, Unit.ComFlag.Sub);
                            own -= sur;
                            missionData.addProgress(sur, i);
                            sur = 0;
                        }
                    }
                    if (sur > 0) {
                        if (sur >= coin) {
                            sur -= coin;
                            missionData.addProgress(coin, i);
                            coin = 0;
                        } else {
                            coin -= sur;
                            missionData.addProgress(sur, i);
                            sur = 0;
                        }
                    }
                    //完成任务
                    if (sur <= 0) {
                        Finish(missionData);
                    }
                    // Returns 0 as soon as the incoming amount is spent, even if own could still
                    // cover later conditions.
                    if (coin <= 0) {
                        //无法提交
                        return 0;
                    }
                }
            }
        }
        return coin;
    }

    /**
     * 获取任务所有道具 id,num
     *
     * @param id id
     * @return All
     */
    public static int GetAllMissionGoods(Long id) {
        int sum = 0;
        for (MissionData missionData : MyApp.playerData.getMission()) {
            JsonArray condition = MyApp.daoSession.getMissionDao().load(missionData.getId()).getCondition();
            for (int i = 0; i < condition.size(); i++) {
                JsonArray con = condition.get(i).getAsJsonArray();
                //检查属性
                String pattern = AttrsUnit.Attrs[con.get(0).getAsInt()];
                if (pattern.equals("\u9053\u5177")) {
                    if (con.get(1).getAsLong() == id) {
                        sum += con.get(2).getAsInt();
                    }
                }
            }
        }
        return sum;
    }

    /**
     * 获取任务剩余道具 id,num
     *
     * @param id id
     * @return All
     */
    public static int GetSurplusMissionGoods(Long id) {
        int sum = GetAllMissionGoods(id);
        for (int i = 0; i < MyApp.playerData.getPack().size(); i++) {
            PackItem packItem = MyApp.playerData.getPack().get(i);
            if (GoodsUnit.CheckPack(packItem)) {
                if (AttrsUnit.GoodsType[packItem.getType()].equals("\u4efb\u52a1")) {
                    if (packItem.getId().equals(id)) {
                        sum -= (int) packItem.getNum();
                        return sum;
                    }
                }
            } else {
                // Same re-read as in Finish: the index advances only if CheckPack removed the
                // entry.
                i--;
            }
        }
        return sum;
    }

    /**
     * 自动完成任务
     */
    public static void AutoFinishMission() {
        if (!MyApp.playerData.getAutoSetting().getAutoFinishMission()) {
            return;
        }
        int count = MyApp.playerData.getMission().size();
        for (int i = 0; i < count; i++) {
            if (count != MyApp.playerData.getMission().size()) {
                AutoFinishMission();
                break;
            } else {
                MissionData missionData = MyApp.playerData.getMission().get(i);
                Finish(missionData);
            }
        }
    }

}
