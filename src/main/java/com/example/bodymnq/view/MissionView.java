/*
 * Shows the player's held missions as clickable rows and lets the player finish or delete the
 * selected one, with its title, explanation and condition progress shown beside the list. init
 * builds one row per entry of MyApp.playerData.getMission() and starts a thread that calls update
 * about once a second while the dialog shows. update posts its view work to MyApp.handler: it
 * rebuilds the rows when the row count no longer matches the held count or the selection is gone,
 * then re-renders the selected mission's progress. The selection lives in nowId and nowView, which
 * click handlers, finish, cancelEvent, update and rebuildRows all share. finishMission clears the
 * selection.
 */
package com.example.bodymnq.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.Equipment;
import com.example.bodymnq.database.Goods;
import com.example.bodymnq.database.Mission;
import com.example.bodymnq.database.Monster;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.MissionData;
import com.example.bodymnq.player.MissionUnit;
import com.example.bodymnq.player.PlayerUnit;
import com.google.gson.JsonArray;

public class MissionView extends BaseDialog {
    private TextView title;
    private TextView progress;
    private TextView explain;
    private TextView num;
    /**
     * Polling thread started by init; dismiss interrupts it.
     */
    private Thread update;
    private TextView finish;
    private TextView cancel;
    private LinearLayout names;
    private TextView close;
    /**
     * Id of the selected mission, or null when nothing is selected; the detail panel and the
     * progress refresh both key on it.
     */
    private Long nowId;
    /**
     * Row of the selected mission, kept so finishMission can remove exactly that row from names.
     */
    private View nowView;
    public MissionView(Context context) {
        super(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mission);
        Unit.SetDialog(getWindow());
        dismissID(R.id.mission_mian,R.id.mission_background);
        finish=findViewById(R.id.mission_finish);
        cancel=findViewById(R.id.mission_cancel);
        title=findViewById(R.id.mission_title);
        close=findViewById(R.id.mission_close);
        progress=findViewById(R.id.mission_progress);
        names=findViewById(R.id.mission_names);
        explain=findViewById(R.id.mission_explain);
        num=findViewById(R.id.mission_num);
        // Runs after every view is found, because it writes num and names and binds the button
        // listeners.
        init();
    }
    private void init(){
        nowId=null;
        // Count shown as held/max, e.g. "3/10" when three missions are held and MissionMax is 10.
        num.setText(MyApp.playerData.getMission().size()+"/"+MissionUnit.MissionMax);
        for (MissionData missionData : MyApp.playerData.getMission()) {
            setMission(missionData);
        }
        cancel.setOnClickListener(v->cancelEvent());
        close.setOnClickListener(v->dismiss());
        finish.setOnClickListener(v->finish());
        // polls the mission list while the dialog is shown
        update=new Thread(()->{
            do {
                update();
            } while (isShowing());
        });update.start();
    }
    /**
     * Builds and adds the row for one mission. The view is returned so rebuildRows can re-highlight
     * the selected mission after a rebuild.
     */
    private TextView setMission(MissionData data){
        final TextView text=new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(10);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setPadding(0,5,0,5);
        Long id=data.getId();
        // The row's label is the name from the Mission record whose row id is the player's mission
        // id.
        Mission mission=MyApp.daoSession.getMissionDao().loadByRowId(id);
        text.setText(mission.getName());
        // The id is captured when the row is built, so a click selects that mission even after
        // other rows are removed.
        text.setOnClickListener(v->{
            for (int i = 0; i < names.getChildCount(); i++) {
                // Alpha 0x00 makes every row's background transparent before the clicked row turns
                // red.
                names.getChildAt(i).setBackgroundColor(0x00FFFFFF);
            }
            v.setBackgroundColor(Color.RED);
            nowId=id;
            nowView=v;
            missionShow();
        });
        names.addView(text);
        return text;
    }
    /**
     * Returns without touching the panel when the player no longer holds nowId. The title and
     * explanation come from the player's MissionData, and the conditions come from the Mission
     * record.
     */
    private void missionShow(){
        MissionData data=PlayerUnit.GetMissionData(nowId);
        if(data==null)return;
        Mission mission=MyApp.daoSession.getMissionDao().load(nowId);
        title.setText(data.name());
        explain.setText(data.explain());
        showProgress(mission,data);
    }
    /**
     * Each condition is a JSON array: element 0 indexes AttrsUnit.Attrs to give a type label,
     * element 1 is an id, and the later elements depend on the type. Condition i reads its
     * progress at index i of data.getProgress(). Each condition's text is wrapped by Unit.SetInfo
     * in white when finish is 1 and in red otherwise, then the joined string is rendered as HTML.
     */
    private void showProgress(Mission mission,MissionData data){
        JsonArray array;
        StringBuilder res=new StringBuilder();
        StringBuilder str;
        int finish;
        for (int i = 0; i < mission.getCondition().size(); i++) {
            array=mission.getCondition().get(i).getAsJsonArray();
            String type = AttrsUnit.Attrs[array.get(0).getAsInt()];
            // Defaults to met; each case overwrites it.
            finish=1;
            Long id=array.get(1).getAsLong();
            str=new StringBuilder();
            switch (type){
                // These labels go straight into res, so str stays empty for this condition.
                // equipmentId -1 loads no specific equipment, and quality -1 requires no quality.
                case "提交装备":
                case "获取装备":
                    if(type.equals("提交装备"))res.append("提交");
                    else res.append("获取");
                    // Here element 2 is a quality index into EquipmentStrengthStr and element 3 is
                    // the required count.
                    int equipmentId=array.get(1).getAsInt();
                    Equipment equipment=null;
                    if(equipmentId!=-1){
                        equipment=MyApp.daoSession.getEquipmentDao().load(id);
                    }int quality=array.get(2).getAsInt();
                    // The last quality index sets finish to 0, which for a specific equipment
                    // picks the suit-name branch. With five quality labels, quality 4 shows the
                    // suit name instead of quality plus name.
                    if(quality==AttrsUnit.EquipmentStrengthStr.length-1)finish=0;
                    if(quality==-1&&equipmentId==-1){
                        res.append("装备");
                    }else if(equipmentId==-1){
                        res.append(AttrsUnit.EquipmentStrengthStr[quality])
                                .append("品质的装备");
                    }else if(quality==-1){
                        res.append(equipment.getName());
                    }else if(quality!=-1&&finish==1){
                        res.append(AttrsUnit.EquipmentStrengthStr[quality])
                                .append("品质的")
                                .append(equipment.getName());
                    }else if(equipmentId==-1&&finish==0){
                        res.append("传承级装备");
                    }else if(equipmentId!=-1&&finish==0){
                        res.append(equipment.getSuitName());
                    }
                    // Appended as progress/required, e.g. ":2/5".
                    res.append(":")
                            .append(data.getProgress().get(i).getAsString())
                            .append("/")
                            .append(array.get(3).getAsString());
                    finish=0;
                    break;
                case "道具":
                    // Element 2 is the amount needed. finish is 1 once the held count reaches it,
                    // so holding 3 of 5 gives red "获取…:3/5". The held count is cast to int, while
                    // the target is compared as a double.
                    Goods good=MyApp.daoSession.getGoodsDao().load(id);
                    int now=(int) GoodsUnit.GetGoodsNum(id);
                    str.append("获取").append(good.getName()).append(":").append(now)
                            .append("/").append(array.get(2).getAsString());
                    finish=now>=array.get(2).getAsDouble()?1:0;
                    break;
                case "获取金币":
                case "消费金币":
                    // Gold conditions print progress against element 2, and finish is 0 here
                    // whatever the progress.
                    str.append(type)
                            .append(":")
                            .append(data.getProgress().get(i).getAsString())
                            .append("/")
                            .append(array.get(2).getAsString());
                    finish=0;
                    break;
                case "怪物":
                    // Element 2 is either the string "-1" for any level or a JSON array string
                    // [min, max] of MonsterStrengthStr indexes. A monster id of 0 means any
                    // monster, and element 3 is the kill count needed.
                    String levels=array.get(2).getAsString();
                    JsonArray info=new JsonArray();
                    int monsterId=array.get(1).getAsInt();
                    if(!levels.equals("-1"))info = MyApp.gson.fromJson(levels, JsonArray.class);
                    if(monsterId==0){
                        if(levels.equals("-1")){
                            str.append("击杀怪物");
                        }else if(info.get(0).getAsInt()==info.get(1).getAsInt()){
                            str.append("击杀").append(AttrsUnit.MonsterStrengthStr[info.get(0).getAsInt()])
                                    .append("级怪物");
                        }else {
                            str.append("击杀")
                                    .append(AttrsUnit.MonsterStrengthStr[info.get(0).getAsInt()])
                                    .append("级至")
                                    .append(AttrsUnit.MonsterStrengthStr[info.get(1).getAsInt()])
                                    .append("级怪物");
                        }
                    }else{
                        Monster monster = MyApp.daoSession.getMonsterDao().load(id);
                        if(levels.equals("-1")){
                            str.append("击杀").append(monster.getName());
                        }else if(info.get(0).getAsInt()==info.get(1).getAsInt()){
                            str.append("击杀").append(AttrsUnit.MonsterStrengthStr[info.get(0).getAsInt()])
                                    .append("级").append(monster.getName());
                        }else {
                            str.append("击杀").append(AttrsUnit.MonsterStrengthStr[info.get(0).getAsInt()])
                                    .append("级至").append(AttrsUnit.MonsterStrengthStr[info.get(1).getAsInt()])
                                    .append("级").append(monster.getName());
                        }
                    }
                    // When the progress list has exactly i entries, appending 0.0 gives this
                    // condition a starting value for the read below.
                    if(i>=data.getProgress().size())data.addNewProgress(0.0);
                    str.append(":").append(AttrsUnit
                            .removePoint(data.getProgress().get(i).getAsString()))
                            .append("/").append(array.get(3).getAsString());
                    // finish becomes 1 when BigDecimalUnit.compare of progress against the
                    // required count returns 0 or more.
                    finish=BigDecimalUnit.compare(data
                            .getProgress().get(i).getAsString(),array.get(3).getAsString())>=0?1:0;
                    break;
                default:
                    // An unknown type adds an empty entry in red.
                    finish=0;
                    break;
            }
            res.append(Unit.SetInfo(str.toString(),finish==1?"#ffffff":"#ff0000"));
        }progress.setText(Html.fromHtml(res.toString()));
    }
    /**
     * Does nothing without a selection. The panel and row are cleared only when MissionUnit.Finish
     * returns true, and the count label catches up on the next update tick.
     */
    private void finish(){
        if(nowId==null)return;
        if(MissionUnit.Finish(PlayerUnit.GetMissionData(nowId))){
            finishMission();
        }
    }
    /**
     * Clears only the view and the selection; the player's mission list is not touched here.
     */
    private void finishMission(){
        title.setText("");
        progress.setText("");
        explain.setText("");
        names.removeView(nowView);
        nowView=null;
        nowId=null;
    }
    private void cancelEvent(){
        if(nowId==null)return;
        // Asks for confirmation. OK removes the first held mission with the selected id, refreshes
        // the count and clears the panel.
        AlterBuild.init(getContext())
                .setTittleText("任务删除")
                .setContentColor(Color.RED)
                .setContentColor(Color.WHITE)
                .setContentText("是否删除：\""+MyApp.daoSession.getMissionDao().load(nowId).getName()+"\"任务？")
                .setCancelListener(()->{})
                .setOkListener(v->{
                    for (MissionData missionData : MyApp.playerData.getMission()) {
                        if (missionData.getId().equals(nowId)) {
                            MyApp.playerData.getMission().remove(missionData);
                            num.setText(MyApp.playerData.getMission().size() + "/" + MissionUnit.MissionMax);
                            // Stopping after the remove keeps the for-each from stepping on, which
                            // would throw ConcurrentModificationException for a modified
                            // ArrayList-style list.
                            break;
                        }
                    }
                    finishMission();
                }).build();
    }
    /**
     * Runs on the polling thread. An interrupt only cuts the sleep short, and the check still
     * runs.
     */
    private void update(){
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }if(MyApp.playerData.getMission().size()!=names.getChildCount()||(nowId!=null&&PlayerUnit.GetMissionData(nowId)==null)){
            // View changes are posted to MyApp.handler, not made on the polling thread.
            MyApp.handler.post(()->{
                names.removeAllViews();
                explain.setText("");
                title.setText("");
                progress.setText("");
                // The selection is cleared when the selected mission is no longer held.
                if(!rebuildRows()){
                    nowId=null;
                }
            });
        }
        // The count label is refreshed every tick, which also covers finish, since finish does not
        // update it.
        MyApp.handler.post(()->num.setText(MyApp.playerData.getMission().size()+"/"+MissionUnit.MissionMax));
        // Without a selection or any held mission there is no progress to refresh.
        if(nowId==null)return;
        if(MyApp.playerData.getMission().size()==0)return;
        // Refreshes the selected mission's progress each second while it is still held.
        MyApp.handler.post(()->{
            MissionData data=PlayerUnit.GetMissionData(nowId);
            if(data!=null)showProgress(MyApp.daoSession.getMissionDao().load(nowId),data);
        });
    }
    /**
     * Called after names is emptied. It adds one row per held mission through setMission, and for
     * the row matching nowId it re-renders the details and re-highlights it. It returns whether
     * that match was found.
     */
    private boolean rebuildRows(){
        View view;
        MissionData data;
        int len=MyApp.playerData.getMission().size();
        boolean res=false;
        for (int i=0;i<len;i++){
            // the list changed while rebuilding, start over
            if(len!=MyApp.playerData.getMission().size()){
                return rebuildRows();
            }
            data = MyApp.playerData.getMission().get(i);
            view=setMission(data);
            if(nowId!=null&&nowId.equals(data.getId())){
                showProgress(MyApp.daoSession.getMissionDao().load(nowId), PlayerUnit.GetMissionData(nowId));
                nowView = view;
                view.setBackgroundColor(Color.RED);
                explain.setText(data.explain());
                title.setText(data.name());
                res=true;
            }
        }
        return res;
    }
    /**
     * The thread is interrupted first; once super.dismiss runs, isShowing is false and the polling
     * loop ends after its current pass.
     */
    @Override
    public void dismiss() {
        update.interrupt();
        super.dismiss();
    }
}
