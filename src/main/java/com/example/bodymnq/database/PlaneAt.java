/*
 * Holds one PLANE_AT row in memory: an optional id, an md5 text and a list of PlaneAtData.
 * PlaneAtDao fills it through the full constructor or the setters and reads it back through the
 * getters. The class checks nothing, so any field may be null.
 */
package com.example.bodymnq.database;

import com.example.bodymnq.data.PlaneAtData;

import java.util.List;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class PlaneAt {
    @Id
    private Long id;
    private String md5;
    private List<PlaneAtData> data;
    public PlaneAt(Long id, String md5, List<PlaneAtData> data) {
        this.id = id;
        this.md5 = md5;
        this.data = data;
    }
    public PlaneAt() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getMd5() {
        return this.md5;
    }
    public void setMd5(String md5) {
        this.md5 = md5;
    }
    public List<PlaneAtData> getData() {
        return this.data;
    }
    public void setData(List<PlaneAtData> data) {
        this.data = data;
    }
}
