/*
 * Lets the player raise an equipment item's strength level by one, paying a cost and passing a
 * random roll. selectEquip opens the picker, and initEquip turns its result into the item shown in
 * the slot. update redraws the current and next level, the cost rows, the start button's color and
 * the success text. strength runs the attempt and reports it through resultStr. For a worn item,
 * strength reads it again from player data by args and moves its bonuses off the player and back
 * around the level change.
 */
package com.example.bodymnq.forge;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.player.EquipmentUnit;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.view.PackItemView;
import com.example.bodymnq.view.PackLab;
import com.example.bodymnq.view.PackShow;
import com.example.bodymnq.view.ViewListener;
import com.example.bodymnq.view.ViewUnit;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Random;

public class ForgeStrengthView {
    private final Activity activity;
    private final ConstraintLayout page;
    private final PackLab item;
    private final TextView now;
    private final TextView next;
    private final TextView pro;
    private final LinearLayout[] layouts;
    private final TextView begin;
    private final TextView result;

    /**
     * Same layout as the picker result: [index, isWorn]. Null until the first item is picked.
     */
    private JsonElement[] args;

    public ForgeStrengthView(Activity activity, ConstraintLayout page) {

        this.activity = activity;

        this.page = activity.getLayoutInflater().inflate(R.layout.forge_strength, null).findViewById(R.id.forge_strength_main);
        page.addView(this.page);
        ViewUnit.SetLayoutParams(page, this.page);
        item = this.page.findViewById(R.id.forge_strength_item);
        now = this.page.findViewById(R.id.forge_strength_now);
        next = this.page.findViewById(R.id.forge_strength_next);
        pro = this.page.findViewById(R.id.forge_strength_pro);

        layouts = new LinearLayout[]{this.page.findViewById(R.id.forge_strength_l1), this.page.findViewById(R.id.forge_strength_l2)};

        begin = this.page.findViewById(R.id.forge_strength_begin);
        result = this.page.findViewById(R.id.forge_strength_result);

        init();
    }

    private void init() {
        begin.setOnClickListener(v -> {
            strength();
        });

        item.setModel(PackLab.DOUBLE_CLICK);
        item.setPreview(true);
        // In DOUBLE_CLICK mode a tap on an empty slot opens the picker, and a tap on a filled one
        // opens its detail view in preview mode; a double tap always reopens the picker.
        item.setListenerDouble(new ViewListener.PackLabListenerDouble() {
            @Override
            public void onClick(View v) {
                if (item.getItem() != null) {
                    PackItemView piv = new PackItemView(activity, () -> {
                    });
                    piv.show();
                    piv.setItem(item.getItem());
                    piv.setPreview(true);
                } else selectEquip();
            }

            @Override
            public void onDoubleClick(View v) {
                selectEquip();
            }
        });
        update();

        // update is handed to ForgeUnit.CreateUpdateThread with the page; it only reads the
        // current item and redraws, so running it again changes no state.
        ForgeUnit.CreateUpdateThread(page, () -> {
            update();
        });
    }

    private void selectEquip() {
        PackShow ps = new PackShow(activity, PackShow.PackShowModel.FORGE_STRENGTH, arg -> {
            // A -1 index picks no item, so args keeps describing the item shown.
            if (arg[0].getAsInt() == -1) return;
            this.args = (arg);
            initEquip();
        });
        ps.show();
    }

    private void initEquip() {
        // These checks repeat the picker's guard, so a call before any pick or with a -1 index
        // leaves the slot as it was.
        if (args == null) return;

        int index = args[0].getAsInt();

        if (index == -1) return;

        PackItem packItem;

        if (args[1].getAsBoolean()) {
            //是装备
            packItem = MyApp.playerData.getEquip().getEquipment(index);
        } else {
            //是道具
            packItem = MyApp.playerData.getPack().get(index);
        }

        item.setItem(packItem);

        update();
    }

