/*
 * Dialog that shows one PackItem in a GoodsShowView and carries out the actions that view reports
 * through onButtonSelect. setItem needs the main layout, so it must follow onCreate. Most actions
 * change the pack, equipment or goods through GoodsUnit, EquipmentUnit or playerData, then call
 * listener.onButtonClick so the owner can refresh, and many also dismiss. "对比" adds views of the
 * equipped items in the slots for the item's type. A background thread waits until those views are
 * measured, then setCompareLayout lines them up beside the item. In preview mode only "对比"
 * responds.
 */
package com.example.bodymnq.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.alter.AlterUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.player.EquipmentUnit;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.GoodsUnit.PackStatus;
import com.example.bodymnq.player.PackItem;

import java.util.ArrayList;
import java.util.List;

public class PackItemView extends BaseDialog implements ViewListener.GoodsShowViewListener{
    /**
     * Told after an action changes player data so the caller can refresh.
     */
    private final ViewListener.PackItemViewListener listener;
    private RelativeLayout main;
    /**
     * View of the item itself, created in setItem; its width sets the column width in
     * setCompareLayout.
     */
    private GoodsShowView now;
    private List<GoodsShowView> compares;
    /**
     * Reset to false in onCreate, so setPreview only takes effect when called after the dialog is
     * created.
     */
    private boolean preview;
    /**
     * Shared vertical margin: the smallest centering offset among the item and its compare views,
     * written by the measuring thread and read by setCompareLayout.
     */
    private int top;
    public PackItemView(Context context, ViewListener.PackItemViewListener listener) {
        super(context);
        this.listener=listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.packitem);
        Unit.SetDialog(getWindow());
        main=findViewById(R.id.packitem_main);
        dismissID(R.id.packitem_main);
        preview=false;
    }
    public void setPreview(boolean preview){
        this.preview=preview;
    }
    /**
     * Placement waits for post so main and the item view have measured heights. With main 1200
     * tall and the item 600 tall, top is 300. With size.x 900, the left margin is (900-300)/2 =
     * 300.
     */
    public void setItem(PackItem packItem){
        now=new GoodsShowView(getContext(),packItem,this);
        Point size=now.getSize();
        main.addView(now);
        now.post(()->{
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin=(size.x-((size.x)/3))/2;
            top=(main.getHeight()-now.getHeight())/2;
            params.topMargin=top;
            now.setLayoutParams(params);
        });
    }
    /**
     * Loads the item's Equipment record to get its type, then adds a view for each occupied slot
     * of that type. The views start invisible, so they are measured without being seen in their
     * default place.
     */
    private void setCompare(){
        compares=new ArrayList<>();
        top=(main.getHeight()-now.getHeight())/2;
        for (Integer pos : MyApp.playerData.getEquip()
                .getPositionIndex(MyApp.daoSession.getEquipmentDao().load(now.getItem().getId()).getType())) {
            if(MyApp.playerData.getEquip().getEquipment(pos)!=null){
                GoodsShowView goodsShowView=new GoodsShowView(getContext(),MyApp.playerData.getEquip().getEquipment(pos),this);
                main.addView(goodsShowView);
                goodsShowView.setVisibility(View.INVISIBLE);
                goodsShowView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
                compares.add(goodsShowView);
            }
        }
        // wait until every compare view has been measured
        new Thread(()->{
            boolean allMeasured=true;
            do{
                allMeasured=true;
                for (GoodsShowView goodsShowView : compares) {
                    // E.g. main 1200 tall with views 600 and 800 tall gives min(300, 200) = 200.
                    top=Math.min(top,(main.getHeight()-goodsShowView.getHeight())/2);
                    if(goodsShowView.getHeight()<=0){
                        allMeasured=false;
                        break;
                    }
                }
            }while (!allMeasured);
            // Layout goes back through MyApp.handler rather than running on this thread.
            MyApp.handler.post(this::setCompareLayout);
        }).start();
    }
    /**
     * Places the item and its compares side by side, each given the item's width, centered in
     * size.x. With x = 900, width 300 and one compare, change is (900-600)/2 = 150, so the item
     * sits at 150 and the compare at 450, all at top.
     */
    private void setCompareLayout(){
        Point size=now.getSize();
        int change = (size.x - (compares.size() + 1) * now.getWidth()) / 2;
        for (GoodsShowView compare : compares) {
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin=now.getWidth()*(compares.indexOf(compare)+1)+change;
            params.topMargin=top;
            compare.setLayoutParams(params);
            compare.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) now.getLayoutParams();
        params.leftMargin=change;
        params.topMargin=top;
        now.setLayoutParams(params);
    }
    @Override
    public void onButtonSelect(String text,PackItem packItem) {
        // Preview blocks every action except comparison.
        if(preview&&!text.equals("对比"))return;
        switch (text){
            case "锁":
                packItem.setLock(!packItem.getLock());
                listener.onButtonClick();
                break;
            case "使用":
                // Asks for a count, then uses it. Has keeps the dialog and redraws the item, while
                // NoHas dismisses because none are left. Every outcome refreshes the top display
                // and notifies the listener.
                getGoodsNum(packItem, num -> {
                    GoodsUnit.UseResult status=GoodsUnit.Use(packItem, num);
                    switch (status){
                        case Failed:
                        case WillFull:
                        case Full:
                            GoodsUnit.GoodUseStatusShow(status,getContext());
                            break;
                        case Has:
                            now.invalidate();
                            GoodsUnit.GoodUseStatusShow(status,getContext());
                            break;
                        case NoHas:
                            dismiss();
                            break;
                    }Unit.UpdateTop();
                    listener.onButtonClick();
                });break;
            case "销毁":
                getGoodsNum(packItem, num -> AlterBuild
                        .init(getContext())
                        .setTittleText("道具销毁")
                        .setContentText("是否销毁"+Unit.SetInfoNoBr(GoodsUnit.GetGoodsName(packItem)+"x"+num,"ff0000")+"?")
                        .setOkListener(v->{
                            // Equipment is removed as a whole pack entry; other goods have num
                            // subtracted by id.
                            if(AttrsUnit.GoodsType[packItem.getType()].equals("装备")){
                                MyApp.playerData.getPack().remove(packItem);
                            }else{
                                GoodsUnit.Sub(packItem.getId(),num);
                            }listener.onButtonClick();
                            dismiss();
                        })
                        .setCancelListener(()->{})
                        .setOkText("销毁")
                        .build());
                break;
            case "回收":
                // Recycling goes ahead only when GoodsUnit.PackFull(1) reports Empty. Any other
                // status shows its message and stops.
                PackStatus status=GoodsUnit.PackFull(1);
                if(status!=PackStatus.Empty){
                    showPackStatus(status);
                    break;
                }String str="";
                String title="";
                // Only skill books and equipment get prompt text. Other types keep an empty title
                // and content.
                switch (AttrsUnit.GoodsType[packItem.getType()]){
                    case "技能书":
                        str="是否回收技能书:"+Unit.SetInfoNoBr(GoodsUnit.GetGoodsName(packItem.getId()),"#ff0000")+"?,";
                        // The skill-book prompt says in white if the skill is learned, in red if
                        // not.
                        boolean has=GoodsUnit.GetSkillHasIsLearn(packItem);
                        str+=(has?Unit.SetInfoNoBr("该技能已学习","#ffffff"): Unit.SetInfoNoBr("该技能未学习","#ff0000"));
                        title="技能书回收";
                        break;
                    case "装备":
                        str="是否回收"+Unit.SetInfoNoBr(GoodsUnit.GetGoodsName(packItem),"ff0000")+"?";
                        title="装备回收";
                        break;
                }
                AlterBuild.init(getContext())
                        .setTittleText(title)
                        .setContentText(str)
                        .setOkListener(v->{
                            // Rechecked at confirmation, since the first check ran before the
                            // prompt was shown.
                            PackStatus recheck=GoodsUnit.PackFull(1);
                            if(recheck!=PackStatus.Empty){
                                showPackStatus(recheck);
                                return;
                            }
                            switch (AttrsUnit.GoodsType[packItem.getType()]){
                                case "技能书":
                                    // Skill books ask for a count and recover that many, and this
                                    // path neither notifies the listener nor dismisses.
                                    getGoodsNum(packItem, num -> GoodsUnit.SkillRecover(packItem,num));
                                    break;
                                case "装备":
                                    GoodsUnit.EquipmentRecover(packItem);
                                    listener.onButtonClick();
                                    dismiss();
                                    break;
                            }
                        })
                        .setCancelListener(()->{})
                        .setOkText("回收")
                        .build();
                break;
            case "装备":
                // The item and equip state change, so the listener is told and the dialog closes.
                EquipmentUnit.WearOrTake(packItem);
                listener.onButtonClick();
                dismiss();
                break;
            case "脱下":
                MyApp.playerData.getEquip().takeEquip(packItem);
                listener.onButtonClick();
                dismiss();
                break;
            case "对比":
                setCompare();
                break;
            case "学习":
                // Learning uses exactly one item, with no count prompt.
                GoodsUnit.Use(packItem,1);
                Unit.UpdateTop();
                listener.onButtonClick();
                break;
        }
    }
    /**
     * Only WillFull and Full show a toast; other statuses show nothing.
     */
    private void showPackStatus(PackStatus status){
        switch (status){
            case WillFull:
                Unit.Toast(Unit.SetInfoNoBr("背包空间不足,请先清理背包","ff0000"));
                break;
            case Full:
                Unit.Toast(Unit.SetInfoNoBr("背包已满","ff0000"));
                break;
        }
    }
    /**
     * A single item skips the prompt. Otherwise only an all-digit entry from 1 to the held count
     * reaches the listener, and any other input makes OK do nothing.
     */
    private void getGoodsNum(PackItem packItem,onGetNumListener listener){
        if(packItem.getNum()==1) {
            listener.onGetNum(1);
        }else{
            AlterBuild.init(getContext())
                    .setTittleText("数量")
                    .setModel(AlterUnit.Model.Input)
                    .setContentText(Unit.RemoveLastZero(packItem.getNum()+"",0))
                    .setContentColor(Color.BLACK)
                    .setCancelListener(()->{})
                    .setOkListener(v->{
                        // With 5 held, "3" and "05" pass as 3 and 5, while "0", "6" and "-1" are
                        // ignored.
                        String str = ((TextView) v).getText().toString();
                        // Nine digits at most always fit an int.
                        if (str.matches("^\\d{1,9}$") && Integer.parseInt(str) >= 1 && Integer.parseInt(str) <= packItem.getNum()) {
                            listener.onGetNum(Integer.parseInt(str));
                        }
                    }).build();
        }
    }
    /**
     * Receives the chosen count, from 1 up to the held number.
     */
    private interface onGetNumListener{
        void onGetNum(int num);
    }
}
