/*
 * Keeps one row as a Long key, an md5 string and a Gson JsonArray. The constructors and setters
 * store the given JsonArray reference as it is. Changes made to that array after setData are
 * therefore seen through getData.
 */
package com.example.bodymnq.database;

import com.google.gson.JsonArray;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Conversion table of one attribute; id is its index in AttrsUnit.Attrs.
 */
@Entity
public class AttrsConvert {
    @Id
    private Long id;
    private String md5;
    private JsonArray data;
    public AttrsConvert(Long id, String md5, JsonArray data) {
        this.id = id;
        this.md5 = md5;
        this.data = data;
    }
    public AttrsConvert() {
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
    public JsonArray getData() {
        return this.data;
    }
    public void setData(JsonArray data) {
        this.data = data;
    }
}
