/*
 * Level data for environment items: attributes plus the condition for reaching each level, whose
 * duration entry getLevelTime turns into milliseconds.
 */
package com.example.bodymnq.data;

import com.google.gson.JsonArray;

/**
 * 环境每一级的数据，下标即等级
 */
public class EnvironmentData {

    private JsonArray attrs;//本级提供的属性
    private JsonArray condition;//升到本级的条件，含持续时间

    public JsonArray getAttrs() {
        return attrs;
    }

    public JsonArray getCondition() {
        return condition;
    }

    //升级所需时间
    public long getLevelTime() {
        // Reuses AppaData's parser, so the condition must use the same pair layout.
        return AppaData.ConditionTime(condition);
    }

    public void setAttrs(JsonArray attrs) {
        this.attrs = attrs;
    }

    public void setCondition(JsonArray condition) {
        this.condition = condition;
    }
}
