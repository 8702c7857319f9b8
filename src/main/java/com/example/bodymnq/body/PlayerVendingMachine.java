/*
 * Level-only body item that also gives the explain text for its level.
 */
package com.example.bodymnq.body;

import com.example.bodymnq.MyApp;

//贩卖机
public class PlayerVendingMachine extends BodyBase {
    public final static String[] name = {"Level", "Status", "StartTime"};

    public PlayerVendingMachine() {
        super(BodyBaseModel.Vm);
    }

    //说明，未解锁时显示第一级的
    public String getExplain(Long id) {
        // Any level below 0 maps to index 0, so the list lookup stays in range.
        int level = Math.max(0, getLevel(id));
        return MyApp.daoSession.getVendingMachineDao().load(id).getData().get(level).getExplain();
    }
}
