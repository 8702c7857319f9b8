/*
 * Holds one live effect and decides when it acts. The constructor looks up the effect's name in
 * the Effect table by id and starts both clocks. update is called on each refresh with the owning
 * AttackData. It runs a one-shot effect the first time, runs a periodic one each time interval
 * seconds have passed and the chance check succeeds, and removes the effect once continued seconds
 * are up. trigger covers the passive case and fires for every key that matches the name. Every
 * firing goes through EffectUnit.Use with this effect's id.
 */
package com.example.bodymnq.effect;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.attack.AttackData;
import com.google.gson.JsonElement;

/**
 * One effect held by an AttackData. args[0] is the holder's key, getArgs/setArgs index the values
 * after it. interval: -1 acts once when it starts (undone by EffectUnit.Remove), 0 acts when
 * triggered by name, above 0 acts every interval seconds. continued: seconds it lasts, 0 or less
 * lasts until removed.
 */
public class EffectInfo {
    private final Long id;
    private final String name;
    private final long interval;
    private final float pro;//触发概率(百分比)
    private final long continued;//持续时间(秒)
    /**
     * Kept by reference: when the caller passes an array rather than loose values, setArgs changes
     * that same array.
     */
    private final JsonElement[] args;
    private long startTime;
    private long lastTime;//上次作用时间
    private boolean used;

    public EffectInfo(Long id, Long interval, float pro, Long continued, JsonElement... args) {
        this.id = id;
        // The id must exist in the Effect table: greenDAO's load returns null for an unknown key,
        // and getName then throws.
        this.name = MyApp.daoSession.getEffectDao().load(id).getName();
        this.interval = interval;
        this.pro = pro;
        this.continued = continued;
        this.args = args;
        initStartTime();
    }

    public String name() {
        return name;
    }

    public Long getId() {
        return id;
    }

    public JsonElement getArgs(int i) {
        return args[i + 1];
    }

    public void setArgs(int i, JsonElement element) {
        args[i + 1] = element;
    }

    public long getContinued() {
        return continued;
    }

    public long getStartTime() {
        return startTime;
    }

    //重新计时
    public void initStartTime() {
        startTime = System.currentTimeMillis();
        // lastTime is reset together with startTime, so after a restart the first periodic firing
        // comes a full interval later.
        lastTime = startTime;
    }

    //被动触发，keys是本次可触发的特效名
    public void trigger(String[] keys, JsonElement[] elements) {
        for (String key : keys) {
            // The chance is cast to int, so 12.5 is checked as 12. Each matching entry in keys is
            // a separate chance, so a name listed twice can fire twice.
            if (key.equals(name) && EffectUnit.Pro100((int) pro)) {
                // Passive firing passes the caller's elements, not this effect's own args.
                EffectUnit.Use(id, elements);
            }
        }
    }

    //每次刷新时调用
    public void update(AttackData data) {
        long now = System.currentTimeMillis();
        // used makes the one-shot fire once per object; initStartTime does not reset it.
        if (interval == -1 && !used) {
            used = true;
            EffectUnit.Use(id, args);
        }
        // Seconds are turned into ms: with interval 3 the effect acts once at least 3000 ms have
        // passed since lastTime. lastTime moves even when the chance check fails, so a failed roll
        // waits a whole interval.
        if (interval > 0 && now - lastTime >= interval * 1000) {
            lastTime = now;
            if (EffectUnit.Pro100((int) pro)) EffectUnit.Use(id, args);
        }
        // Checked on every update: with continued 10, Remove is called on each update that comes
        // at least 10000 ms after startTime.
        if (continued > 0 && now - startTime >= continued * 1000) {
            EffectUnit.Remove(id, data);
        }
    }
}
