/*
 * Holds one row of the GOODS table as a greenDAO entity, which GoodsDao reads and writes. The id
 * is the table key and stays null until GoodsDao writes the row id back after an insert. The data
 * and condition fields stay JsonArray objects in memory and become text only when GoodsDao binds
 * or reads them. The class has no logic of its own: each getter returns one field and each setter
 * replaces it.
 */
package com.example.bodymnq.database;

import com.google.gson.JsonArray;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Goods {
    @Id
    private Long id;
    private String name;
    private String md5;
    /**
     * The getter returns this same JsonArray reference, so changing the array changes the entity;
     * the table sees the change only when the entity is stored again.
     */
    private JsonArray data;
    private JsonArray condition;
    private String explain;
    /**
     * The TYPE column is NOT NULL, so a Goods built with the no-arg constructor is saved with type
     * 0.
     */
    private int type;
    /**
     * Arguments come in field order, and GoodsDao.readEntity relies on that order when it passes
     * cursor columns 0 to 6 by position.
     */
    public Goods(Long id, String name, String md5, JsonArray data, JsonArray condition, String explain, int type) {
        this.id = id;
        this.name = name;
        this.md5 = md5;
        this.data = data;
        this.condition = condition;
        this.explain = explain;
        this.type = type;
    }
    public Goods() {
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
    public JsonArray getData() {
        return this.data;
    }
    public void setData(JsonArray data) {
        this.data = data;
    }
    public JsonArray getCondition() {
        return this.condition;
    }
    public void setCondition(JsonArray condition) {
        this.condition = condition;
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
}
