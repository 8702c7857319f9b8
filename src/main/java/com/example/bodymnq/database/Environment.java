/*
 * Holds one ENVIRONMENT row: id, name, md5 and a list of EnvironmentData, which EnvironmentDao
 * stores as a single text column through PropertyConvert.ToEnvironmentDataList.
 */
package com.example.bodymnq.database;

import com.example.bodymnq.data.EnvironmentData;

import java.util.List;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 装修 record; data holds one EnvironmentData per level.
 */
@Entity
public class Environment {
    /**
     * Null before insert; EnvironmentDao sets it to the row id afterward.
     */
    @Id
    private Long id;
    private String name;
    private String md5;
    /**
     * The getter and setter pass this list object itself, so changes made through getData() show
     * up here; a null list is stored as a NULL column.
     */
    private List<EnvironmentData> data;
    public Environment(Long id, String name, String md5, List<EnvironmentData> data) {
        this.id = id;
        this.name = name;
        this.md5 = md5;
        this.data = data;
    }
    public Environment() {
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
    public List<EnvironmentData> getData() {
        return this.data;
    }
    public void setData(List<EnvironmentData> data) {
        this.data = data;
    }
}
