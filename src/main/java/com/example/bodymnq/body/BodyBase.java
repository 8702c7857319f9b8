/*
 * Tracks build levels and timed upgrades for one category of items: equipment, environment or
 * vending machines. Four parallel JsonArrays hold an item's id, level, status and upgrade start
 * time at the same index, with one entry per DAO row created in the constructor. levelStart spends
 * the next level's condition and marks the item Level. A daemon thread, or LeaveBalance after a
 * reload, then polls levelGo each second until the wait expires. levelEnd then raises the level
 * and rebuilds MyApp.body, or refunds the condition when isGet is true. Most lookups map an id to
 * its index through getIndex and read the next level's data at level + 1.
 */
package com.example.bodymnq.body;

import android.widget.TextView;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.customcontrol.Progress;
import com.example.bodymnq.database.Appa;
import com.example.bodymnq.database.Environment;
import com.example.bodymnq.database.VendingMachine;
import com.google.gson.JsonArray;

import java.util.List;

//基础框架
public class BodyBase {
    public enum BodyBaseModel {
        Appa, Environment, Vm
    }

    /**
     * Selects which DAO every switch below reads; fixed at construction.
     */
    public final BodyBaseModel model;
    /**
     * addData appends to all four arrays together, so entry i of each belongs to the same item.
     */
    public JsonArray id, level, status, startTime;

    public BodyBase(BodyBaseModel model) {
        this.model = model;
        id = new JsonArray();
        level = new JsonArray();
        status = new JsonArray();
        startTime = new JsonArray();

        // init runs after the arrays exist but before any entry is added; it does nothing here.
        init();
        List list;
        switch (model) {
            case Vm:
                list = MyApp.daoSession.getVendingMachineDao().loadAll();
                for (Object o : list) {
                    addData(((VendingMachine) o).getId());
                }
                break;
            case Appa:
                list = MyApp.daoSession.getAppaDao().loadAll();
                for (Object o : list) {
                    addData(((Appa) o).getId());
                }
                break;
            case Environment:
                list = MyApp.daoSession.getEnvironmentDao().loadAll();
                for (Object o : list) {
                    addData(((Environment) o).getId());
                }
                break;
        }
    }

    public void init() {
    }

    /**
     * New items start unbuilt at level -1, waiting, with the current time as start time.
     */
    public void addData(Long id) {
        this.id.add(id);
        level.add(-1);
        status.add(Unit.ToJsonElement(BodyUnit.Status.Wait));
        startTime.add(System.currentTimeMillis());
    }

    public void setId(JsonArray id) {
    }

    public JsonArray getId() {
        return id;
    }

    public JsonArray getLevel() {
        return level;
    }

    public void setLevel(JsonArray level) {
        this.level = Unit.SetData(this.level, level);
    }

    public JsonArray getStatus() {
        return status;
    }

    public JsonArray getStartTime() {
        return startTime;
    }

    public void setStatus(JsonArray status) {
        this.status = Unit.SetData(this.status, status);
    }

    public void setStartTime(JsonArray startTime) {
        this.startTime = Unit.SetData(this.startTime, startTime);
    }

    /**
     * Linear search that returns -1 for an unknown id. The Long argument is unboxed for the
     * comparison, so null throws NullPointerException.
     */
    public int getIndex(Long id) {
        for (int i = 0; i < this.id.size(); i++) {
            if (this.id.get(i).getAsLong() == id) return i;
        }
        return -1;
    }

    public int getLevel(Long id) {
        return level.get(getIndex(id)).getAsInt();
    }

    /**
     * Elapsed upgrade time, clamped to the total: a 10000 ms upgrade started 4000 ms ago has 6000
     * left, giving 4000.
     */
    public long getLevelProgress(Long id) {
        return getLevelTime(id) - getLevelSurplusTime(id);
    }

