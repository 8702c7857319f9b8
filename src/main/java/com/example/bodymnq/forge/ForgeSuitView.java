/*
 * Runs the suit-forging page. The player picks a main and a second equipment through PackShow
 * pickers, and each pick is stored as an argument pair of index and equipped flag. update turns
 * those pairs into the main and second slots, lays out the forging conditions, and puts a
 * changeSuit preview of the main item in the suit slot. Pressing begin runs suit, which checks and
 * consumes the conditions, applies changeSuit to the real main item, removes the second item and
 * clears both pairs. A ForgeUnit loop repeats update every second while the page is attached.
 */
package com.example.bodymnq.forge;

import android.app.Activity;
import android.graphics.Color;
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

public class ForgeSuitView {
    private final Activity activity;
    private final ConstraintLayout page;
    private final PackLab suit;
    private final PackLab main;
    private final PackLab second;
    private final TextView begin;
    private final LinearLayout[] layouts ;

    /**
     * Picker result for the main slot. Element 0 is an index, and element 1 is true when that
     * index is an equipment slot or false when it is a pack position. It is null until chosen and
     * again after a successful forge.
     */
    private JsonElement[] argMain;
    private JsonElement[] argSecond;

    public ForgeSuitView(final Activity activity, final ConstraintLayout superPage) {
        this.activity = activity;
        final View pager = activity.getLayoutInflater().inflate(R.layout.forge_suit, null);
        this.page = pager.findViewById(R.id.forge_suit_main);
        superPage.addView(page);
        ViewUnit.SetLayoutParams(superPage, page);

        suit = page.findViewById(R.id.forge_suit_suit);
        main = page.findViewById(R.id.forge_suit_emian);
        second = page.findViewById(R.id.forge_suit_esecond);
        begin = page.findViewById(R.id.forge_suit_begin);
        layouts = new LinearLayout[]{page.findViewById(R.id.forge_suit_l1), page.findViewById(R.id.forge_suit_l2)};

        init();
    }

    private void init(){
        main.setPreview(true);
        second.setPreview(true);
        suit.setPreview(true);
        begin.setOnClickListener(v -> suit());

        // In double-click mode, a single click on an empty main slot opens the picker and a single
        // click on a filled one shows the item's details. A double click always opens the picker.
        main.setListenerDouble(new ViewListener.PackLabListenerDouble() {
            @Override
            public void onClick(View v) {
                if(main.getItem()==null){
                    showPackItems(main.getItem(),true);
                }else {
                    showItem(main.getItem());
                }
            }

            @Override
            public void onDoubleClick(View v) {
                showPackItems(main.getItem(),true);
            }
        });

        main.setModel(PackLab.DOUBLE_CLICK);

        second.setListenerDouble(new ViewListener.PackLabListenerDouble() {
            @Override
            public void onClick(View v) {
                if(second.getItem()==null){
                    showPackItems(second.getItem(),false);
                }else {
                    showItem(second.getItem());
                }
            }

            @Override
            public void onDoubleClick(View v) {
                showPackItems(second.getItem(),false);
            }
        });

        // The second slot uses a plain click listener that always opens the picker. Like
        // showPackItems, it passes the main item's id and key, or -1 and an empty string while
        // main is empty.
        second.setListener(v -> new PackShow(activity, PackShow.PackShowModel.FORGE_SUIT,
                args -> {
                    argSecond = args;
                    update();
                },Unit.ToJsonElement(main.getItem()!=null? main.getItem().getId():-1),Unit.ToJsonElement(main.getItem()!=null?main.getItem().getKey():"")).show());
        second.setModel(PackLab.CLICK);

        ForgeUnit.CreateUpdateThread(page,this::update);
    }

    /**
     * Opens the picker for one slot and passes the other slot's item id and key, or -1 and an
     * empty string. The callback stores the returned pair according to the main flag, and update
     * then loads it into the slot.
     */
    private void showPackItems(PackItem packItem, final boolean main){
        new PackShow(activity, PackShow.PackShowModel.FORGE_SUIT,
                args -> {
                    if(main){
                        argMain = args;
                        // A new main item needs a new preview, which update builds only into an
                        // empty suit slot.
                        suit.setItem(null);
                    }else {
                        argSecond = args;
                    }
                    update();
                },Unit.ToJsonElement((main? second :this.main).getItem()!=null? (main? second :this.main).getItem().getId():-1),Unit.ToJsonElement((main? second :this.main).getItem()!=null?(main? second :this.main).getItem().getKey():"")).show();
    }

    private void showItem(PackItem packItem){
        final PackItemView packItemView = new PackItemView(activity,() -> {});
        packItemView.show();
        packItemView.setItem(packItem);
    }

