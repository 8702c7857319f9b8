/*
 * Builds its cells from the player's worn equipment and pack, filters them with canShow for the
 * mode and deals them over six columns in turn. Worn items are listed only in the forge modes and
 * come first; their cells carry the equipment slot index with wear true, while pack cells carry
 * the pack index. The callback each cell gets keeps the selection to one cell, and finish reads
 * the chosen cell back out. The caller must pass args in the shape the mode expects.
 */
package com.example.bodymnq.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.forge.ForgeUnit;
import com.example.bodymnq.player.PackItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Item picker. One cell can be selected; 确定 hands it back through the listener:
 * HEALTH/MAGIC give [goodsId] (-1 when nothing is selected), EQUIPMENT_BOOK gives [key], the
 * forge models give [index, isWorn] (an equipment position when isWorn, else a pack index).
 */
public class PackShow extends BaseDialog {
    public enum PackShowModel {
        EQUIPMENT_BOOK, FORGE_ADVANCED, FORGE_REPLACE, FORGE_STRENGTH, FORGE_SUIT, HEALTH, MAGIC
    }

    private final PackShowModel model;
    private final ViewListener.PackShowListener listener;
    /**
     * HEALTH/MAGIC: [current goods id]. EQUIPMENT_BOOK: [equipment id, isSuit, book strength].
     * FORGE_SUIT: [id, key] of the item in the other slot, or -1 and "".
     */
    private final JsonElement[] args;
    private final List<PackLab> labs = new ArrayList<>();
    private final LinearLayout[] columns = new LinearLayout[6];

    public PackShow(Context context, PackShowModel model, ViewListener.PackShowListener listener, JsonElement... args) {
        super(context);
        this.model = model;
        this.listener = listener;
        this.args = args;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.packshow);
        dismissID(R.id.packshow_main, R.id.packshow_panel);
        Unit.SetDialog(getWindow());
        LinearLayout layout = findViewById(R.id.packshow_layout);
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new LinearLayout(getContext());
            columns[i].setOrientation(LinearLayout.VERTICAL);
            layout.addView(columns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        boolean goods = model == PackShowModel.HEALTH || model == PackShowModel.MAGIC;
        ((TextView) findViewById(R.id.packshow_title)).setText(goods ? "选择道具" : "选择装备");
        findViewById(R.id.packshow_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.packshow_ok).setOnClickListener(v -> finish());
        // The goods modes and EQUIPMENT_BOOK skip worn equipment; empty slots are skipped in both
        // loops.
        if (!goods && model != PackShowModel.EQUIPMENT_BOOK) {
            List<PackItem> worn = MyApp.playerData.getEquip().getEquipments();
            for (int i = 0; i < worn.size(); i++) {
                if (worn.get(i) != null && canShow(worn.get(i))) addLab(worn.get(i), i, true);
            }
        }
        List<PackItem> pack = MyApp.playerData.getPack();
        for (int i = 0; i < pack.size(); i++) {
            if (pack.get(i) != null && canShow(pack.get(i))) addLab(pack.get(i), i, false);
        }
        // The potion chosen now starts selected.
        for (PackLab lab : labs) {
            // args[0] is read only when goods is true, because && checks goods first. The loop
            // stops at the first match, so at most one cell starts selected.
            if (goods && lab.getItem().getId().equals(args[0].getAsLong())) {
                lab.setSelected(true);
                break;
            }
        }
    }

    private boolean canShow(PackItem item) {
        String type = AttrsUnit.GoodsType[item.getType()];
        if (model == PackShowModel.HEALTH || model == PackShowModel.MAGIC) {
            // A consumable qualifies when any of its data entries has the recovery attribute: 气血恢复
            // for HEALTH, 魔力恢复 for MAGIC.
            return type.equals("消耗") && isRecover(item.getId(), model == PackShowModel.HEALTH ? "气血恢复" : "魔力恢复");
        }
        if (!type.equals("装备")) return false;
        int strength = item.getEquipmentData().getStrength();
        // top is the last strength index: with 8 names in EquipmentStrengthStr, top is 7.
        int top = AttrsUnit.EquipmentStrengthStr.length - 1;
        switch (model) {
            case EQUIPMENT_BOOK:
                // The same pick rule as EquipmentBook.showCanHand.
                if (!item.getId().equals(args[0].getAsLong())) return false;
                // With the suit flag set, strength must equal args[2]. Otherwise it must be above
                // args[2] and below top, so args[2]=2 lets 3 to top-1 through.
                return args[1].getAsBoolean() ? strength == args[2].getAsInt()
                        : strength > args[2].getAsInt() && strength != top;
            case FORGE_ADVANCED:
                // The 装备进阶 rows start at GetAdvancedLimitIndex and end with 绝世.
                return strength >= ForgeUnit.GetAdvancedLimitIndex() && strength <= AttrsUnit.GetEquipmentStrength("绝世");
            case FORGE_SUIT:
                // Both parts are the same equipment, not yet a suit, and not the same item.
                return strength != top && !item.getKey().equals(args[1].getAsString())
                        && (args[0].getAsLong() == -1 || item.getId().equals(args[0].getAsLong()));
        }
        // FORGE_REPLACE and FORGE_STRENGTH show every equipment item.
        return true;
    }

    private boolean isRecover(Long id, String attr) {
        // Each goods data entry is an array whose first element indexes AttrsUnit.Attrs.
        JsonArray data = MyApp.daoSession.getGoodsDao().load(id).getData();
        for (int i = 0; i < data.size(); i++) {
            if (AttrsUnit.Attrs[data.get(i).getAsJsonArray().get(0).getAsInt()].equals(attr)) return true;
        }
        return false;
    }

    private void addLab(PackItem item, int index, boolean wear) {
        // Selecting a cell clears the others, so at most one is selected.
        PackLab lab = new PackLab(getContext(), l -> {
            for (PackLab other : labs) {
                if (other != l && other.isSelected()) {
                    other.setSelected(false);
                    other.invalidate();
                }
            }
        });
        // Every cell is built in PackLab.ONE mode.
        lab.setModel(PackLab.ONE);
        lab.setItem(item);
        lab.setIndex(index);
        lab.setWear(wear);
        // Cells are dealt round-robin: cell n goes to column n % 6, so the seventh cell (n=6)
        // starts a second row in column 0.
        columns[labs.size() % columns.length].addView(lab);
        labs.add(lab);
    }

    private void finish() {
        PackLab selected = null;
        for (PackLab lab : labs) {
            if (lab.isSelected()) selected = lab;
        }
        if (model == PackShowModel.HEALTH || model == PackShowModel.MAGIC) {
            // The goods modes always report, -1 when nothing is selected, so a choice can be
            // cleared.
            listener.onFinish(new JsonElement[]{Unit.ToJsonElement(selected == null ? -1L : selected.getItem().getId())});
        } else if (selected != null) {
            if (model == PackShowModel.EQUIPMENT_BOOK) {
                listener.onFinish(new JsonElement[]{Unit.ToJsonElement(selected.getItem().getKey())});
            } else {
                listener.onFinish(new JsonElement[]{Unit.ToJsonElement(selected.getIndex()), Unit.ToJsonElement(selected.isWear())});
            }
        }
        dismiss();
    }
}