    //开始升级
    public boolean levelStart(Long id, TextView tv, Progress pb) {
        // Refuses at max level or when the next condition is unmet. From level -1 the next data
        // index is 0, so the first build uses the first level entry.
        if (!isCanLevel(id)) return false;
        int index = getIndex(id);
        JsonArray condition = null;
        switch (model) {
            case Appa:
                condition = MyApp.daoSession.getAppaDao().load(id).getData().get(getLevel(id) + 1).getCondition();
                break;
            case Vm:
                condition = MyApp.daoSession.getVendingMachineDao().load(id).getData().get(getLevel(id) + 1).getCondition();
                break;
            case Environment:
                condition = MyApp.daoSession.getEnvironmentDao().load(id).getData().get(getLevel(id) + 1).getCondition();
                break;
        }
        if (condition == null) return false;
        // Resources are taken before the status changes. The start time recorded here is what
        // levelGo and getLevelSurplusTime measure from.
        AttrsUnit.ConditionUse(condition, Unit.ComFlag.Sub);
        status.set(index, Unit.ToJsonElement(BodyUnit.Status.Level));
        startTime.set(index, Unit.ToJsonElement(System.currentTimeMillis()));
        tv.setTextColor(BodyUnit.UnLevelColor);
        // The level is still unchanged here, so getLevelTime returns the time of the level being
        // built.
        pb.setMax(getLevelTime(id));
        pb.setValue(0);
        //创建进度条计时
        if (getLevelTime(id) == 0) {
            //如果无需等待
            levelEnd(id, false);
        } else {
            levelThread(index, id);
        }
        return true;
    }

