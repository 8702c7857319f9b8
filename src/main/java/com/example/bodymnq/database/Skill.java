/*
 * Holds one skill record in memory: an optional id, a name, an md5 text, an int color and a list
 * of SkillData. The class is a plain holder with no checks, so any object field may be null and
 * color starts at 0 in a new Skill().
 */
package com.example.bodymnq.database;

import com.example.bodymnq.data.SkillData;

import java.util.List;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Skill {
    @Id
    private Long id;
    private String name;
    private String md5;
    private int color;
    private List<SkillData> data;
    /**
     * The argument order is id, name, md5, color, data, so whoever builds a Skill from stored
     * values must pass them in this order.
     */
    public Skill(Long id, String name, String md5, int color, List<SkillData> data) {
        this.id = id;
        this.name = name;
        this.md5 = md5;
        this.color = color;
        this.data = data;
    }
    public Skill() {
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
    public int getColor() {
        return this.color;
    }
    public void setColor(int color) {
        this.color = color;
    }
    public List<SkillData> getData() {
        return this.data;
    }
    public void setData(List<SkillData> data) {
        this.data = data;
    }
}
