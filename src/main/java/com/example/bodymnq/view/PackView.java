/*
 * Builds the bag page: it inflates a layout into the given container, hidden at first, and fills
 * six columns with one PackLab per capacity slot plus a trailing locked slot that offers an
 * ad-based unlock. The menu's current entry filters which pack items fill the slots, and choosing
 * an entry (or the one-click recycle action) rebuilds the grid. Showing the page starts periodic
 * updates through ViewUnit.Update, which rebuild only when pack size or capacity changed and
 * otherwise just redraw the slots. A name toggle flips name display on every slot.
 */
package com.example.bodymnq.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.ad.ADUnit;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.alter.AlterUnit;
import com.example.bodymnq.attack.AttackListener;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.PackItem;

import java.util.ArrayList;
import java.util.List;

public class PackView implements AttackListener.MenuListener {
    private final TextView packNum;
    private final ConstraintLayout page;
    private final LinearLayout[] columns;
    private final List<PackLab> labs;
    private final Activity activity;
    private Thread update;
    /**
     * Snapshot from the last rebuild; update compares these to decide between rebuilding and
     * redrawing.
     */
    private int packSize,packMax;
    private final Menu menu;
    private TextView showName;
    /**
     * Current name toggle, applied to slots created in later rebuilds.
     */
    private boolean show;

    public PackView(Activity activity, ConstraintLayout bg){
        // The page stays hidden until setVisibility is called.
        View v = activity.getLayoutInflater().inflate(R.layout.pack,null);
        page=v.findViewById(R.id.pack_page);
        bg.addView(page);
        page.setVisibility(View.GONE);
        ViewUnit.SetLayoutParams(bg,page);
        menu=page.findViewById(R.id.pack_menu);
        packNum=page.findViewById(R.id.pack_num);
        this.activity=activity;
        columns= new LinearLayout[]{page.findViewById(R.id.pack_l1),page.findViewById(R.id.pack_l2),page.findViewById(R.id.pack_l3),
                                    page.findViewById(R.id.pack_l4),page.findViewById(R.id.pack_l5),page.findViewById(R.id.pack_l6)};
        showName=page.findViewById(R.id.pack_showname);
        labs=new ArrayList<>();
        show=false;
        menu.setListener(this);
        init();
    }

    private void init(){
        // Flips every existing slot; slots built by initItem that hold a pack index get the same
        // flag.
        showName.setOnClickListener((v)->{
            show=!show;
            for(PackLab lab:labs){
                lab.setShowName(show);
                lab.invalidate();
            }
            if(show){
                showName.setText("显示名称");
            }else{
                showName.setText("不显示名称");
            }
        });
        initItem();
    }

    private void initItem(){
        packSize=MyApp.playerData.getPack().size();
        packMax=MyApp.playerData.getPackMax();
        for(LinearLayout l:columns){
            l.removeAllViews();
        }
        labs.clear();
        int n=0;
        // One slot per unit of capacity, kept in labs in creation order.
        for(int i=0;i<MyApp.playerData.getPackMax();i++){
            // Every slot's callback rebuilds the whole grid, so taps and popups that change the
            // pack are reflected.
            PackLab lab=new PackLab(activity,(packLab)->{
                initItem();
            });
            labs.add(lab);
            if(i<MyApp.playerData.getPack().size()){
                lab.setShowName(show);
                PackItem item=MyApp.playerData.getPack().get(i);
                String type=AttrsUnit.GoodsType[item.getType()];
                // "全部" places pack item i in slot i. Other filters pack matching items into the
                // first slots via n, which never exceeds i, so labs.get(n) already exists. With
                // pack [equipment, goods, equipment] and filter "装备", slots 0 and 1 get the two
                // equipment.
                switch (menu.getItem()){
                    case "全部":
                        lab.setItem(item);
                        break;
                    case "道具":
                        if(!type.equals("装备")){
                            labs.get(n).setItem(item);
                            n++;
                        }
                        break;
                    case "装备":
                        if(type.equals("装备")){
                            labs.get(n).setItem(item);
                            n++;
                        }
                        break;
                    case "材料":
                        if(type.equals("材料")){
                            labs.get(n).setItem(item);
                            n++;
                        }
                        break;
                    case "任务":
                        if(type.equals("任务")){
                            labs.get(n).setItem(item);
                            n++;
                        }
                        break;
                }
            }
            // Slots go round-robin, slot i into column i%6, so slot 7 becomes the second child of
            // column 1.
            columns[i%columns.length].addView(lab);
        }
        addLockPackItem();
        // Shows count over capacity, for example "12/30".
        packNum.setText(MyApp.playerData.getPack().size()+"/"+MyApp.playerData.getPackMax());
    }