    /**
     * Polls levelGo about once a second on a daemon thread, which does not keep the process alive.
     * The index is captured when the thread starts and is used only to read status.
     */
    public void levelThread(int index, Long id) {
        //创建监听线程
        Thread thread = new Thread(() -> {
            while (true) {
                try {
                    //每秒走一次
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Stops when status is reset to Wait elsewhere, for example by a refund, before
                // levelGo can end the upgrade, and once the upgrade completes.
                if (ToStatus(index, status) == BodyUnit.Status.Wait || !levelGo(id)) {
                    break;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    //检查等待是否结束
    public boolean levelGo(Long id) {
        // Returns false once the wait is over, after finishing the upgrade, which tells
        // levelThread to stop: with 5000 ms needed and 5200 ms elapsed, 5200 >= 5000 ends it.
        int index = getIndex(id);
        //计算时间差
        long time = System.currentTimeMillis() - startTime.get(index).getAsLong();
        //判断一下是不是已经超过了等待时间
        if (time >= getLevelTime(id)) {
            levelEnd(id, false);
            return false;
        }
        //否则继续等待
        return true;
    }

    /**
     * Status goes back to Wait first in both branches, so a polling thread stops at its next
     * check. With isGet the next level's condition is added back and the level stays. Otherwise
     * the level rises by one and MyApp.body is rebuilt.
     */
    public void levelEnd(Long id, boolean isGet) {
        int index = getIndex(id);
        status.set(index, Unit.ToJsonElement(BodyUnit.Status.Wait));
        if (isGet) {
            JsonArray condition = null;
            switch (model) {
                case Appa:
                    condition = MyApp.daoSession.getAppaDao().load(id).getData().get(getLevel(id) + 1).getCondition();
                    break;
                case Vm:
                    condition = MyApp.daoSession.getVendingMachineDao().load(id).getData().get(getLevel(id) + 1).getCondition();
                    break;
                case Environment:
                    condition = MyApp.daoSession.getEnvironmentDao().load(id).getData().get(getLevel(id) + 1).getCondition();
                    break;
            }
            //退回去材料
            AttrsUnit.ConditionUse(condition, Unit.ComFlag.Add);
        } else {
            level.set(index, MyApp.gson.toJsonTree(level.get(index).getAsInt() + 1));
            MyApp.body.init();
        }
    }

    public BodyUnit.Status getStatus(Long id) {
        return ToStatus(getIndex(id), status);
    }

    public long getTime(Long id) {
        return startTime.get(getIndex(id)).getAsLong();
    }

    /**
     * Max means the current level is the last data index: with 3 level entries, level 2 is max. An
     * item with no entries counts as max at level -1.
     */
    public boolean isMaxLevel(Long id) {
        switch (model) {
            case Appa:
                return MyApp.daoSession.getAppaDao().load(id).getData().size() - 1 == getLevel(id);
            case Environment:
                return MyApp.daoSession.getEnvironmentDao().load(id).getData().size() - 1 == getLevel(id);
            case Vm:
                return MyApp.daoSession.getVendingMachineDao().load(id).getData().size() - 1 == getLevel(id);
        }
        return false;
    }

    /**
     * Remaining wait, never negative: 10000 ms needed and 12000 ms elapsed gives 0.
     */
    public long getLevelSurplusTime(Long id) {
        return Math.max(0, getLevelTime(id) - (System.currentTimeMillis() - getTime(id)));
    }

    public String getLevelSurplusTimeStr(Long id) {
        return Unit.TimeToStr("" + getLevelSurplusTime(id), 0);
    }

    /**
     * Moving the start time back by ms shortens the remaining wait by the same amount, and the
     * polling thread sees this at its next check.
     */
    public void levelSpeed(Long id, Long ms) {
        startTime.set(getIndex(id), Unit.ToJsonElement(startTime.get(getIndex(id)).getAsLong() - ms));
    }

    //判断是否能够升级
    public boolean isCanLevel(Long id) {
        // The next level's condition is read only after the max check, since at max, level + 1 is
        // past the last entry.
        if (isMaxLevel(id)) return false;
        switch (model) {
            case Appa:
                return AttrsUnit.CompareCondition(MyApp.daoSession.getAppaDao().load(id).getData().get(getLevel(id) + 1).getCondition());
            case Environment:
                return AttrsUnit.CompareCondition(MyApp.daoSession.getEnvironmentDao().load(id).getData().get(getLevel(id) + 1).getCondition());
            case Vm:
                return AttrsUnit.CompareCondition(MyApp.daoSession.getVendingMachineDao().load(id).getData().get(getLevel(id) + 1).getCondition());
        }
        return false;
    }

    public long getLevelTime(Long id) {
        switch (model) {
            case Appa:
                return MyApp.daoSession.getAppaDao().load(id).getData().get(getLevel(id) + 1).getLevelTime();
            case Environment:
                return MyApp.daoSession.getEnvironmentDao().load(id).getData().get(getLevel(id) + 1).getLevelTime();
            case Vm:
                return MyApp.daoSession.getVendingMachineDao().load(id).getData().get(getLevel(id) + 1).getLevelTime();
        }
        return 0;
    }

    public JsonArray getCondition(Long id) {
        switch (model) {
            case Appa:
                return MyApp.daoSession.getAppaDao().load(id).getData().get(getLevel(id) + 1).getCondition();
            case Environment:
                return MyApp.daoSession.getEnvironmentDao().load(id).getData().get(getLevel(id) + 1).getCondition();
            case Vm:
                return MyApp.daoSession.getVendingMachineDao().load(id).getData().get(getLevel(id) + 1).getCondition();
        }
        return new JsonArray();
    }

    //获取名字
    public String getName(Long id) {
        switch (model) {
            case Appa:
                return MyApp.daoSession.getAppaDao().load(id).getName();
            case Environment:
                return MyApp.daoSession.getEnvironmentDao().load(id).getName();
            case Vm:
                return MyApp.daoSession.getVendingMachineDao().load(id).getName();
        }
        return "";
    }

    //获取显示在列表中名字
    public String getShowName(Long id) {
        // Level -1 shows the bare name, the last level shows MAX, and other levels show one-based
        // numbers, so level 0 reads Lv1.
        String name = getName(id);
        //几级
        if (getLevel(id) == -1) return name;
        if (isMaxLevel(id)) return name + "MAX";
        return name + "Lv" + (getLevel(id) + 1);
    }

    /**
     * Unlike the other lookups, this reads the current level's entry, which holds the attributes
     * the item already grants.
     */
    public JsonArray getAttrs(Long id) {
        switch (model) {
            case Appa:
                return MyApp.daoSession.getAppaDao().load(id).getData().get(getLevel(id)).getAttrs();
            case Environment:
                return MyApp.daoSession.getEnvironmentDao().load(id).getData().get(getLevel(id)).getAttrs();
            case Vm:
                return MyApp.daoSession.getVendingMachineDao().load(id).getData().get(getLevel(id)).getAttrs();
        }
        return null;
    }

    /**
     * Resumes upgrades after a reload. Each item not in Wait is finished at once if its wait has
     * already passed; otherwise polling restarts for it.
     */
    public void LeaveBalance() {
        for (int i = 0; i < id.size(); i++) {
            if (MyApp.gson.fromJson(Unit.ToJsonElement(status.get(i)), BodyUnit.Status.class) != BodyUnit.Status.Wait) {
                Long id = this.id.get(i).getAsLong();
                //计算时间差
                long time = System.currentTimeMillis() - startTime.get(i).getAsLong();
                //判断一下是不是已经超过了等待时间
                if (time >= getLevelTime(id)) {
                    levelEnd(this.id.get(i).getAsLong(), false);
                } else {
                    levelThread(i, id);
                }
            }
        }
    }

    /**
     * Decodes the status element stored at index back into the enum.
     */
    public BodyUnit.Status ToStatus(int index, JsonArray status) {
        return MyApp.gson.fromJson(status.get(index), BodyUnit.Status.class);
    }
}
