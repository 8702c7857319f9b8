/*
 * Holds one SLOT row as a greenDAO entity whose four JsonArray fields stay Gson objects in memory
 * and become text only inside SlotDao. The all-arguments constructor takes values in the order
 * SlotDao.readEntity reads the columns, and the empty constructor lets an instance be created
 * first and filled through the setters.
 */
package com.example.bodymnq.database;

import com.google.gson.JsonArray;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Slot rules of one equipment type; id is its index in AttrsUnit.EquipmentType.
 */
@Entity
public class Slot {
    /**
     * Boxed Long so null can mean not yet stored; SlotDao then lets SQLite assign the key and
     * writes it back through setId.
     */
    @Id
    private Long id;
    private String md5;
    private JsonArray base;
    private JsonArray add;
    private JsonArray condition;
    private JsonArray pro;
    public Slot(Long id, String md5, JsonArray base, JsonArray add, JsonArray condition, JsonArray pro) {
        this.id = id;
        this.md5 = md5;
        this.base = base;
        this.add = add;
        this.condition = condition;
        this.pro = pro;
    }
    public Slot() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getMd5() {
        return this.md5;
    }
    public void setMd5(String md5) {
        this.md5 = md5;
    }
    public JsonArray getBase() {
        return this.base;
    }
    public void setBase(JsonArray base) {
        this.base = base;
    }
    public JsonArray getAdd() {
        return this.add;
    }
    public void setAdd(JsonArray add) {
        this.add = add;
    }
    public JsonArray getCondition() {
        return this.condition;
    }
    public void setCondition(JsonArray condition) {
        this.condition = condition;
    }
    public JsonArray getPro() {
        return this.pro;
    }
    public void setPro(JsonArray pro) {
        this.pro = pro;
    }
}
