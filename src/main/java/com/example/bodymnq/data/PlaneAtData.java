/*
 * Plain holder for a named record with three JSON arrays (condition, level attributes, upgrade
 * attributes), an int pro and a double limit. Values are only stored and returned through getters
 * and setters, with no checks. The setters keep the given JsonArray references as they are, so
 * changing an array later also changes what the getter returns.
 */
package com.example.bodymnq.data;

import com.google.gson.JsonArray;

/**
 * 职业属性Bean类
 */
public class PlaneAtData {

    private JsonArray condition;
    private JsonArray lvAttrs;
    private JsonArray upAttrs;
    private String name;
    private int pro;//熟练度
    private double limit;


    public JsonArray getCondition() {
        return condition;
    }

    public JsonArray getLvAttrs() {
        return lvAttrs;
    }

    public JsonArray getUpAttrs() {
        return upAttrs;
    }

    public int getPro() {
        return pro;
    }

    public double getLimit() {
        return limit;
    }

    public String getName() {
        return name;
    }

    public void setCondition(JsonArray condition) {
        this.condition = condition;
    }

    public void setLvAttrs(JsonArray lvAttrs) {
        this.lvAttrs = lvAttrs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpAttrs(JsonArray upAttrs) {
        this.upAttrs = upAttrs;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }

    public void setLimit(double limit) {
        this.limit = limit;
    }
}
