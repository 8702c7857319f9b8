/*
 * Holds one row of the MISSION table, which MissionDao maps. The key, name, md5 and explain are
 * kept as plain values, and the three JsonArray fields are turned into text columns by
 * MissionDao's converters. Every field is an object, so any of them can be null, and a null field
 * is stored as NULL.
 */
package com.example.bodymnq.database;

import com.google.gson.JsonArray;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Mission {
    @Id
    private Long id;
    private String name;
    private String md5;
    private JsonArray map;
    private JsonArray condition;
    private JsonArray reap;
    private String explain;
    /**
     * Parameter order is the column order of the MISSION table; MissionDao.readEntity relies on it
     * when it passes cursor values by position.
     */
    public Mission(Long id, String name, String md5, JsonArray map, JsonArray condition, JsonArray reap, String explain) {
        this.id = id;
        this.name = name;
        this.md5 = md5;
        this.map = map;
        this.condition = condition;
        this.reap = reap;
        this.explain = explain;
    }
    public Mission() {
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
    public JsonArray getMap() {
        return this.map;
    }
    public void setMap(JsonArray map) {
        this.map = map;
    }
    public JsonArray getCondition() {
        return this.condition;
    }
    public void setCondition(JsonArray condition) {
        this.condition = condition;
    }
    public JsonArray getReap() {
        return this.reap;
    }
    public void setReap(JsonArray reap) {
        this.reap = reap;
    }
    public String getExplain() {
        return this.explain;
    }
    public void setExplain(String explain) {
        this.explain = explain;
    }
}
