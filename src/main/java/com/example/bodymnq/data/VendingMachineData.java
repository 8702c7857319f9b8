/*
 * Level data for vending machines: attributes, the level-up condition, a price and explain text;
 * getLevelTime reads the condition's duration the same way as the other level classes.
 */
package com.example.bodymnq.data;

import com.google.gson.JsonArray;

/**
 * 贩卖机每一级的数据，下标即等级
 */
public class VendingMachineData {

    private JsonArray attrs;//本级提供的属性
    private JsonArray condition;//升到本级的条件，含持续时间
    private JsonArray price;//售价
    private String explain;//说明

    public JsonArray getAttrs() {
        return attrs;
    }

    public JsonArray getCondition() {
        return condition;
    }

    public String getExplain() {
        return explain;
    }

    //升级所需时间
    public long getLevelTime() {
        // A condition without a duration entry gives 0 ms.
        return AppaData.ConditionTime(condition);
    }

    public void setAttrs(JsonArray attrs) {
        this.attrs = attrs;
    }

    public void setCondition(JsonArray condition) {
        this.condition = condition;
    }

    public void setPrice(JsonArray price) {
        this.price = price;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
