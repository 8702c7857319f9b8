/*
 * Keeps an equipment collection book. Every equipment row is grouped by suit, and for each item
 * the book records the strength handed in for the plain book and whether a top-strength copy was
 * handed in for the suit book. The constructor builds four parallel structures from the database,
 * the setters overwrite them from saved data, and hand() updates them when the player gives up a
 * pack item. getAdd turns each unlocked item into percentage bonuses from its strength and realm
 * level, getAllAdd sums them, and updateAttr pushes those sums onto the player's attack
 * attributes. setEqLayout draws one row per suit and wires each slot to showCanHand, which checks
 * the pack, opens a picker and applies the hand-in.
 */
package com.example.bodymnq.book;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.Equipment;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.view.BooksLab;
import com.example.bodymnq.view.PackShow;
import com.example.bodymnq.view.ViewListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EquipmentBook {
    /**
     * Bonus names for the plain book; the output arrays of getAllAdd and getAddStr follow this
     * order.
     */
    private static final String[] eqAddStr = {
            "气血", "魔力",
            "物攻", "魔攻"
    };
    /**
     * Bonus names for the suit book; 伤害 is counted and shown, but updateAttr skips it.
     */
    private static final String[] suitAddStr = {
            "伤害", "物攻",
            "气血", "魔力",
            "魔攻", "物防",
            "魔防"
    };
    public static final String[] name = new String[]{
            "SuitHas", "Strength"
    };
    /**
     * Outer index i is the suit at suitId.get(i) in all four structures, and inner index j is the
     * item at id.get(i).get(j). Each flag starts false and is set true only by hand() with a
     * top-strength item.
     */
    private final JsonArray suitHas = new JsonArray();//二维 装备是否获得的,由各个套装构成
    /**
     * Suit ids in the order the database first returns them; a suit's position here is the suit
     * index used everywhere.
     */
    private List<Long> suitId = new ArrayList<>();//一维
    private final List<List<Long>> id = new ArrayList<>();//二维
    /**
     * Starts at -1, meaning nothing handed in; hand() stores only strengths below the top value,
     * since the top value goes to suitHas.
     */
    private final JsonArray strength = new JsonArray();//二维 装备强度

    /**
     * Loads every equipment row once. A new suit id appends an empty group to all four structures,
     * then the item's id, false and -1 are appended at matching positions.
     */
    public EquipmentBook() {
        List<Equipment> e = MyApp.daoSession.getEquipmentDao().loadAll();
        for (Equipment t : e) {
            if (!suitId.contains(t.getSuitId())) {
                suitId.add(t.getSuitId());
                id.add(new ArrayList<>());
                strength.add(new JsonArray());
                suitHas.add(new JsonArray());
            }
            suitHas.get(getSuitIndex(t.getSuitId())).getAsJsonArray().add(false);
            id.get(getSuitIndex(t.getSuitId())).add(t.getId());
            strength.get(getSuitIndex(t.getSuitId())).getAsJsonArray().add(-1);
        }
    }

    public void setSuitId(List<Long> suitId) {
    }

    public void setId(List<List<Long>> id) {
    }

    /**
     * Overwrites stored strengths position by position. The input must not have more suits or
     * items than the constructor built, or JsonArray.set throws. Each value goes through
     * Unit.RemoveLastZero and is parsed as an int, so text that does not parse throws
     * NumberFormatException.
     */
    public void setStrength(List<List<Integer>> strength) {
        for (int i = 0; i < strength.size(); i++) {
            for (int j = 0; j < strength.get(i).size(); j++) {
                int value = Integer.parseInt(Unit.RemoveLastZero("" + strength.get(i).get(j), 0));
                this.strength.get(i).getAsJsonArray().set(j, Unit.ToJsonElement(value));
            }
        }
    }

    /**
     * Replaces whole per-suit arrays by position; input entries past the built suit count make set
     * throw.
     */
    public void setSuitHas(JsonArray suitHas) {
        for (int i = 0; i < suitHas.size(); i++) {
            this.suitHas.set(i, suitHas.get(i));
        }
    }

    /**
     * Returns the live array, so edits by the caller change this book.
     */
    public JsonArray getSuitHas() {
        return suitHas;
    }

    public JsonArray getStrength() {
        return strength;
    }

    public List<List<Long>> getId() {
        return id;
    }

    public List<Long> getSuitId() {
        return suitId;
    }

    private int getSuitIndex(Long suitId) {
        return this.suitId.indexOf(suitId);
    }

    /**
     * Linear search over all suits. It returns the index of the first group that holds the id, or
     * -1, and a -1 makes the callers' get(-1) throw.
     */
    private int getItemSuitIndex(Long id) {
        for (int i = 0; i < this.id.size(); i++) {
            boolean found = false;
            for (int j = 0; j < this.id.get(i).size(); j++) {
                if (this.id.get(i).get(j).equals(id)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                return i;
            }
        }
        return -1;
    }

    private int getIndex(Long suitId, Long id) {
        return this.id.get(getSuitIndex(suitId)).indexOf(id);
    }

    /**
     * Returns the item's position inside its own suit group, not a global index, so pair it with
     * getItemSuitIndex; returns -1 when the id is absent.
     */
    private int getIndex(Long id) {
        for (int i = 0; i < this.id.size(); i++) {
            for (int j = 0; j < this.id.get(i).size(); j++) {
                if (this.id.get(i).get(j).equals(id)) {
                    return j;
                }
            }
        }
        return -1;
    }

    /**
     * In the suit book an item is unlocked when its flag is true. In the plain book it is unlocked
     * once any strength, even 0, has been stored.
     */
    public boolean hasUnLock(Long id, boolean isSuit, Long suitId) {
        if (isSuit) {
            return suitHas.get(getSuitIndex(suitId)).getAsJsonArray().get(getIndex(id)).getAsBoolean();
        } else {
            return getStrength(id) > -1;
        }
    }

    private int getStrength(Long id) {
        return strength.get(getItemSuitIndex(id)).getAsJsonArray().get(getIndex(id)).getAsInt();
    }

    /**
     * Looks the item up by its own suit id. A strength equal to the last index of
     * EquipmentStrengthStr sets the suit flag and leaves the plain strength unchanged. Any other
     * value replaces the stored strength, even a lower one.
     */
    public void hand(PackItem packItem) {
        int suitIndex = getSuitIndex(packItem.getSuitId()), itemIndex = getIndex(packItem.getSuitId(), packItem.getId());
        if (packItem.getEquipmentData().getStrength() == AttrsUnit.EquipmentStrengthStr.length - 1) {
            suitHas.get(suitIndex).getAsJsonArray().set(itemIndex, Unit.ToJsonElement(true));
        } else {
            strength.get(suitIndex).getAsJsonArray().set(itemIndex, Unit.ToJsonElement(packItem.getEquipmentData().getStrength()));
        }
    }

    /**
     * Returns a fraction that is later shown times 100 as a percent. Example: plain strength 2
     * becomes 3, giving factor 0.03, halved to 0.015 for 物攻. With realm level 2 the loop then adds
     * 0.03 and 0.07, giving 0.115, shown as 11.5%.
     */
    private double getAdd(Long id, boolean isSuit, String str) {
        if (!hasUnLock(id, isSuit, suitId.get(getItemSuitIndex(id)))) {
            return 0;
        }
        Long newId = this.id.get(getItemSuitIndex(id)).get(getIndex(id));
        int strength;
        if (isSuit)
            strength = AttrsUnit.EquipmentStrengthStr.length - 1;
        else
            strength = this.strength.get(getItemSuitIndex(id)).getAsJsonArray().get(getIndex(id)).getAsInt();
        if (strength == -1) {
            return 0;
        }
        // Strength 0 still counts as one step, so the lowest strength gives a base of 1%.
        strength++;
        Equipment e = MyApp.daoSession.getEquipmentDao().load(newId);
        JsonArray condition = e.getCondition();
        int level = 0;
        // 从装备条件中取境界等级
        for (int i = 0; i < condition.size(); i++) {
            JsonArray entry = condition.get(i).getAsJsonArray();
            // Level stays 0 when no condition names 境界, which leaves only the strength factor.
            if (AttrsUnit.Attrs[entry.get(0).getAsInt()].equals("境界")) {
                JsonArray realm = entry.get(1).getAsJsonArray();
                level = realm.get(0).getAsInt();
                realm.get(1).getAsInt();
                break;
            }
        }
        double factor = strength * 0.01;
        // Only the four attack and defence bonuses are halved; the realm-level part added below is
        // not.
        switch (str) {
            case "物攻":
            case "魔攻":
            case "物防":
            case "魔防":
                factor = factor * 0.5;
                break;
            default:
                break;
        }
        double totalDouble = factor;
        double addDouble = 0.01;
        double stepDouble = 0.02;
        // Level 0 adds nothing. Each further level adds an amount that grows by 0.02 more than the
        // previous growth: 0.03, 0.07, 0.13 and so on.
        for (int i = 0; i <= level; i++) {
            if (i != 0) {
                addDouble = addDouble + stepDouble;
                stepDouble = stepDouble + 0.02;
                totalDouble = totalDouble + addDouble;
            }
        }
        return totalDouble;
    }

    /**
     * Adds one inflated row per suit to layout. Each slot gets the stored strength, or the top
     * strength in suit mode; an equipment type outside the five named ones is not placed.
     */
    public void setEqLayout(Activity activity, LinearLayout layout, boolean isSuit, TextView explain) {
        BookUnit.LabType labType = isSuit ? BookUnit.LabType.Suit : BookUnit.LabType.Equipment;
        String[] addStr = isSuit ? suitAddStr : eqAddStr;
        for (List<Long> id : this.id) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            View v = layoutInflater.inflate(R.layout.book_eqlab, null);
            ConstraintLayout eqLab = v.findViewById(R.id.book_eqlab_mian);
            BooksLab wu = eqLab.findViewById(R.id.book_eqlab_wu),
                    jie = eqLab.findViewById(R.id.book_eqlab_jie),
                    yi = eqLab.findViewById(R.id.book_eqlab_yi),
                    mao = eqLab.findViewById(R.id.book_eqlab_mao),
                    xie = eqLab.findViewById(R.id.book_eqlab_xie);
            TextView add = eqLab.findViewById(R.id.book_eqlab_add);
            for (Long l : id) {
                Equipment e = MyApp.daoSession.getEquipmentDao().load(l);
                Long suitId = e.getSuitId();
                int strength = isSuit ? AttrsUnit.EquipmentStrengthStr.length - 1 : getStrength(l);
                switch (AttrsUnit.EquipmentType[e.getType()]) {
                    case "武器":
                        wu.setData(labType, strength, l, suitId);
                        break;
                    case "戒指":
                        jie.setData(labType, strength, l, suitId);
                        break;
                    case "衣服":
                        yi.setData(labType, strength, l, suitId);
                        break;
                    case "帽子":
                        mao.setData(labType, strength, l, suitId);
                        break;
                    case "鞋子":
                        xie.setData(labType, strength, l, suitId);
                        break;
                }
            }
            // Every slot gets a listener, including slots that no item filled.
            BooksLab[] l = {wu, jie, yi, mao, xie};
            for (BooksLab value : l) {
                // The lambda captures this row's id list and its add text, so a hand-in refreshes
                // this row's total along with the explain text.
                value.setListener((eqId, suId) -> showCanHand(eqId, isSuit, suId, activity, id, addStr, add, value, explain));
            }
            add.setText(getAddStr(id, addStr, isSuit));
            layout.addView(eqLab);
        }
    }

    /**
     * Sums each bonus over one suit's items and formats the sums as a percent string for the row.
     */
    private String getAddStr(List<Long> id, String[] addStr, boolean isSuit) {
        double[] addValue = new double[addStr.length];
        Arrays.fill(addValue, 0);
        for (Long l : id) {
            for (int j = 0; j < addStr.length; j++) {
                addValue[j] += getAdd(l, isSuit, addStr[j]);
            }
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < addStr.length; i++) {
            s.append(addStr[i]).append(":").append(AttrsUnit.GetNumberShow("" + addValue[i] * 100))
                    .append("%   ");
        }
        return s.toString();
    }

    /**
     * Builds an HTML summary from the totals over all suits: a white heading, then one black line
     * per bonus.
     */
    public void setExplain(boolean isSuit, TextView explain) {
        StringBuilder s = new StringBuilder();
        Unit.SetInfo(s, "总加成", "#ffffff");
        String[] addStr;
        if (isSuit) {
            addStr = suitAddStr;
        } else {
            addStr = eqAddStr;
        }
        double[] addValue = getAllAdd(isSuit);
        for (int i = 0; i < addStr.length; i++) {
            Unit.SetInfo(s, addStr[i] + ":" + AttrsUnit.GetNumberShow("" + addValue[i] * 100) + "%",
                    "#000000");
        }
        explain.setText(Html.fromHtml(s.toString()));
    }

    /**
     * Totals over every item of every suit, in the order of the chosen name array.
     */
    public double[] getAllAdd(boolean isSuit) {
        String[] addStr;
        if (isSuit) {
            addStr = suitAddStr;
        } else {
            addStr = eqAddStr;
        }
        double[] addValue = new double[addStr.length];
        Arrays.fill(addValue, 0);
        for (List<Long> longs : id) {
            for (Long value : longs) {
                for (int j = 0; j < addStr.length; j++) {
                    addValue[j] += getAdd(value, isSuit, addStr[j]);
                }
            }
        }
        return addValue;
    }

    /**
     * The guards come first: a suit slot that is already unlocked, or a plain slot already at the
     * highest strength below top, returns without action.
     */
    private void showCanHand(Long id, boolean isSuit, Long suitId, Activity activity, List<Long> label, String[] addStr,
                             TextView add, BooksLab to, TextView explain) {
        int strength;
        if (isSuit) {
            if (hasUnLock(id, isSuit, suitId)) {
                return;
            }
            strength = AttrsUnit.EquipmentStrengthStr.length - 1;
        } else {
            strength = getStrength(id);
            // length - 2 is the highest strength the plain book can store, because hand() routes
            // the top value to suitHas instead.
            if (strength == AttrsUnit.EquipmentStrengthStr.length - 2) {
                return;
            }
        }
        boolean isHas = false;
        for (int i = 0; i < MyApp.playerData.getPack().size(); i++) {
            PackItem t = MyApp.playerData.getPack().get(i);
            // CheckPack drops a null entry, so the next one moves down to this index.
            if (!GoodsUnit.CheckPack(t)) {
                i--;
                continue;
            }
            // Suit mode needs an exact top-strength copy. Plain mode needs a copy stronger than
            // the stored one but below top strength, since a top copy would unlock the suit slot
            // instead.
            if (t.getId().equals(id) && AttrsUnit.GoodsType[t.getType()].equals("装备")) {
                if (isSuit) {
                    if (t.getEquipmentData().getStrength() == strength) {
                        isHas = true;
                        break;
                    }
                } else {
                    if (t.getEquipmentData().getStrength() > strength &&
                            t.getEquipmentData().getStrength() != AttrsUnit.EquipmentStrengthStr.length - 1) {
                        isHas = true;
                        break;
                    }
                }
            }
        }
        // Without a fitting pack item, a red toast is shown and no picker opens.
        if (!isHas) {
            Unit.Toast(Unit.SetInfoNoBr("未发现对应装备", "ff0000"));
            return;
        }
        PackShow packShow = new PackShow(activity, PackShow.PackShowModel.EQUIPMENT_BOOK,
                new ViewListener.PackShowListener() {
                    @Override
                    public void onFinish(JsonElement... elements) {
                        PackItem e = GoodsUnit.GetEquipment(elements[0].getAsString());
                        // The order matters: the current totals are subtracted from the player's
                        // attributes, the hand-in changes them, and then the new totals are added,
                        // so the player gains only the difference.
                        updateAttr(Unit.ComFlag.Sub, isSuit);
                        hand(e);
                        updateAttr(Unit.ComFlag.Add, isSuit);
                        // The chosen item is consumed, and then the row total, the slot strength
                        // and the explain text are redrawn from the updated book.
                        MyApp.playerData.getPack().remove(e);
                        add.setText(getAddStr(label, addStr, isSuit));
                        to.setStrength(e.getEquipmentData().getStrength());
                        setExplain(isSuit, explain);
                    }
                }, Unit.ToJsonElement(id), Unit.ToJsonElement(isSuit), Unit.ToJsonElement(strength));
        packShow.show();
    }

    /**
     * Applies the full current totals, not a delta, to MyApp.playerAttack under each name plus 加成.
     * Callers must pair Sub and Add around any change, as showCanHand does.
     */
    public void updateAttr(Unit.ComFlag flag, boolean isSuit) {
        String[] addStr;
        if (isSuit) {
            addStr = suitAddStr;
        } else {
            addStr = eqAddStr;
        }
        double[] addValue = getAllAdd(isSuit);
        for (int j = 0; j < addStr.length; j++) {
            if (!addStr[j].equals("伤害"))
                AttrsUnit.SetAttackAttrsValue(addStr[j] + "加成", MyApp.playerAttack,
                        AttrsUnit.AttackAttrsValueType.All, addValue[j] + "", flag);
        }
    }
}