    private void update() {
        for (LinearLayout l : layouts) l.removeAllViews();
        next.setText("");
        pro.setText("");
        now.setText("");
        // Views are cleared and the start button gets the not-met color first, so every early
        // return leaves them in that state.
        begin.setTextColor(AttrsUnit.GetAttrsColorInt("未达条件"));

        if (args == null) return;

        int now_num = item.getItem().getEquipmentData().getIntensify();
        now.setText("+" + now_num);

        // At the top level only the current level is shown, with no next level, cost or rate.
        if (ForgeUnit.IsMaxStrength(now_num)) return; //如果是最高差不多了

        next.setText("+" + (now_num + 1));

        JsonArray condition = ForgeUnit.GetStrengthCondition(now_num);
        // The cost text is built with the item's add number, the same figure strength passes when
        // checking and taking the cost.
        JsonArray strCondition = AttrsUnit.GetConditionStrAll(condition, ForgeUnit.GetAddNum(item.getItem()));

        AttrsUnit.SetConditionLayout(strCondition, layouts, activity);
        begin.setTextColor(AttrsUnit.CompareCondition(condition) ? Color.WHITE : AttrsUnit.GetAttrsColorInt("未达条件"));

        pro.setText(Html.fromHtml(ForgeUnit.GetStrengthPro(now_num)));
    }

    private void strength() {
        if (item.getItem() == null) return;
        // Nothing happens when there is no item or the item is at the top level, and no cost is
        // checked.
        if (ForgeUnit.IsMaxStrength(item.getItem().getEquipmentData().getIntensify())) return;

        int now_num = item.getItem().getEquipmentData().getIntensify();
        JsonArray condition = ForgeUnit.GetStrengthCondition(now_num);
        int num = ForgeUnit.GetAddNum(item.getItem());

        if (!AttrsUnit.CompareConditionNum(condition, num)) {
            Unit.Toast(Unit.SetInfoNoBr("材料不足无法强化", "#ff0000"));
            return;
        }

        int index = args[0].getAsInt();

        // The cost is taken before the roll, so it is spent on failure too.
        AttrsUnit.ConditionUse(condition, Unit.ComFlag.Sub, false, num);

        // The roll runs from 1 to 10000 against GetStrengthSuccessPro for the current level: with
        // 7000, rolls 1 to 7000 succeed, a 70% chance.
        int roll = (new Random().nextInt(10000) + 1);

        if (roll <= ForgeUnit.GetStrengthSuccessPro(now_num)) {
            //成功

            if (args[1].getAsBoolean()) {
                // A worn item's bonus is taken off the player, its level is raised, and the bonus
                // is added back at the new level. A pack item only has its level raised.
                EquipmentUnit.EquipmentAttrsCom(MyApp.playerData.getEquip().getEquipments().get(index), Unit.ComFlag.Sub, null);

                MyApp.playerData.getEquip().getEquipments().get(index).getEquipmentData().addIntensify(1);

                EquipmentUnit.EquipmentAttrsCom(MyApp.playerData.getEquip().getEquipment(index), Unit.ComFlag.Add, null);
            } else {
                item.getItem().getEquipmentData().addIntensify(1);

            }
            resultStr("成功", (now_num + 1));
        } else {
            //失败
            resultStr("失败", 0);
        }
        // A failed roll leaves the level as it was; the views and the slot are redrawn either way.
        update();


        item.postInvalidate();
    }

    private void resultStr(String res, int to) {
        String message = "";
        String colorKey = "强化失败";
        // Maps an outcome key to a message and a color key. The shown calls pass only 成功 and 失败.
        // 消失 and 降级 keep the failure color key, and any other key gives an empty message and an
        // empty color key.
        switch (res) {
            case "失败": {
                message = "强化失败";
                colorKey = "强化失败";
                break;
            }
            case "消失": {
                message = "强化失败，装备消失";
                break;
            }
            case "降级": {
                message = "强化失败，装备降级";
                break;
            }
            case "成功": {
                // to is the new level, so a success from +4 reads "+5" followed by the success
                // text.
                message = "+" + to + "成功";
                colorKey = "装备强化";
                break;
            }
            default: {
                colorKey = "";
                break;
            }

        }

        // The same message goes to a toast and to the result label.
        Unit.Toast(Unit.SetInfoNoBr(message, AttrsUnit.GetAttrsColor(colorKey)));
        result.setText(message);
        result.setTextColor(AttrsUnit.GetAttrsColorInt(colorKey));
    }

}
