/*
 * Holds one row: a Long key, two strings and a list of AppaData. The DAO's readEntity uses the
 * all-fields constructor, passing arguments in column order. Its refresh path uses the no-argument
 * constructor and the setters. A null id means the row has not been inserted yet.
 */
package com.example.bodymnq.database;

import com.example.bodymnq.data.AppaData;

import java.util.List;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 器材 record; data holds one AppaData per level.
 */
@Entity
public class Appa {
    @Id
    private Long id;
    private String name;
    private String md5;
    /**
     * The list is held by reference; getData and setData neither copy it nor check it for null.
     */
    private List<AppaData> data;
    public Appa(Long id, String name, String md5, List<AppaData> data) {
        this.id = id;
        this.name = name;
        this.md5 = md5;
        this.data = data;
    }
    public Appa() {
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
    public List<AppaData> getData() {
        return this.data;
    }
    public void setData(List<AppaData> data) {
        this.data = data;
    }
}
