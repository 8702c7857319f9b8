/*
 * Holds a record with a nullable id, a name, an md5 string and a list of VendingMachineData,
 * marked as a greenDAO entity. The all-arguments constructor fills every field in one step, and
 * the empty one leaves them all null for the setters.
 */
package com.example.bodymnq.database;

import com.example.bodymnq.data.VendingMachineData;

import java.util.List;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 贩卖机 record; data holds one VendingMachineData per level.
 */
@Entity
public class VendingMachine {
    @Id
    private Long id;
    private String name;
    private String md5;
    /**
     * Stored as given: the getter returns this same list object, so changes to it affect the
     * entity.
     */
    private List<VendingMachineData> data;
    public VendingMachine(Long id, String name, String md5, List<VendingMachineData> data) {
        this.id = id;
        this.name = name;
        this.md5 = md5;
        this.data = data;
    }
    public VendingMachine() {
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
    public List<VendingMachineData> getData() {
        return this.data;
    }
    public void setData(List<VendingMachineData> data) {
        this.data = data;
    }
}
