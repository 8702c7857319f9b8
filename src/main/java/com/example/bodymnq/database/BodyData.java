/*
 * Holds one BODY_DATA row in memory: an id, a name, an md5 string and two JsonArray values, attrs
 * and condition. BodyDataDao fills it through the full constructor or the setters and reads it
 * back through the getters.
 */
package com.example.bodymnq.database;

import com.google.gson.JsonArray;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class BodyData {
    /**
     * Null until the row is inserted, after which BodyDataDao sets it from the new row id.
     */
    @Id
    private Long id;
    private String name;
    private String md5;
    /**
     * BodyDataDao stores this as text, and a null value here becomes a NULL column.
     */
    private JsonArray attrs;
    private JsonArray condition;
    public BodyData(Long id, String name, String md5, JsonArray attrs, JsonArray condition) {
        this.id = id;
        this.name = name;
        this.md5 = md5;
        this.attrs = attrs;
        this.condition = condition;
    }
    public BodyData() {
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
    public JsonArray getAttrs() {
        return this.attrs;
    }
    public void setAttrs(JsonArray attrs) {
        this.attrs = attrs;
    }
    public JsonArray getCondition() {
        return this.condition;
    }
    public void setCondition(JsonArray condition) {
        this.condition = condition;
    }
}
