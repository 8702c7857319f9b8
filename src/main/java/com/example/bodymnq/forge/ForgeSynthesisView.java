/*
 * Runs the synthesis page. The player picks a type, then an item of that type, sets a quantity,
 * and begin crafts that many. The type index and the chosen item's goods id are the state that
 * update and synthesis read. The quantity lives only as the text of allNum and is parsed each time
 * it is used. update redraws the conditions for the quantity, the begin colour and the owned
 * count, and a ForgeUnit loop repeats it every second while the page is attached.
 */
package com.example.bodymnq.forge;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.alter.AlterUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.view.ListShow;
import com.example.bodymnq.view.ViewUnit;
import com.google.gson.JsonArray;

public class ForgeSynthesisView {
    private final Activity activity;
    private final ConstraintLayout page;
    private final TextView begin;
    private final TextView type;
    private final TextView name;
    private final TextView num;
    private final LinearLayout[] layouts ;
    private final TextView add;
    private final TextView sub;
    private final TextView allNum;

    /**
     * Position of the selected type in AttrsUnit.SynthesisType. The same number is passed to
     * GetSynthesisNameList as the database type value.
     */
    private int index;
    /**
     * Goods id of the selected item. It stays null when there are no synthesis types, and then
     * update and synthesis return at once.
     */
    private Long id;

    public ForgeSynthesisView(final Activity activity, final ConstraintLayout superPage) {
        this.activity = activity;
        final View pager = activity.getLayoutInflater().inflate(R.layout.forge_syn, null);
        this.page = pager.findViewById(R.id.forge_syn_main);
        superPage.addView(page);
        ViewUnit.SetLayoutParams(superPage, page);

        begin = page.findViewById(R.id.forge_syn_begin);
        type = page.findViewById(R.id.forge_syn_type);
        name = page.findViewById(R.id.forge_syn_name);
        num = page.findViewById(R.id.forge_syn_num);
        layouts = new LinearLayout[]{page.findViewById(R.id.forge_syn_l1), page.findViewById(R.id.forge_syn_l2)};
        add = page.findViewById(R.id.forge_syn_add);
        sub = page.findViewById(R.id.forge_syn_sub);
        allNum = page.findViewById(R.id.forge_syn_allnum);

        init();
    }

    private void init(){
        // With no synthesis types, init ends here: no listeners are set, no update loop starts,
        // and id stays null.
        if(AttrsUnit.SynthesisType.length==0){
            return;
        }

        index = 0;
        // Defaults to the first item of type 0, so that type's list must not be empty. The fixed
        // type label matches this default.
        final String gName = ForgeUnit.GetSynthesisNameList(0).get(0).getAsString();
        id = GoodsUnit.GetGoodsId(gName);
        name.setText("道具："+gName);
        type.setText("类型：强化石");

        type.setOnClickListener(v -> {
            final JsonArray array = new JsonArray();
            for(String a: AttrsUnit.SynthesisType){
                array.add(a);
            }
            // Choosing a type resets the item to that type's first entry, so id always belongs to
            // the selected type.
            new ListShow(activity, type, array, "合成类型", (str, i) -> {
                index = i;
                final String firstName = ForgeUnit.GetSynthesisNameList(i).get(0).getAsString();
                id = GoodsUnit.GetGoodsId(firstName);
                name.setText("道具："+firstName);
                type.setText("类型："+str);
                update();
            }).show();
        });

        // The list title is the type label with its prefix removed.
        name.setOnClickListener(v -> new ListShow(activity, name, ForgeUnit.GetSynthesisNameList(index), type.getText().toString().replace("类型：",""), (str, i) -> {
            id = GoodsUnit.GetGoodsId(str);
            name.setText("道具："+str);
            update();
        }).show());

        allNum.setText("1");

        add.setOnClickListener(v -> {
            // Plus and minus keep the quantity between 1 and SynthesisMaxNum. At the maximum, plus
            // shows a toast and leaves the text as it is; at 1, minus does nothing.
            int num = Integer.parseInt(allNum.getText().toString())+1;
            if(num>ForgeUnit.SynthesisMaxNum){
                Unit.Toast(Unit.SetInfo("一次最大合成数量为:"+ForgeUnit.SynthesisMaxNum,"#ffffff"),1000);
                return;
            }
            allNum.setText(""+num);
            update();
        });

        sub.setOnClickListener(v -> {
            int num = Integer.parseInt(allNum.getText().toString())-1;
            if(num<1){
                return;
            }
            allNum.setText(""+num);
            update();
        });

        allNum.setOnClickListener(v -> AlterBuild.init(activity).setTittleText("最大数量："+ForgeUnit.SynthesisMaxNum)
                .setModel(AlterUnit.Model.Number).setContentText(allNum.getText().toString()).setContentColor(Color.BLACK).setOkText("确定")
                .setArgs(Unit.ToJsonElement(ForgeUnit.SynthesisMaxNum))
                .setCancelListener(() -> {})
                .setOkListener(view -> {
                    // The entered text is copied into allNum unchanged, and update parses it as
                    // the new quantity.
                    allNum.setText(((EditText)view).getText());
                    update();
                }).build());

        begin.setOnClickListener(v -> synthesis());

        ForgeUnit.CreateUpdateThread(page,this::update);
        update();
    }

    private void update(){
        for(LinearLayout layout:layouts){
            layout.removeAllViews();
        }
        begin.setTextColor(AttrsUnit.GetAttrsColorInt("未达条件"));

        if(id==null){
            return;
        }

        final JsonArray condition = ForgeUnit.GetSynthesisCondition(id);
        // The condition text takes the quantity as a double and the check takes it as an int; both
        // come from the same text.
        final JsonArray array = AttrsUnit.GetConditionStrAll(condition, Double.parseDouble(allNum.getText().toString()));
        AttrsUnit.SetConditionLayout(array,layouts,activity);
        if(AttrsUnit.CompareConditionNum(condition,Integer.parseInt(allNum.getText().toString()))){
            begin.setTextColor(Color.WHITE);
        }

        // Shows how many of the selected item the player owns, formatted through GetNumberShow.
        num.setText("x"+ AttrsUnit.GetNumberShow(GoodsUnit.GetGoodsNum(id)+""));
    }

    private void synthesis(){
        if(id==null){
            return;
        }

        final JsonArray condition = ForgeUnit.GetSynthesisCondition(id);
        if(!AttrsUnit.CompareConditionNum(condition,Integer.parseInt(allNum.getText().toString()))){
            return;
        }

        // Pack space is checked before anything is consumed. Any status other than Empty shows a
        // message and cancels the synthesis.
        final GoodsUnit.PackStatus status = GoodsUnit.PackFull(id,1);
        if(status!= GoodsUnit.PackStatus.Empty){
            GoodsUnit.GoodsPackStatusShow(status,activity);
            return;
        }
        // Conditions are consumed for the whole quantity, then the same quantity of the item is
        // added. The toast colour comes from the attribute colour for the type name.
        AttrsUnit.ConditionUse(condition, Unit.ComFlag.Sub,false,Integer.parseInt(allNum.getText().toString()));
        GoodsUnit.Add(id,Integer.parseInt(allNum.getText().toString()));
        Unit.Toast(Unit.SetInfoNoBr(name.getText().toString().replace("道具：","")+"x"+allNum.getText().toString(),AttrsUnit.GetAttrsColor(type.getText().toString().replace("类型：",""))));
        update();
    }
}
