/*
 * Per-player counters that grow during play, used through reflection.
 * PlayerUnit.SetPlayerStatistics calls "Add" + key and GetPlayerStatistics calls "get" + key, with
 * the keys listed in name. Scalar totals live in primitive fields. Equipment gains and monster
 * kills are per-tier counts held in JsonArrays, filled with "0" by the constructor and incremented
 * in place by index.
 */
package com.example.bodymnq.player;

import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.google.gson.JsonArray;

public class PlayerStatistics {

    /**
     * Reflection keys: each entry must match both an "Add" method and a "get" method exactly, e.g.
     * "Gold" resolves to AddGold and getGold. The entry at index i pairs with nameStr[i], and both
     * arrays hold 16 entries.
     */
    public static String[] name = {"Gold", "GoldUse", "Exp", "YuanJing", "Mission", "EquipmentGet","GoodsGet",
            "Death", "MonsterKill", "BossKill", "CriticalHit", "KillSpeed", "GameTime", "AdTime", "EvaTime","TodayOnlineTime"};

    /**
     * Display labels, kept in the same order as name.
     */
    public static String[] nameStr = {"获得金币数", "消耗金币数", "经验获得数", "元晶获得数量", "任务完成数", "获得装备数","获得道具数",
            "死亡次数", "怪物击杀总量", "Boss击杀数", "暴击次数", "怪物击杀速度", "游戏时长","广告观看次数","闪避次数","今日在线时间"};

    private double gold=0;
    private double goldUse=0;
    private double exp=0;
    private long mission=0;
    private long goodsGet=0;
    private long death=0;
    private long bossKill=0;
    private long criticalHit=0;
    /**
     * Starts at -1, unlike the other counters, and keeps that value until AddKillSpeed or
     * setKillSpeed stores one.
     */
    private long killSpeed=-1;
    /**
     * Grows by 1000 per AddGameTime call, e.g. 60 calls give 60000.
     */
    private long gameTime=0;
    private int adTime=0;
    private long evaTime=0;
    private double yuanJing=0d;
    private long todayOnlineTime=0;

    /**
     * One slot per entry of AttrsUnit.EquipmentStrengthStr. Each slot holds a count that
     * AddEquipmentGet reads back with getAsLong.
     */
    private JsonArray equipmentGet = new JsonArray();
    /**
     * Holds one slot fewer than AttrsUnit.MonsterStrengthStr has entries, so AddMonsterKill needs
     * an index below that length minus one.
     */
    private JsonArray monsterKill =new JsonArray();

    public PlayerStatistics() {
        for (int i = 0; i < AttrsUnit.EquipmentStrengthStr.length; i++) {
            equipmentGet.add("0");
        }
        for (int i = 0; i < AttrsUnit.MonsterStrengthStr.length-1; i++) {
            monsterKill.add("0");
        }
    }

    public JsonArray getEquipmentGet() {
        return equipmentGet;
    }

    public JsonArray getMonsterKill() {
        return monsterKill;
    }

    public long getBossKill() {
        return bossKill;
    }

    public long getCriticalHit() {
        return criticalHit;
    }

    public long getDeath() {
        return death;
    }

    public double getExp() {
        return exp;
    }

    public double getGold() {
        return gold;
    }

    public double getGoldUse() {
        return goldUse;
    }

    public double getGoodsGet() {
        return goodsGet;
    }

    public double getMission() {
        return mission;
    }

    public long getKillSpeed() {
        return killSpeed;
    }

    public long getGameTime() {
        return gameTime;
    }

    public int getAdTime() {
        return adTime;
    }

    public double getEvaTime() {
        return evaTime;
    }

    public double getYuanJing() {
        return yuanJing;
    }

    public long getTodayOnlineTime() {
        return todayOnlineTime;
    }

    /**
     * Replaces the whole array, so later AddEquipmentGet calls index into the new array and need
     * it long enough.
     */
    public void setEquipmentGet(JsonArray equipmentGet) {
        this.equipmentGet = equipmentGet;
    }

    public void setBossKill(long bossKill) {
        this.bossKill = bossKill;
    }

    public void setCriticalHit(long criticalHit) {
        this.criticalHit = criticalHit;
    }

    public void setDeath(long death) {
        this.death = death;
    }

    public void setExp(double exp) {
        this.exp = exp;
    }

    public void setGold(double gold) {
        this.gold = gold;
    }

    public void setGoldUse(double goldUse) {
        this.goldUse = goldUse;
    }

    public void setGoodsGet(long goodsGet) {
        this.goodsGet = goodsGet;
    }

    public void setMission(long mission) {
        this.mission = mission;
    }

    public void setMonsterKill(JsonArray monsterKill) {
        this.monsterKill = monsterKill;
    }

    public void setKillSpeed(long killSpeed) {
        this.killSpeed = killSpeed;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public void setAdTime(int adTime) {
        this.adTime = adTime;
    }

    public void setEvaTime(long evaTime) {
        this.evaTime = evaTime;
    }

    public void setYuanJing(double yuanJing) {
        this.yuanJing = yuanJing;
    }

    public void setTodayOnlineTime(long todayOnlineTime) {
        this.todayOnlineTime = todayOnlineTime;
    }

    public void AddGold(double amount) {
        gold += amount;
    }

    public void AddGoldUse(double amount) {
        goldUse += amount;
    }

    public void AddExp(double amount) {
        exp += amount;
    }

    public void AddEquipmentGet(int index) {
        // Gson's getAsLong parses the stored "0" string, so the first call at an index turns "0"
        // into 1, and the result is written back at the same position.
        equipmentGet.set(index,Unit.ToJsonElement(equipmentGet.get(index).getAsLong()+1));
    }

    public void AddGoodsGet(double num) {
        // The compound assignment casts back to long and drops the fraction, e.g. goodsGet 2 plus
        // 1.5 becomes 3.
        goodsGet += num;
    }

    public void AddDeath() {
        death++;
    }

    public void AddMonsterKill(int index) {
        monsterKill.set(index,Unit.ToJsonElement(monsterKill.get(index).getAsLong()+1));
    }

    public void AddCriticalHit() {
        criticalHit++;
    }

    public void AddMission() {
        mission++;
    }

    public void AddBossKill() {
        bossKill++;
    }

    public void AddGameTime() {
        gameTime += 1000;
    }

    /**
     * Keeps only the latest value despite the Add prefix, which it needs so
     * SetPlayerStatistics("KillSpeed", speed) can reach it.
     */
    public void AddKillSpeed(long speed) {
        killSpeed = speed;
    }

    public void AddAdTime() {
        adTime++;
    }

    public void AddEvaTime() {
        evaTime++;
    }

    public void AddYuanJing(double amount) {
        yuanJing += amount;
    }

    public void AddTodayOnlineTime() {
        // Adds 1000 per call. PlayerUnit.initCount sets this back to 0 on the first run of a new
        // day.
        todayOnlineTime += 1000;
    }
}
