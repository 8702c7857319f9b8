/*
 * Runs the equipment advancement page. The player picks an item through a pack selector and sees
 * its current and next strength tier, the odds and the required materials. Pressing begin pays the
 * cost and rolls the outcome. The selector's result is kept in arg, and update rebuilds every
 * widget from arg and the player data. update is called after a selection, after each attempt and
 * from the ForgeUnit update thread, so the display keeps no state of its own beyond arg.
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

public class ForgeAdvancedView {

    private final Activity activity;
    private final ConstraintLayout page;

    private final TextView now;
    private final TextView next;
    private final PackLab nowItem;
    private final PackLab nextItem;

    private final TextView begin;
    private final TextView pro;
    private final TextView resultStr;

    private final LinearLayout[] layouts;

    /**
     * Selection from PackShow, null until an item is chosen and set back to null when the item
     * reaches max tier or breaks. Index 0 is the slot or pack index, and -1 makes update show
     * nothing. Index 1 is true for a worn item and false for a pack item.
     */
    private JsonElement[] arg;

    public ForgeAdvancedView(Activity activity, ConstraintLayout father){
        this.activity = activity;

        page = activity.getLayoutInflater().inflate(R.layout.forge_advanced,null).findViewById(R.id.forge_advanced_main);
        father.addView(page);
        ViewUnit.SetLayoutParams(father,page);

        now = page.findViewById(R.id.forge_advanced_nowstr);
        next = page.findViewById(R.id.forge_advanced_nextstr);
        nowItem = page.findViewById(R.id.forge_advanced_now);
        nextItem = page.findViewById(R.id.forge_advanced_next);

        begin = page.findViewById(R.id.forge_advanced_begin);
        pro = page.findViewById(R.id.forge_advanced_pro);
        resultStr = page.findViewById(R.id.forge_advanced_result);

        layouts = new LinearLayout[]{
                page.findViewById(R.id.forge_advanced_l1),
                page.findViewById(R.id.forge_advanced_l2),
        };

        init();
    }

    private void init(){
        nowItem.setPreview(true);
        nextItem.setPreview(true);

        // While the slot is empty a tap opens the selector. Once it is filled, a tap shows the
        // item's details and a double tap picks another item.
        nowItem.setListenerDouble(new ViewListener.PackLabListenerDouble() {
            @Override
            public void onClick(View v) {
                if(nowItem.getItem() == null)
                    selectEquip();
                else
                    showItem(nowItem.getItem());
            }

            @Override
            public void onDoubleClick(View v) {
                selectEquip();
            }
        });

        nowItem.setModel(PackLab.DOUBLE_CLICK);

        nextItem.setListener(v -> {
            if(nextItem.getItem() == null) return;
            showItem(nextItem.getItem());
        });

        begin.setOnClickListener(v->advanced());

        update();

        ForgeUnit.CreateUpdateThread(page,()->{
            ForgeAdvancedView.this.update();
        });
    }

    private void selectEquip(){
        new PackShow(activity, PackShow.PackShowModel.FORGE_ADVANCED, new ViewListener.PackShowListener() {
            @Override
            public void onFinish(JsonElement... arg) {
                ForgeAdvancedView.this.arg=arg;
                update();
            }
        }).show();
    }

    private void showItem(PackItem item){
        PackItemView view = new PackItemView(activity,()->{});
        view.show();
        view.setItem(item);
    }

    /**
     * Checks run in this order: an item must be shown, it must be below max tier, and the player
     * must hold the materials. The cost is deducted before the roll, so it is paid whatever the
     * outcome.
     */
    private void advanced(){
        if(nowItem.getItem() == null) return;
        int now = nowItem.getItem().getEquipmentData().getStrength();
        int lab = arg[0].getAsInt();
        if(ForgeUnit.GetAdvancedIsMax(now)) return;
        JsonArray need = ForgeUnit.GetAdvancedCondition(now);
        // mul scales the condition amounts for this item, and the same value is used for both the
        // check and the deduction.
        int mul = ForgeUnit.GetAddNum(nowItem.getItem());

        if(!AttrsUnit.CompareConditionNum(need,mul)) return;
        AttrsUnit.ConditionUse(need, Unit.ComFlag.Sub,false,mul);
        // The rolls are made one after another. The drop roll happens only when success fails, and
        // the break roll only when both fail. If none hits, the item is left unchanged.
        if(Unit.IsProGET10000(ForgeUnit.GetAdvancedSuccessPro(now))){
            if(arg[1].getAsBoolean()){
                // A worn item's attributes are subtracted from the player before its strength
                // changes and added again afterwards, so the player's totals follow the new tier.
                EquipmentUnit.EquipmentAttrsCom(MyApp.playerData.getEquip().getEquipment(lab),Unit.ComFlag.Sub,null);
                MyApp.playerData.getEquip().getEquipment(lab).getEquipmentData().changeStrength(1);
                EquipmentUnit.EquipmentAttrsCom(MyApp.playerData.getEquip().getEquipment(lab),Unit.ComFlag.Add,null);
            }
            else
                MyApp.playerData.getPack().get(lab).getEquipmentData().changeStrength(1);
            // Reaching max tier clears the selection, so the next update leaves the page empty
            // instead of showing a tier that does not exist.
            if(ForgeUnit.GetAdvancedIsMax(nowItem.getItem().getEquipmentData().getStrength()))
                arg = null;
            result("成功");
        }
        else if(Unit.IsProGET10000(ForgeUnit.GetAdvancedDropPro(now))){
            if(arg[1].getAsBoolean()){
                EquipmentUnit.EquipmentAttrsCom(MyApp.playerData.getEquip().getEquipment(lab),Unit.ComFlag.Sub,null);
                MyApp.playerData.getEquip().getEquipment(lab).getEquipmentData().changeStrength(-1);
                EquipmentUnit.EquipmentAttrsCom(MyApp.playerData.getEquip().getEquipment(lab),Unit.ComFlag.Add,null);
            }
            else
                MyApp.playerData.getPack().get(lab).getEquipmentData().changeStrength(-1);
            result("跌落");
        }
        else if(Unit.IsProGET10000(ForgeUnit.GetAdvancedBrokenPro(now))){
            if(arg[1].getAsBoolean()){
                EquipmentUnit.EquipmentAttrsCom(MyApp.playerData.getEquip().getEquipment(lab),Unit.ComFlag.Sub,null);
                MyApp.playerData.getEquip().disappear(lab);
            }
            else
                MyApp.playerData.getPack().remove(lab);
            result("破碎");
            // Cleared because lab no longer refers to this item.
            arg = null;
            nowItem.setItem(null);
            nextItem.setItem(null);
        }
        else
            result("失败");
        update();
    }

    /**
     * Every widget is cleared first, so an early return at any later step leaves the rest blank.
     * Once a selection exists, begin stays in the unmet-condition color unless the materials check
     * below passes.
     */
    private void update(){
        for(LinearLayout l:layouts)
            l.removeAllViews();
        now.setText("");
        next.setText("");
        pro.setText("");
        nowItem.setItem(null);
        nextItem.setItem(null);

        if(arg == null) return;
        int lab = arg[0].getAsInt();

        begin.setTextColor(AttrsUnit.GetAttrsColorInt("未达条件"));

        if(lab == -1) return;

        nowItem.setItem(arg[1].getAsBoolean()?MyApp.playerData.getEquip().getEquipment(lab):MyApp.playerData.getPack().get(lab));
        // Strength indexes EquipmentStrengthStr and EquipmentStrengthColor directly, so every
        // reachable strength must fall inside both arrays.
        now.setText(AttrsUnit.EquipmentStrengthStr[nowItem.getItem().getEquipmentData().getStrength()]);
        now.setTextColor(Color.parseColor(AttrsUnit.EquipmentStrengthColor[nowItem.getItem().getEquipmentData().getStrength()]));

        if(ForgeUnit.GetAdvancedIsMax(nowItem.getItem().getEquipmentData().getStrength())) return;

        // The preview is a copy made by a JSON round trip, so raising its strength by one does not
        // touch the player's real item.
        PackItem nextP = MyApp.gson.fromJson(Unit.ToJsonElement(nowItem.getItem()),PackItem.class);
        nextP.getEquipmentData().changeStrength(1);

        nextItem.setItem(nextP);
        next.setTextColor(Color.parseColor(AttrsUnit.EquipmentStrengthColor[nextP.getEquipmentData().getStrength()]));
        next.setText(AttrsUnit.EquipmentStrengthStr[nextP.getEquipmentData().getStrength()]);

        pro.setText(Html.fromHtml(ForgeUnit.GetAdvancedProStr(nowItem.getItem().getEquipmentData().getStrength())));

        JsonArray need = ForgeUnit.GetAdvancedCondition(nowItem.getItem().getEquipmentData().getStrength());
        int mul = ForgeUnit.GetAddNum(nowItem.getItem());

        JsonArray now = AttrsUnit.GetConditionStrAll(need,mul);

        if(AttrsUnit.CompareConditionNum(need,mul))
            begin.setTextColor(Color.WHITE);

        AttrsUnit.SetConditionLayout(now,layouts,activity);
    }

    /**
     * Maps an outcome key to a message and a color key. The three failures share one failure color
     * and success has its own, while an unknown key gives an empty message and an empty color key.
     * The message goes both to a toast and to resultStr.
     */
    private void result(String str){
        String info = "";
        String color = "强化失败";
        switch (str) {
            case "跌落":
                info = "进阶失败，品质跌落";
                break;
            case "破碎":
                info = "进阶失败，装备破碎";
                break;
            case "失败":
                info = "进阶失败";
                break;
            case "成功":
                info = "进阶成功";
                color = "装备进阶";
                break;
            default:
                color = "";
                break;
        }

        Unit.Toast(Unit.SetInfoNoBr(info,AttrsUnit.GetAttrsColor(color)));

        resultStr.setTextColor(AttrsUnit.GetAttrsColorInt(color));
        resultStr.setText(info);
    }
}
