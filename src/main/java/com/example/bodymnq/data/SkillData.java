/*
 * Plain holder of per-level skill data with getters and setters; unlike the other level data
 * classes it gives no level time.
 */
package com.example.bodymnq.data;

import com.google.gson.JsonArray;

/**
 * 技能每一级的数据，下标即等级
 */
public class SkillData {

    private JsonArray condition;//升到本级的条件
    /**
     * A double, so a fractional cooldown such as 1.5 s fits.
     */
    private double cooling;//冷却时间（秒）
    private String explain;//说明

    public JsonArray getCondition() {
        return condition;
    }

    public double getCooling() {
        return cooling;
    }

    public String getExplain() {
        return explain;
    }

    public void setCondition(JsonArray condition) {
        this.condition = condition;
    }

    public void setCooling(double cooling) {
        this.cooling = cooling;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
