/*
 * Level data for one apparatus; the time getters turn a condition list's duration entry into
 * milliseconds through ConditionTime, which the other level data classes share.
 */
package com.example.bodymnq.data;

import com.example.bodymnq.attrs.AttrsUnit;
import com.google.gson.JsonArray;

/**
 * 器材每一级的数据，下标即等级
 */
public class AppaData {

    private JsonArray attrs;//本级每个器材提供的属性
    private JsonArray condition;//升到本级的条件，含持续时间
    private JsonArray create;//本级制造一个器材的条件，含持续时间
    private long max;//本级最多拥有数量

    /**
     * 条件中"持续时间"一项的值是秒，换成毫秒；没有这一项就是0
     */
    public static long ConditionTime(JsonArray condition) {
        for (int i = 0; i < condition.size(); i++) {
            // Each condition is a pair: an index into AttrsUnit.Attrs, then its value. Only the
            // first duration entry counts; a value of 30 returns 30000.
            JsonArray c = condition.get(i).getAsJsonArray();
            if (AttrsUnit.Attrs[c.get(0).getAsInt()].equals("持续时间")) {
                return c.get(1).getAsLong() * 1000;
            }
        }
        // Reached when no entry matches, including for an empty list.
        return 0;
    }

    public JsonArray getAttrs() {
        return attrs;
    }

    public JsonArray getCondition() {
        return condition;
    }

    public JsonArray getCreate() {
        return create;
    }

    public long getMax() {
        return max;
    }

    //升级所需时间
    public long getLevelTime() {
        return ConditionTime(condition);
    }

    //制造一个所需时间
    public long getCreateTime() {
        return ConditionTime(create);
    }

    public void setAttrs(JsonArray attrs) {
        this.attrs = attrs;
    }

    public void setCondition(JsonArray condition) {
        this.condition = condition;
    }

    public void setCreate(JsonArray create) {
        this.create = create;
    }

    public void setMax(long max) {
        this.max = max;
    }
}
