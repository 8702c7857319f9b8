/*
 * Holds one SIGN row in memory: an id, a JsonArray of data and a has flag. Because has is a
 * primitive boolean, a new Sign() starts with has false, and with data and id null until they are
 * set.
 */
package com.example.bodymnq.database;

import com.google.gson.JsonArray;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One day of the monthly sign-in; id is its position in the server list.
 */
@Entity
public class Sign {
    @Id
    private Long id;
    private JsonArray data;
    private boolean has;
    public Sign(Long id, JsonArray data, boolean has) {
        this.id = id;
        this.data = data;
        this.has = has;
    }
    public Sign() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public JsonArray getData() {
        return this.data;
    }
    public void setData(JsonArray data) {
        this.data = data;
    }
    public boolean getHas() {
        return this.has;
    }
    public void setHas(boolean has) {
        this.has = has;
    }
}
