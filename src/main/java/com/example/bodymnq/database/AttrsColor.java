/*
 * Holds one row: a name, a colour string and an int colour, plus a nullable Long key. Because
 * color is a primitive, a new AttrsColor() starts at 0 and the field can never be null, unlike
 * name and colorStr.
 */
package com.example.bodymnq.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Display colour of an attribute name; rows get their id from SQLite and are found by name.
 */
@Entity
public class AttrsColor {
    @Id
    private Long id;
    private String name;
    private String colorStr;
    /**
     * Stored in a NOT NULL column. Nothing here checks that it agrees with colorStr.
     */
    private int color;
    public AttrsColor(Long id, String name, String colorStr, int color) {
        this.id = id;
        this.name = name;
        this.colorStr = colorStr;
        this.color = color;
    }
    public AttrsColor() {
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
    public String getColorStr() {
        return this.colorStr;
    }
    public void setColorStr(String colorStr) {
        this.colorStr = colorStr;
    }
    public int getColor() {
        return this.color;
    }
    public void setColor(int color) {
        this.color = color;
    }
}
