/*
 * Holds one equipment item's state: enhancement count, strength tier, a random bonus factor add,
 * extra attributes as [id, value] pairs, level and pla. Changing strength reworks the extra
 * attributes from a quality table loaded through MyApp.daoSession. Each tier's entry in that table
 * holds a [min, max] range for add, a list of attribute ids and a target attribute count. setData
 * must run before the change methods, because addAttrs starts null.
 */
package com.example.bodymnq.player;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EquipmentData {
    private int intensify;
    private int strength;
    private double add;
    private JsonArray addAttrs;
    private int level;
    private JsonArray pla;

    public int getIntensify() {
        return intensify;
    }

    public int getStrength() {
        return strength;
    }

    public JsonArray getAddAttrs() {
        return addAttrs;
    }

    public JsonArray getPla() {
        return pla;
    }

    public double getAdd() {
        return add;
    }

    public int getLevel() {
        return level;
    }

    public void setAdd(double add) {
        this.add = add;
    }

    public void addIntensify(int intensify) {
        this.intensify += intensify;
    }

    /**
     * addAttrsChange runs before strength moves because it reads the old tier, and it always steps
     * exactly one tier. For example, strength 2 with +1 builds toward tier 3, while an argument of
     * 0 takes the lowering branch and leaves strength at 2.
     */
    public void changeStrength(int strength) {
        addAttrsChange(strength > 0);
        this.strength += strength;
    }

    /**
     * Adds attributes as for one tier above the current strength, then jumps strength to the last
     * tier index.
     */
    public void changeSuit() {
        addAttrsChange(true);
        strength = AttrsUnit.EquipmentStrengthStr.length - 1;
    }

    public void changeAddAttrs(int index, JsonArray addAttrs) {
        this.addAttrs.set(index, addAttrs);
    }

    private void addAttrsChange(boolean add) {
        Random random = new Random();
        JsonArray quality = MyApp.daoSession.getAttrsConvertDao().load(AttrsUnit.GetAttrsIndexLong("装备品质")).getData();
        JsonArray qualityData = quality.get(strength + (add ? 1 : -1)).getAsJsonArray();
        List<Integer> data = new ArrayList<>();
        List<Integer> hadData = new ArrayList<>();
        // Raising draws ids the item lacks from tiers 0 through strength+1 until it holds the
        // target tier's count. With a target of 4 and 2 held it adds 2; with 4 or more held it
        // adds none.
        if (add) {
            for (int j = 0; j < addAttrs.size(); j++) {
                hadData.add(addAttrs.get(j).getAsJsonArray().get(0).getAsInt());
            }
            for (int i = 0; i <= strength + 1; i++) {
                JsonArray ids = quality.get(i).getAsJsonArray().get(1).getAsJsonArray();
                for (int j = 0; j < ids.size(); j++) {
                    if (!hadData.contains(ids.get(j).getAsInt()))
                        data.add(ids.get(j).getAsInt());
                }
            }

            for (int i = 0; i < qualityData.get(2).getAsInt() - hadData.size(); i++) {
                int pick = random.nextInt(data.size());
                int attrId = data.get(pick);
                JsonArray info = new JsonArray();
                info.add(attrId);
                info.add(GoodsUnit.getAddAttrsValue(attrId));
                addAttrs.add(info);
                // remove(Object) on an Integer, so this removes the drawn value, not position pick.
                data.remove(data.get(pick));
            }
        } else {
            // Lowering drops one held attribute per id listed for the current tier, trims at
            // random down to the lower tier's count, then rerolls the value of each attribute
            // left.
            JsonArray ids = quality.get(strength).getAsJsonArray().get(1).getAsJsonArray();
            for (int j = 0; j < ids.size(); j++) {
                int attrId = ids.get(j).getAsInt();
                for (int i = 0; i < addAttrs.size(); i++) {
                    if (addAttrs.get(i).getAsJsonArray().get(0).getAsInt() == attrId) {
                        addAttrs.remove(addAttrs.get(i));
                        break;
                    }
                }
            }
            int counts = quality.get(strength - 1).getAsJsonArray().get(2).getAsInt();
            while (addAttrs.size() > counts && addAttrs.size() > 0) {
                addAttrs.remove(random.nextInt(addAttrs.size()));
            }
            for (int i = 0; i < addAttrs.size(); i++) {
                JsonArray info = addAttrs.get(i).getAsJsonArray();
                info.set(1, Unit.ToJsonElement(GoodsUnit.getAddAttrsValue(info.get(0).getAsInt())));
                addAttrs.set(i, info);
            }
        }

        // add is redrawn uniformly in [min, max) of the target tier; min 1.0, max 1.5 and a draw
        // of 0.4 give 1.2.
        double maxAdd = qualityData.get(0).getAsJsonArray().get(1).getAsDouble();
        double minAdd = qualityData.get(0).getAsJsonArray().get(0).getAsDouble();
        this.add = minAdd + random.nextDouble() * (maxAdd - minAdd);
    }

    public void setData(int intensify, JsonArray addAttrs, int strength, int level, JsonArray pla, double add) {
        this.intensify = intensify;
        this.addAttrs = addAttrs;
        this.strength = strength;
        this.level = level;
        this.pla = pla;
        // add is added to the current value instead of replacing it, so a fresh object ends with
        // the argument itself, while a second call sums both.
        this.add += add;
    }
}
