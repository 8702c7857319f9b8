/*
 * Holds one monster record as a greenDAO entity: a Long key, name and md5 text, JsonArray fields
 * for its lists, an int max and a boolean flag. It has no behaviour of its own; every getter
 * returns a field as it is and every setter replaces it.
 */
package com.example.bodymnq.database;

import com.google.gson.JsonArray;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Monster {
    @Id
    private Long id;
    private String name;
    private String md5;
    private JsonArray attrs;
    private JsonArray drop;
    private JsonArray skill;
    /**
     * Here lv is a JsonArray, unlike the Long key of Level; nothing in this class links the two.
     */
    private JsonArray lv;
    private int max;
    private JsonArray mission;
    /**
     * A primitive, so it is false after the no-arg constructor and, unlike the JsonArray fields,
     * can never be null.
     */
    private boolean isBoss;
    private JsonArray planeAt;
    /**
     * Values are taken in field order. The attrs, drop, skill and lv parameters are four JsonArray
     * values in a row, so swapping two of them still compiles but stores the arrays under the
     * wrong fields.
     */
    public Monster(Long id, String name, String md5, JsonArray attrs, JsonArray drop, JsonArray skill, JsonArray lv, int max, JsonArray mission, boolean isBoss, JsonArray planeAt) {
        this.id = id;
        this.name = name;
        this.md5 = md5;
        this.attrs = attrs;
        this.drop = drop;
        this.skill = skill;
        this.lv = lv;
        this.max = max;
        this.mission = mission;
        this.isBoss = isBoss;
        this.planeAt = planeAt;
    }
    public Monster() {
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
    /**
     * Returns the stored JsonArray itself, not a copy, so changes made through it show up in this
     * entity.
     */
    public JsonArray getAttrs() {
        return this.attrs;
    }
    public void setAttrs(JsonArray attrs) {
        this.attrs = attrs;
    }
    public JsonArray getDrop() {
        return this.drop;
    }
    public void setDrop(JsonArray drop) {
        this.drop = drop;
    }
    public JsonArray getSkill() {
        return this.skill;
    }
    public void setSkill(JsonArray skill) {
        this.skill = skill;
    }
    public JsonArray getLv() {
        return this.lv;
    }
    public void setLv(JsonArray lv) {
        this.lv = lv;
    }
    public int getMax() {
        return this.max;
    }
    public void setMax(int max) {
        this.max = max;
    }
    public JsonArray getMission() {
        return this.mission;
    }
    public void setMission(JsonArray mission) {
        this.mission = mission;
    }
    public boolean getIsBoss() {
        return this.isBoss;
    }
    public void setIsBoss(boolean isBoss) {
        this.isBoss = isBoss;
    }
    public JsonArray getPlaneAt() {
        return this.planeAt;
    }
    public void setPlaneAt(JsonArray planeAt) {
        this.planeAt = planeAt;
    }
}
