/*
 * Holds one SHOP row in memory: an optional id, an md5 text, three JsonArray fields (price, attrs,
 * num) and three ints (gid, type, pro). ShopDao builds it through the eight-argument constructor
 * and writes it back through the getters. A new Shop() starts with its ints at 0 and its other
 * fields null.
 */
package com.example.bodymnq.database;

import com.google.gson.JsonArray;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Shop {
    @Id
    private Long id;
    private String md5;
    private JsonArray price;
    private JsonArray attrs;
    private int gid;
    private int type;
    private int pro;
    private JsonArray num;
    /**
     * The argument order follows the table columns, and ShopDao passes its values in exactly this
     * order; because gid, type and pro are all int, swapping two of them would compile and quietly
     * swap their columns.
     */
    public Shop(Long id, String md5, JsonArray price, JsonArray attrs, int gid, int type, int pro, JsonArray num) {
        this.id = id;
        this.md5 = md5;
        this.price = price;
        this.attrs = attrs;
        this.gid = gid;
        this.type = type;
        this.pro = pro;
        this.num = num;
    }
    public Shop() {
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
    public JsonArray getPrice() {
        return this.price;
    }
    public void setPrice(JsonArray price) {
        this.price = price;
    }
    public JsonArray getAttrs() {
        return this.attrs;
    }
    public void setAttrs(JsonArray attrs) {
        this.attrs = attrs;
    }
    public int getGid() {
        return this.gid;
    }
    public void setGid(int gid) {
        this.gid = gid;
    }
    public int getType() {
        return this.type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getPro() {
        return this.pro;
    }
    public void setPro(int pro) {
        this.pro = pro;
    }
    public JsonArray getNum() {
        return this.num;
    }
    public void setNum(JsonArray num) {
        this.num = num;
    }
}