    private void update(){
        // A change in count or capacity reassigns items; otherwise each slot keeps its item and is
        // only redrawn.
        if(packSize!=MyApp.playerData.getPack().size()||packMax!=MyApp.playerData.getPackMax()){
            initItem();
        }else{
            for(LinearLayout l:columns) {
                for (int i = 0; i < l.getChildCount(); i++) {
                    // Exact class match picks out the PackLab children.
                    if (l.getChildAt(i).getClass() == PackLab.class) {
                        l.getChildAt(i).postInvalidate();
                    }
                }
            }
        }
    }

    public void setVisibility(int i){
        page.setVisibility(i);
        // Both the first call and each later tick run the same rebuild-or-redraw check.
        ViewUnit.Update(update, page, new ViewListener.ViewUpdateListener() {
            @Override
            public void onBegin() {
                PackView.this.update();
            }

            @Override
            public void onUpdate() {
                PackView.this.update();
            }
        });
    }

    private void addLockPackItem(){
        // A locked slot sends every tap to its listener, which opens the unlock dialog; OK returns
        // without an ad when PackCanWatch is false.
        PackLab lab=new PackLab(activity,(v)->{
            AlterBuild.init(activity)
                    .setModel(AlterUnit.Model.AdPack)
                    .setTittleText("开启包裹")
                    .setContentText(MyApp.playerData.getAdInfo().GetPackADStr())
                    .setOkListener((o)->{
                        if(!MyApp.playerData.getAdInfo().PackCanWatch()){
                            return;
                        }
                        ADUnit.ShowAd(activity,0);
                    }).setCancelListener(()->{

                    })
                    .setOkText(MyApp.playerData.getAdInfo().GetWatchStr(MyApp.playerData.getAdInfo().PackCanWatch()))
                    .build();
        });
        lab.setStatus(PackLab.LOCK);
        // packMax%6 is the next column in round-robin order, so a capacity of 30 puts it in column
        // 0.
        columns[MyApp.playerData.getPackMax()%columns.length].addView(lab);
    }

    //响应菜单操作
    @Override
    public void onSelect(int id, String str) {
        // Equipment is recycled when auto-recover is on for its strength and it is unlocked; skill
        // books are recycled as a whole stack when auto-recover is on.
        if(str.equals("一键回收")){
            for(int i=0;i<MyApp.playerData.getPack().size();i++){
                PackItem item=MyApp.playerData.getPack().get(i);
                boolean success=false;
                switch (AttrsUnit.GoodsType[item.getType()]){
                    case "装备":
                        //锁的不会处理
                        if(MyApp.playerData.getAutoSetting().getEquipmentRecover().get(item.getEquipmentData().getStrength()).getAsBoolean()&&!item.getLock()){
                            success=GoodsUnit.EquipmentRecover(item);
                        }
                        break;
                    case "技能书":
                        if(MyApp.playerData.getAutoSetting().getSkillAutoRecover()){
                            success=GoodsUnit.SkillRecover(item,item.getNum());
                        }
                        break;
                }
                if(success){
                    // Steps the index back so the same position is checked again, which keeps the
                    // next item from being skipped if the recycled one left the list.
                    i--;
                }
            }
        }
        // Runs after every menu choice, so a new filter applies right away.
        initItem();
    }

    public void addPackNum(){
        // Raising the capacity changes packMax, so update() rebuilds the grid.
        MyApp.playerData.setPackMax(MyApp.playerData.getPackMax()+1);
        update();
    }
}
