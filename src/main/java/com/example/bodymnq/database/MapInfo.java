/*
 * Holds one map record as a greenDAO entity: a Long key, text fields, several JsonArray fields and
 * numeric settings. It carries no logic; each getter returns a field as stored and each setter
 * replaces it.
 */
package com.example.bodymnq.database;

import com.google.gson.JsonArray;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class MapInfo {
    @Id
    private Long id;
    private String name;
    private String md5;
    /**
     * The JsonArray getters return the stored reference itself. A caller that adds to the array
     * returned by getMonster therefore also changes this entity.
     */
    private JsonArray monster;
    private JsonArray condition;
    private JsonArray npc;
    private JsonArray mission;
    /**
     * The fields gather, missionLimitLevel and type are primitives and default to 0 with the
     * no-arg constructor; only the id and the object fields can be null.
     */
    private double gather;
    private int missionLimitLevel;
    private String explain;
    private int type;
    /**
     * Declared last and passed last to the constructor, after type.
     */
    private JsonArray dayCount;
    /**
     * Takes all twelve values in field order. The monster, condition, npc and mission parameters
     * are four JsonArray values in a row, so swapping two of them still compiles but stores each
     * array under the wrong field.
     */
    public MapInfo(Long id, String name, String md5, JsonArray monster, JsonArray condition, JsonArray npc, JsonArray mission, double gather, int missionLimitLevel, String explain, int type, JsonArray dayCount) {
        this.id = id;
        this.name = name;
        this.md5 = md5;
        this.monster = monster;
        this.condition = condition;
        this.npc = npc;
        this.mission = mission;
        this.gather = gather;
        this.missionLimitLevel = missionLimitLevel;
        this.explain = explain;
        this.type = type;
        this.dayCount = dayCount;
    }
    /**
     * Leaves every object field null and every number 0, for code that fills the entity through
     * setters.
     */
    public MapInfo() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getMd5() {
        return this.md5;
    }
    public void setMd5(String md5) {
        this.md5 = md5;
    }
    public JsonArray getMonster() {
        return this.monster;
    }
    public void setMonster(JsonArray monster) {
        this.monster = monster;
    }
    public JsonArray getCondition() {
        return this.condition;
    }
    public void setCondition(JsonArray condition) {
        this.condition = condition;
    }
    public JsonArray getNpc() {
        return this.npc;
    }
    public void setNpc(JsonArray npc) {
        this.npc = npc;
    }
    public JsonArray getMission() {
        return this.mission;
    }
    public void setMission(JsonArray mission) {
        this.mission = mission;
    }
    public double getGather() {
        return this.gather;
    }
    public void setGather(double gather) {
        this.gather = gather;
    }
    public int getMissionLimitLevel() {
        return this.missionLimitLevel;
    }
    public void setMissionLimitLevel(int missionLimitLevel) {
        this.missionLimitLevel = missionLimitLevel;
    }
    public String getExplain() {
        return this.explain;
    }
    public void setExplain(String explain) {
        this.explain = explain;
    }
    public int getType() {
        return this.type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public JsonArray getDayCount() {
        return this.dayCount;
    }
    public void setDayCount(JsonArray dayCount) {
        this.dayCount = dayCount;
    }
}
