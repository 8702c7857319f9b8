/*
 * Computes the gym's combined stats and handles gym upgrades and staff assignment. init rebuilds
 * MyApp.body from the player's gym level. It then passes each [index, value] attribute pair to
 * BodyUnit.SetAttrs: first from the level row, then from built equipment, environment and vending
 * entries, and last from the conversion tables. bodyLevelUp spends the next level's condition,
 * raises the stored level and reruns init. conditionShow lists that condition in a dialog whose OK
 * button triggers the upgrade. personalAdd and personalSub move assigned staff within the capacity
 * held in personnel.
 */
package com.example.bodymnq.body;

import android.content.Context;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.data.AppaData;
import com.example.bodymnq.data.EnvironmentData;
import com.example.bodymnq.data.VendingMachineData;
import com.example.bodymnq.database.Appa;
import com.example.bodymnq.database.Environment;
import com.example.bodymnq.database.VendingMachine;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

//健身房
public class Body {
    private double area = 20;//绿城
    private double sung = 10;//圣光
    private double flow = 0;//人流
    private double power = 0.001;//魔力
    private double spirit = 0.0005;//情绪
    private double tech = 0.0001;//科技
    private double gold = 0;//金币
    /**
     * Staff capacity: personalAdd compares the player's assigned count against it, and init clamps
     * the assigned count to the rebuilt body's value.
     */
    private double personnel = 0;//人员扩容

    public void addArea(double area) {
        this.area += area;
    }

    public void addSung(double sung) {
        this.sung += sung;
    }

    public void addFlow(double flow) {
        this.flow += flow;
    }

    public void addPower(double power) {
        this.power += power;
    }

    public void addSpirit(double spirit) {
        this.spirit += spirit;
    }

    public void addTech(double tech) {
        this.tech += tech;
    }

    public void addGold(double gold) {
        this.gold += gold;
    }

    public void addPersonnel(double personnel) {
        this.personnel += personnel;
    }

    public double getGold() {
        return gold;
    }

    public double getArea() {
        return area;
    }

    public double getFlow() {
        return flow;
    }

    public double getPersonnel() {
        return personnel;
    }

    public double getPower() {
        return power;
    }

    public double getSpirit() {
        return spirit;
    }

    public double getSung() {
        return sung;
    }

    public double getTech() {
        return tech;
    }

    /**
     * Starts by replacing MyApp.body with a new Body, and the later capacity check reads that new
     * instance, not this one. Returns false at player level 0, leaving MyApp.body at its field
     * defaults.
     */
    public boolean init() {
        MyApp.body = new Body();
        if (MyApp.playerData.getPlayerBody().getLevel() == 0) {
            return false;
        }
        MyApp.body.personnel = 0;
        // BodyData rows are keyed by the level itself, so level 3 loads row 3; each attribute is a
        // two-element array of an attribute index and an amount.
        JsonArray json = MyApp.daoSession.getBodyDataDao().load(Long.parseLong("" + MyApp.playerData.getPlayerBody().getLevel())).getAttrs();
        PlayerAppa playerAppa = MyApp.playerData.getAppa();
        PlayerEnvironment playerEnvironment = MyApp.playerData.getEnvironment();
        PlayerVendingMachine playerVendingMachine = MyApp.playerData.getVm();

        for (int i = 0; i < json.size(); i++) {
            JsonArray attr = json.get(i).getAsJsonArray();
            BodyUnit.SetAttrs(attr.get(0).getAsInt(), attr.get(1).getAsDouble());
        }

        // Equipment entries at level -1 are not built and add nothing. For a built one, the
        // attributes of its current level are scaled by its count, so an attribute [5, 2.0] with
        // count 3 passes 6.0.
        for (int i = 0; i < playerAppa.getLevel().size(); i++) {
            if (playerAppa.getLevel().get(i).getAsInt() == -1) {
                continue;
            }
            Appa appa = MyApp.daoSession.getAppaDao().load(playerAppa.getId().get(i).getAsLong());
            AppaData appaData = appa.getData().get(playerAppa.getLevel().get(i).getAsInt());
            for (int i1 = 0; i1 < appaData.getAttrs().size(); i1++) {
                JsonArray attr = appaData.getAttrs().get(i1).getAsJsonArray();
                BodyUnit.SetAttrs(attr.get(0).getAsInt(), attr.get(1).getAsDouble() * playerAppa.getNum().get(i).getAsDouble());
            }
        }
        // Environment and vending entries skip level -1 in the same way but pass their level
        // attributes unscaled.
        for (int i = 0; i < playerEnvironment.getId().size(); i++) {
            if (playerEnvironment.getLevel().get(i).getAsInt() == -1) {
                continue;
            }
            Environment environment = MyApp.daoSession.getEnvironmentDao().load(playerEnvironment.getId().get(i).getAsLong());
            EnvironmentData environmentData = environment.getData().get(playerEnvironment.getLevel().get(i).getAsInt());
            for (int i1 = 0; i1 < environmentData.getAttrs().size(); i1++) {
                JsonArray attr = environmentData.getAttrs().get(i1).getAsJsonArray();
                BodyUnit.SetAttrs(attr.get(0).getAsInt(), attr.get(1).getAsDouble());
            }
        }
        for (int i = 0; i < playerVendingMachine.getId().size(); i++) {
            if (playerVendingMachine.getLevel().get(i).getAsInt() == -1) {
                continue;
            }
            VendingMachine vendingMachine = MyApp.daoSession.getVendingMachineDao().load(playerVendingMachine.getId().get(i).getAsLong());
            VendingMachineData vendingMachineData = vendingMachine.getData().get(playerVendingMachine.getLevel().get(i).getAsInt());
            for (int i1 = 0; i1 < vendingMachineData.getAttrs().size(); i1++) {
                JsonArray attr = vendingMachineData.getAttrs().get(i1).getAsJsonArray();
                BodyUnit.SetAttrs(attr.get(0).getAsInt(), attr.get(1).getAsDouble());
            }
        }
        // Conversion runs last so GetAttrs reads each source total after the level row and all
        // entries are applied. Each row multiplies that total: a total of 100 and a row [2, 0.01]
        // pass 1.0 for attribute 2.
        for (String str : AttrsUnit.BodyConvertAttr) {
            JsonArray data = MyApp.daoSession.getAttrsConvertDao().load(Long.parseLong("" + AttrsUnit.GetAttrsIndexInt(str))).getData();
            double total = BodyUnit.GetAttrs(str);
            for (int i = 0; i < data.size(); i++) {
                JsonArray attr = data.get(i).getAsJsonArray();
                BodyUnit.SetAttrs(attr.get(0).getAsInt(), attr.get(1).getAsDouble() * total);
            }
        }
        // If the new capacity is below the staff already assigned, the assigned count is cut to
        // the capacity, so 5 assigned with capacity 3 leaves 3.
        if (MyApp.playerData.getPlayerBody().getPersonnel() > MyApp.body.personnel) {
            MyApp.playerData.getPlayerBody().setPersonnel(MyApp.body.personnel);
        }
        // The fresh body lacks the bonus of the assigned staff, so it is added again for them.
        double personnel = MyApp.playerData.getPlayerBody().getPersonnel();
        MyApp.playerData.getPlayerBody().setPersonnel(0);
        MyApp.playerData.getPlayerBody().addPersonal(personnel);
        return true;
    }

