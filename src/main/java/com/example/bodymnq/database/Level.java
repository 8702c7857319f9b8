/*
 * Holds one row of the LEVEL table, which LevelDao maps, with two double values for each level
 * number.
 */
package com.example.bodymnq.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Exp and monster values of one player level; keyed by the level itself.
 */
@Entity
public class Level {
    @Id
    private Long lv;
    /**
     * The exp and monster fields are primitives, so they default to 0.0 and are always written;
     * only lv can be null.
     */
    private double exp;
    private double monster;
    public Level(Long lv, double exp, double monster) {
        this.lv = lv;
        this.exp = exp;
        this.monster = monster;
    }
    public Level() {
    }
    public Long getLv() {
        return this.lv;
    }
    public void setLv(Long lv) {
        this.lv = lv;
    }
    public double getExp() {
        return this.exp;
    }
    public void setExp(double exp) {
        this.exp = exp;
    }
    public double getMonster() {
        return this.monster;
    }
    public void setMonster(double monster) {
        this.monster = monster;
    }
}
