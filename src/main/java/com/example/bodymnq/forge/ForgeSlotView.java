/*
 * Shows the five equipment slots and lets the player raise a slot's level by paying its cost and
 * passing a random roll. Each ForgeButton reports back through this listener: onContentSelect
 * chooses which slot is shown, and onButtonClick tries the upgrade for the slot it names. index
 * links the buttons, the slot's level in player data, its stored Slot row and the labels. update
 * reads these and redraws the title, the cost rows, the bonus rows of the current level and the
 * success rate. While index is -1, only the cleared views show.
 */
package com.example.bodymnq.forge;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.Slot;
import com.example.bodymnq.player.EquipmentUnit;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.view.ViewUnit;
import com.google.gson.JsonArray;

import java.util.List;
import java.util.Random;

public class ForgeSlotView implements ForgeListener.ForgeButtonListener {
    private final Activity activity;
    private final ConstraintLayout page;

    private final TextView pro;
    private final ImageView im;
    private final TextView title;

    /**
     * The order sets the slot index: position i in this array is slot i in player data, the name
     * AttrsUnit.EquipmentType[i], and the key of its Slot row.
     */
    private final ForgeButton[] buttons;
    private final LinearLayout[] layouts;

    /**
     * Bonus text is spread over three columns each, by entry position modulo three: entries 0 and
     * 3 go in the first column.
     */
    private final LinearLayout[] baseLayouts, addLayouts;

    /**
     * The selected slot, -1 until a button reports one.
     */
    private int index;

    public ForgeSlotView(Activity activity, ConstraintLayout page) {
        this.page = activity.getLayoutInflater().inflate(R.layout.forge_slot, null).findViewById(R.id.forge_slot_main);
        page.addView(this.page);
        ViewUnit.SetLayoutParams(page, this.page);

        this.activity = activity;

        pro = this.page.findViewById(R.id.forge_slot_pro);
        im = this.page.findViewById(R.id.forge_slot_im);
        title = this.page.findViewById(R.id.forge_slot_title);

        buttons = new ForgeButton[]{this.page.findViewById(R.id.forge_slot_wuqi), this.page.findViewById(R.id.forge_slot_yifu), this.page.findViewById(R.id.forge_slot_maozi), this.page.findViewById(R.id.forge_slot_jiezhi), this.page.findViewById(R.id.forge_slot_xiezi),};

        layouts = new LinearLayout[]{this.page.findViewById(R.id.forge_slot_l1), this.page.findViewById(R.id.forge_slot_l2),};

        baseLayouts = new LinearLayout[]{this.page.findViewById(R.id.forge_slot_al1), this.page.findViewById(R.id.forge_slot_al2), this.page.findViewById(R.id.forge_slot_al3),};
        addLayouts = new LinearLayout[]{this.page.findViewById(R.id.forge_slot_adl1), this.page.findViewById(R.id.forge_slot_adl2), this.page.findViewById(R.id.forge_slot_adl3),};

        index = -1;

        init();
    }

    private void init() {

        for (ForgeButton b : buttons) {
            b.setListener(this);
            b.invalidate();
        }

        update();

        ForgeUnit.CreateUpdateThread(page, () -> {
            update();
        });
    }

    @Override
    public void onContentSelect(Object o) {
        // Only the previously selected button is cleared and redrawn here.
        if (index != -1) {
            buttons[index].setSelected(false);
            buttons[index].invalidate();
        }

        // o carries the button's slot index as text; a value that is not an integer throws
        // NumberFormatException.
        index = Integer.parseInt("" + o);

        im.setImageBitmap(buttons[index].getNow());

        update();
    }

