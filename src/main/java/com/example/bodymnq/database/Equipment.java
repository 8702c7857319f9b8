package com.example.bodymnq.database;

import com.google.gson.JsonArray;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Equipment {
    @Id
    private Long id;
    private String name;
    private String suitName;
    private JsonArray Base;
    private Long suitId;
    private JsonArray condition;
    private String explain;
    private int type;
    private String md5;
    private JsonArray recover;
    private JsonArray addAttrs;
    @Generated(hash = 1557226354)
    public Equipment(Long id, String name, String suitName, JsonArray Base,
            Long suitId, JsonArray condition, String explain, int type, String md5,
            JsonArray recover, JsonArray addAttrs) {
        this.id = id;
        this.name = name;
        this.suitName = suitName;
        this.Base = Base;
        this.suitId = suitId;
        this.condition = condition;
        this.explain = explain;
        this.type = type;
        this.md5 = md5;
        this.recover = recover;
        this.addAttrs = addAttrs;
    }
    @Generated(hash = 761567131)
    public Equipment() {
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
    public String getSuitName() {
        return this.suitName;
    }
    public void setSuitName(String suitName) {
        this.suitName = suitName;
    }
    public JsonArray getBase() {
        return this.Base;
    }
    public void setBase(JsonArray Base) {
        this.Base = Base;
    }
    public Long getSuitId() {
        return this.suitId;
    }
    public void setSuitId(Long suitId) {
        this.suitId = suitId;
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
    public String getMd5() {
        return this.md5;
    }
    public void setMd5(String md5) {
        this.md5 = md5;
    }
    public JsonArray getRecover() {
        return this.recover;
    }
    public void setRecover(JsonArray recover) {
        this.recover = recover;
    }
    public JsonArray getAddAttrs() {
        return this.addAttrs;
    }
    public void setAddAttrs(JsonArray addAttrs) {
        this.addAttrs = addAttrs;
    }
}
