/*
 * Holds one SUIT row as a greenDAO entity: an optional name and md5 and a Gson JsonArray that
 * stays an object in memory and becomes text only in SuitDao. The four-argument constructor
 * follows SuitDao's column order and is what its readEntity calls.
 */
package com.example.bodymnq.database;

import com.google.gson.JsonArray;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Suit {
    @Id
    private Long id;
    private String name;
    private String md5;
    private JsonArray data;
    public Suit(Long id, String name, String md5, JsonArray data) {
        this.id = id;
        this.name = name;
        this.md5 = md5;
        this.data = data;
    }
    public Suit() {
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
}