    /**
     * Rechecks the condition, subtracts its resources, raises the stored level and rebuilds
     * MyApp.body. Returns false with no change at max level or when the condition is unmet.
     */
    public boolean bodyLevelUp() {
        if (!isBodyCanLevelUp()) {
            return false;
        }
        JsonArray condition = getCondition();
        AttrsUnit.ConditionUse(condition, Unit.ComFlag.Sub);
        MyApp.playerData.getPlayerBody().levelUp();
        init();
        return true;
    }

    public boolean isBodyCanLevelUp() {
        if (isMax()) {
            return false;
        }
        JsonArray condition = getCondition();
        return AttrsUnit.CompareCondition(condition);
    }

    /**
     * Compares against the row count: with 5 rows, level 4 gives 4 + 1 >= 5 and is max.
     */
    public boolean isMax() {
        return MyApp.playerData.getPlayerBody().getLevel() + 1 >= MyApp.daoSession.getBodyDataDao().loadAll().size();
    }

    /**
     * Reads the condition from the next level's row, the row isMax keeps from running past the
     * end.
     */
    public JsonArray getCondition() {
        return MyApp.daoSession.getBodyDataDao().load(Long.parseLong("" + (MyApp.playerData.getPlayerBody().getLevel() + 1))).getCondition();
    }

    /**
     * Assigns one more staff member only while the assigned count stays within this instance's
     * capacity: with capacity 3 and 3 assigned, 4 > 3 refuses.
     */
    public boolean personalAdd() {
        if (MyApp.playerData.getPlayerBody().getPersonnel() + 1 > personnel) {
            return false;
        } else {
            MyApp.playerData.getPlayerBody().addPersonal(1);
            return true;
        }
    }

    /**
     * Refuses when none are assigned, so the count never goes below zero.
     */
    public boolean personalSub() {
        if (MyApp.playerData.getPlayerBody().getPersonnel() - 1 < 0) {
            return false;
        } else {
            MyApp.playerData.getPlayerBody().addPersonal(-1);
            return true;
        }
    }

    public void conditionShow(Context activity, BodyListener.BodyCanLevelListener listener) {
        boolean canLevelUp = isBodyCanLevelUp();
        StringBuilder textCondition = new StringBuilder();
        JsonArray condition = getCondition();
        JsonArray conditionStrJsonArray = AttrsUnit.GetConditionStrAll(condition);
        for (int i = 0; i < conditionStrJsonArray.size(); i++) {
            JsonObject json = conditionStrJsonArray.get(i).getAsJsonObject();
            // Each line shows name, current amount, a slash and the required amount, in white when
            // met and red when not.
            Unit.SetInfo(textCondition, json.get("name").getAsString() + json.get("now").getAsString() + "/" + json.get("co").getAsString(), json.get("has").getAsBoolean() ? "#ffffff" : "#ff0000");
        }
        AlterBuild.init(activity)
                .setTittleText("健身房升级")
                .setOkListener(view -> {
                    // canLevelUp is captured when the dialog is built. bodyLevelUp checks again, so a
                    // stale true cannot level up without the resources.
                    if (canLevelUp) {
                        bodyLevelUp();
                        listener.onLevel();
                    }
                })
                .setContentText(textCondition.toString())
                .setOkText(Unit.SetInfoNoBr(canLevelUp ? "升级" : "无法升级", canLevelUp ? "#ffffff" : "#ff0000"))
                .setCancelListener(() -> {
                })
                .setCancelText("取消")
                .build();
    }
}