    @Override
    public void onButtonClick(Object o) {
        // index follows the clicked button, so the shown slot changes to it even when the upgrade
        // is refused below.
        index = Integer.parseInt("" + o);

        if (MyApp.playerData.getEquip().SlotIsMax(index)) {
            Unit.Toast(Unit.SetInfo("槽位已强化至最高", "#ffffff"));
            return;
        }

        JsonArray condition = MyApp.playerData.getEquip().GetSlotCondition(index);

        if (!AttrsUnit.CompareCondition(condition)) {
            Unit.Toast(Unit.SetInfo("条件不足无法强化", "#ff0000"));
            return;
        }

        // Once taken, the cost is spent whether the roll succeeds or fails.
        AttrsUnit.ConditionUse(condition, Unit.ComFlag.Sub);

        // The roll runs from 1 to 10000 and is compared with GetSlotPro, so the chance is in
        // hundredths of a percent: with 2500, rolls 1 to 2500 succeed, a 25% chance.
        int num = new Random().nextInt(10000) + 1;

        if (num <= MyApp.playerData.getEquip().GetSlotPro(index)) {
            // Items are removed at the old level and re-added after RaiseSlot. Reversing this would
            // subtract the new bonus instead of the old.
            List<PackItem> old = MyApp.playerData.getEquip().GetForgeEquip(index);

            for (PackItem v : old) {
                EquipmentUnit.EquipmentAttrsCom(v, Unit.ComFlag.Sub, null);
            }

            MyApp.playerData.getEquip().RaiseSlot(index);

            List<PackItem> now = MyApp.playerData.getEquip().GetForgeEquip(index);

            for (PackItem v : now) {
                EquipmentUnit.EquipmentAttrsCom(v, Unit.ComFlag.Add, null);
            }

            Unit.Toast(Unit.SetInfoNoBr("强化成功", AttrsUnit.GetAttrsColor("槽位强化")));

        } else {
            Unit.Toast(Unit.SetInfoNoBr("强化失败", AttrsUnit.GetAttrsColor("强化失败")));
        }

        update();
    }

    private void update() {

        // All view work is queued through MyApp.handler rather than run during the call.
        MyApp.handler.post(() -> {
            for (LinearLayout l : layouts) l.removeAllViews();

            for (LinearLayout l : baseLayouts) l.removeAllViews();
            for (LinearLayout l : addLayouts) l.removeAllViews();

            pro.setText("");
            if (index == -1) return;

            int now = MyApp.playerData.getEquip().GetSlot(index);

            // Below the top, the title shows the current and next level, such as "3  →  4". At the
            // top it shows the level with the max label, in red.
            title.setText(!MyApp.playerData.getEquip().SlotIsMax(index) ? (AttrsUnit.EquipmentType[index] + "   " + now + "  →  " + (now + 1)) : (AttrsUnit.EquipmentType[index] + "   +" + now + " 最高"));
            title.setTextColor(MyApp.playerData.getEquip().SlotIsMax(index) ? Color.RED : Color.WHITE);

            Slot slot = MyApp.daoSession.getSlotDao().load(Long.parseLong("" + index));

            // At the top there is no next cost to list (its row would be out of range).
            JsonArray condition = MyApp.playerData.getEquip().SlotIsMax(index) ? new JsonArray() : MyApp.playerData.getEquip().GetSlotCondition(index);

            JsonArray conditionStr = AttrsUnit.GetConditionStrAll(condition);

            AttrsUnit.SetConditionLayout(conditionStr, layouts, activity);

            int level = MyApp.playerData.getEquip().GetSlot(index);
            level = Math.max(level, 0);

            // The level is clamped into 0..size of the add table, so a level past the last row
            // reuses the last row: level 5 with 3 rows reads row index 2. The base table must have
            // at least as many rows, because its row is picked with the same level.
            level = Math.min(level, slot.getAdd().size());

            // Level 0 has no bonus row, so only the success rate is shown.
            if (level == 0) {
                pro.setText(MyApp.playerData.getEquip().GetSlotProStr(index));
                return;
            }

            JsonArray adds = slot.getAdd().get(level - 1).getAsJsonArray();
            JsonArray bases = slot.getBase().get(level - 1).getAsJsonArray();

            for (int i = 0; i < bases.size(); i++) {
                JsonArray a = bases.get(i).getAsJsonArray();
                // Each entry is [attribute id, fraction]. The fraction is scaled to a percent and
                // cut to an int, so 0.155 shows as 15%.
                String baseStr = AttrsUnit.Attrs[a.get(0).getAsInt()] + "增强:" + String.format("%d", (int) (a.get(1).getAsFloat() * 100)) + "%";
                baseLayouts[i % baseLayouts.length].addView(Unit.CreateText(baseStr, activity, Color.WHITE));
            }

            for (int i = 0; i < adds.size(); i++) {
                JsonArray a = adds.get(i).getAsJsonArray();
                String addStr = AttrsUnit.Attrs[a.get(0).getAsInt()] + "增强:" + String.format("%d", (int) (a.get(1).getAsFloat() * 100)) + "%";
                addLayouts[i % addLayouts.length].addView(Unit.CreateText(addStr, activity, Color.WHITE));
            }

            // Bonuses are still listed at the top level; only the rate line changes to the max
            // label.
            if (MyApp.playerData.getEquip().SlotIsMax(index)) {
                pro.setText("已是最高");
                return;
            }

            pro.setText(MyApp.playerData.getEquip().GetSlotProStr(index));

        });

    }

}