    private void suit(){
        // Begin stays clickable in the unmet colour, so both picks and the conditions are checked
        // again here before anything changes.
        if(argMain==null||argSecond==null){
            return;
        }

        final JsonArray array = ForgeUnit.GetSuitCondition();
        final int num = ForgeUnit.GetAddNum(main.getItem());
        if(!AttrsUnit.CompareConditionNum(array,num)){
            return;
        }

        // Conditions are consumed before the items change, using the same add number as the check.
        AttrsUnit.ConditionUse(array, Unit.ComFlag.Sub,false,num);

        // The slots are emptied so that update reloads them. After the argument pairs are cleared,
        // the slots stay empty.
        suit.setItem(null);
        main.setItem(null);
        second.setItem(null);

        final int mainIndex = argMain[0].getAsInt();
        final int secondIndex = argSecond[0].getAsInt();
        // An equipped main item has its attributes subtracted, gets changeSuit, and has its
        // attributes added back, so the player's totals follow the new suit data. An equipped
        // second item loses its attributes before disappear takes it out of its slot.
        if(argMain[1].getAsBoolean()){
            EquipmentUnit.EquipmentAttrsCom(MyApp.playerData.getEquip().getEquipment(mainIndex), Unit.ComFlag.Sub,null);
            MyApp.playerData.getEquip().getEquipment(mainIndex).getEquipmentData().changeSuit();
            EquipmentUnit.EquipmentAttrsCom(MyApp.playerData.getEquip().getEquipment(mainIndex),Unit.ComFlag.Add,null);
            if(argSecond[1].getAsBoolean()){
                EquipmentUnit.EquipmentAttrsCom(MyApp.playerData.getEquip().getEquipment(secondIndex), Unit.ComFlag.Sub,null);
                MyApp.playerData.getEquip().disappear(secondIndex);
            }else {
                MyApp.playerData.getPack().remove(secondIndex);
            }
        }else {
            // A main item in the pack only needs changeSuit. If the second item is equipped, it is
            // removed, and the forged main item takes its slot with attributes added and leaves
            // the pack.
            MyApp.playerData.getPack().get(mainIndex).getEquipmentData().changeSuit();
            if(argSecond[1].getAsBoolean()){
                EquipmentUnit.EquipmentAttrsCom(MyApp.playerData.getEquip().getEquipment(secondIndex), Unit.ComFlag.Sub,null);
                MyApp.playerData.getEquip().disappear(secondIndex);

                EquipmentUnit.EquipmentAttrsCom(MyApp.playerData.getPack().get(mainIndex), Unit.ComFlag.Add,null);
                MyApp.playerData.getEquip().setEquip( secondIndex, MyApp.playerData.getPack().get(mainIndex));
                MyApp.playerData.getPack().remove(mainIndex);
            }else {
                MyApp.playerData.getPack().remove(secondIndex);
            }
        }
        argMain = null;
        argSecond = null;
        Unit.Toast(Unit.SetInfo("套装打造成功",AttrsUnit.GetAttrsColor("套装打造")));
        update();
    }

    private void update(){
        for(LinearLayout layout:layouts){
            layout.removeAllViews();
        }
        // Begin starts in the unmet colour and turns white only when both picks exist and the
        // conditions hold.
        begin.setTextColor(AttrsUnit.GetAttrsColorInt("未达条件"));

        if(argMain!=null){
            final int index = argMain[0].getAsInt();
            // The equipped flag decides whether the index reads an equipment slot or a pack
            // position.
            main.setItem(argMain[1].getAsBoolean()?MyApp.playerData.getEquip().getEquipment(index):MyApp.playerData.getPack().get(index));
        }
        if(argSecond!=null){
            final int index = argSecond[0].getAsInt();
            second.setItem(argSecond[1].getAsBoolean()?MyApp.playerData.getEquip().getEquipment(index):MyApp.playerData.getPack().get(index));
        }

        if(argMain!=null && argSecond!=null){
            final JsonArray condition = ForgeUnit.GetSuitCondition();
            final JsonArray array = AttrsUnit.GetConditionStrAll(condition,ForgeUnit.GetAddNum(main.getItem()));
            if(AttrsUnit.CompareConditionNum(condition,ForgeUnit.GetAddNum(main.getItem()))){
                begin.setTextColor(Color.WHITE);
            }

            AttrsUnit.SetConditionLayout(array,layouts,activity);

            if(suit.getItem()==null){
                // fromJson builds a separate PackItem from the main item's JSON, so changeSuit on
                // the preview leaves the real item unchanged.
                PackItem item = MyApp.gson.fromJson(Unit.ToJsonElement(main.getItem()), PackItem.class);
                item.getEquipmentData().changeSuit();
                suit.setItem(item);
            }
        }
    }
}
