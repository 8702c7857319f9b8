/*
 * Holds one EFFECT row: id, name, md5, alias and explain, all plain values that EffectDao copies
 * field by field to and from the table columns without conversion.
 */
package com.example.bodymnq.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Effect {
    /**
     * Null before insert; EffectDao sets it from the row id that SQLite assigns.
     */
    @Id
    private Long id;
    private String name;
    private String md5;
    private String alias;
    private String explain;
    /**
     * Parameter order follows the table's column order, which EffectDao.readEntity relies on when
     * it passes cursor values by position.
     */
    public Effect(Long id, String name, String md5, String alias, String explain) {
        this.id = id;
        this.name = name;
        this.md5 = md5;
        this.alias = alias;
        this.explain = explain;
    }
    public Effect() {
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
    public String getAlias() {
        return this.alias;
    }
    public void setAlias(String alias) {
        this.alias = alias;
    }
    public String getExplain() {
        return this.explain;
    }
    public void setExplain(String explain) {
        this.explain = explain;
    }
}
