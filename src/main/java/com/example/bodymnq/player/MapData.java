/*
 * Tracks daily entry counts, kill records and the state of a timed stay for every map whose type
 * is not "普通", all loaded from the map table. The constructor builds the parallel arrays free, ad
 * and kills, indexed by each map's position in id. join checks the limits and either spends a free
 * entry and calls joinMap, or opens an ad dialog. joinMap clears the current monsters and, for
 * non-"普通" maps, starts a background thread. After MapTime that thread moves sweepSkills into
 * kills and posts a return to oldMapId. SweepMap later replays those stored kills through the drop
 * logic to grant rewards without fighting.
 */
package com.example.bodymnq.player;

import android.widget.RelativeLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.ad.ADUnit;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.alter.AlterUnit;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.attack.AttackUnit;
import com.example.bodymnq.attack.MonsterUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.MapInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MapData {
    /**
     * Ids of non-"普通" maps, in load order; the same position indexes free, ad and kills.
     */
    private List<Long> id = new ArrayList<>();
    /**
     * Free entries used per map; each starts at 0 and initCount resets it.
     */
    private JsonArray free = new JsonArray();
    private JsonArray ad = new JsonArray();
    /**
     * Per map, a JsonArray of monster ids from the last finished timed stay; SweepMap replays it.
     */
    private JsonArray kills = new JsonArray();
    /**
     * Monster ids collected during the current stay. It is null until joinMap or setSweepSkills
     * assigns it, and SetKills moves it into kills.
     */
    private JsonArray sweepSkills = new JsonArray();
    /**
     * Map to return to when the timer runs out; it is -1 right after construction.
     */
    private Long oldMapId;
    private long startTime = 0;
    private boolean isInMap;

    /**
     * 10 * 60 * 1000 = 600000 ms, so a timed stay lasts ten minutes.
     */
    public static final long MapTime = 10 * 60 * 1000;

    /**
     * Seven labels, one for each field that has a setter below.
     */
    public final static String[] name = new String[]{"Free","Ad","StartTime","OldMapId","IsInMap","Kills","SweepSkills"} ;

    public MapData(){
        // Only maps whose type is not "普通" get a slot, so getIndex returns -1 for "普通" maps.
        List<MapInfo> all = MyApp.daoSession.getMapInfoDao().loadAll();
        for(MapInfo mapInfo : all){
            if(!AttrsUnit.MapType[mapInfo.getType()].equals("普通")){
                id.add(mapInfo.getId());
                free.add(0);
                ad.add(0);
                kills.add(new JsonArray());
            }
        }
        isInMap = false;
        oldMapId = -1L;
    }

    /**
     * Free, ad and kills are merged through Unit.SetData, while setSweepSkills replaces its array
     * outright.
     */
    public void setAd(JsonArray data){
        ad = Unit.SetData(ad,data);
    }

    public void setFree(JsonArray data){
        free = Unit.SetData(free,data);
    }

    public void setStartTime(long time){
        startTime = time;
    }

    public void setOldMapId(Long id){
        oldMapId = id;
    }

    public void setIsInMap(boolean flag){
        isInMap = flag;
    }

    public void setKills(JsonArray data){
        kills = Unit.SetData(kills,data);
    }

    public void setSweepSkills(JsonArray data){
        sweepSkills = data;
    }

    public JsonArray getAd(){
        return ad;
    }
    public JsonArray getFree(){
        return free;
    }
    public long getStartTime(){
        return startTime;
    }

    public Long getOldMapId(){
        return oldMapId;
    }

    public boolean getIsInMap(){
        return isInMap;
    }

    public JsonArray getKills(){
        return kills;
    }

    public JsonArray getSweepSkills(){
        return sweepSkills;
    }

    /**
     * Linear search by equals on the boxed id, returning -1 when absent; GetKills is the only
     * method here that tests for -1.
     */
    private int getIndex(Long mapId){
        for(int i = 0;i < id.size();i++){
            if(id.get(i).equals(mapId)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Each element of the map's day-count array is a pair of [attribute index, value].
     */
    public  JsonArray getDayCount(Long mapId){
        return MyApp.daoSession.getMapInfoDao().load(mapId).getDayCount();
    }

    /**
     * Returns the value of the first pair whose attribute is "每日免费次数". For example, [[k,3]] with
     * Attrs[k] equal to that name gives 3. With no such pair the limit is 0, so ifFreeMax is true
     * at once.
     */
    public int FreeCount(Long mapId){
        JsonArray dayCount = getDayCount(mapId);
        for(int i = 0;i < dayCount.size();i++){
            JsonArray data = dayCount.get(i).getAsJsonArray();
            if(AttrsUnit.Attrs[data.get(0).getAsInt()].equals("每日免费次数")){
                return data.get(1).getAsInt();
            }
        }
        return 0;
    }

    /**
     * Same scan as FreeCount, matching the attribute "每日广告次数".
     */
    public int AdCount(Long mapId){
        JsonArray dayCount = getDayCount(mapId);
        for(int i = 0;i < dayCount.size();i++){
            JsonArray data = dayCount.get(i).getAsJsonArray();
            if(AttrsUnit.Attrs[data.get(0).getAsInt()].equals("每日广告次数")){
                return data.get(1).getAsInt();
            }
        }
        return 0;
    }

    public boolean ifFreeMax(Long mapId){
        return ( free.get(getIndex(mapId)).getAsInt() >= FreeCount(mapId));
    }

    public boolean ifAdMax(Long mapId){
        return ( ad.get(getIndex(mapId)).getAsInt() >= AdCount(mapId));
    }

    /**
     * True only when both the free and the ad allowance are used up.
     */
    public boolean ifMax(Long mapId){
        return (ifFreeMax(mapId) && ifAdMax(mapId));
    }

    /**
     * The mapId argument is not used; the timer is shared. If the stay began 4 minutes ago, 600000
     * - 240000 = 360000 ms remain, and the value goes negative once time is up.
     */
    public long getSurplusTime(Long mapId){
        long elapsed = System.currentTimeMillis() - startTime;
        return MapTime - elapsed;
    }

    public String getSurplusTimeStr(Long mapId){
        // Clamped to 0 so an overdue timer shows zero instead of a negative time.
        return Unit.TimeToStr(""+Math.max(0,getSurplusTime(mapId)),0);
    }

    /**
     * Free counts are shown first, and the ad count only once free entries run out. For example, 2
     * of 3 free used gives "免:2/3".
     */
    public String getCountStr(Long mapId){
        if(!ifFreeMax(mapId)){
            return "免:"+free.get(getIndex(mapId))+"/"+FreeCount(mapId);
        }else if(!ifAdMax(mapId)){
            return "广:"+ad.get(getIndex(mapId))+"/"+AdCount(mapId);
        }else {
            return "无次数";
        }
    }

    public void addFree(Long mapId){
        int n = free.get(getIndex(mapId)).getAsInt();
        free.set(getIndex(mapId), Unit.ToJsonElement(n+1));
    }

    public void addAd(Long mapId){
        int n = ad.get(getIndex(mapId)).getAsInt();
        ad.set(getIndex(mapId), Unit.ToJsonElement(n+1));
    }

    /**
     * The map's entry condition is checked before any count.
     */
    public boolean canJoin(Long mapId){
        if(!AttrsUnit.CompareCondition(MyApp.daoSession.getMapInfoDao().load(mapId).getCondition())){
            return false;
        }
        return !ifMax(mapId);
    }

    /**
     * Kills in "普通" maps are not recorded, and nothing is added while sweepSkills is null.
     */
    public void addSweepSkills(Long mapId, Long monsterId){
        MapInfo info = MyApp.daoSession.getMapInfoDao().load(mapId);
        if(AttrsUnit.MapType[info.getType()].equals("普通")){
            return;
        }
        if(sweepSkills == null){
            return;
        }
        sweepSkills.add(monsterId);
    }

    public String mapName(Long mapId){
        return MyApp.daoSession.getMapInfoDao().load(mapId).getName();
    }

    /**
     * Returns true only when the caller may go ahead now. While a timed stay runs, or when all
     * entries are spent, it shows a toast and returns false. With free entries left it spends one
     * and enters. Otherwise it opens the ad dialog and returns false.
     */
    public boolean join(Long mapId,Long oldMap,PlayerListener.MapListener listener){
        if(isInMap){
            Unit.Toast(Unit.SetInfoNoBr("正在非普通地图ing，无法进入","#ff0000"),1000);
            return false;
        }
        if(ifMax(mapId)){
            Unit.Toast(Unit.SetInfoNoBr("进入次数已耗尽，无法进入","#ff0000"),1000);
            return false;
        }
        if(!ifFreeMax(mapId)){
            // With a null oldMap it returns true without spending an entry or entering the map.
            if(oldMap == null){
                return true;
            }
            addFree(mapId);
            MapInfo info = MyApp.daoSession.getMapInfoDao().load(oldMap);
            // Only a "普通" map is stored as the return target for the timer thread.
            if(AttrsUnit.MapType[info.getType()].equals("普通")){
                oldMapId = oldMap;
            }
            joinMap(mapId);
            return true;
        }
        // Reached when the free entries are spent but ads remain. The OK handler checks ifMax
        // again at click time, stores oldMap without a type check, and passes the map id with
        // isSweep false to ADUnit.ShowAd.
        AlterBuild.init(MyApp.activity)
                .setTittleText("地图次数")
                .setContentText(MyApp.playerData.getAdInfo().GetMapJoinStr(mapName(mapId),mapId))
                .setOkText(MyApp.playerData.getAdInfo().GetWatchStr(!ifMax(mapId)))
                .setOkListener(view -> {
                    if(ifMax(mapId)){
                        return;
                    }
                    oldMapId = oldMap;
                    JsonObject o = new JsonObject();
                    o.addProperty("id", mapId);
                    o.addProperty("isSweep", false);
                    ADUnit.ShowAd(ADUnit.AD_MAP_JOIN, o);
                    listener.onWatchAd();
                })
                .setCancelListener(() -> {
                })
                .setModel(AlterUnit.Model.AdMapJoin)
                .setArgs(Unit.ToJsonElement(mapId))
                .build();
        return false;
    }

    /**
     * Returns how many kills are stored for the map. A slot that is not a JsonArray is reset to an
     * empty array and counted as 0.
     */
    public int GetKills(Long mapId){
        if(getIndex(mapId) == -1){
            return 0;
        }
        JsonArray arr;
        try {
            arr = kills.get(getIndex(mapId)).getAsJsonArray();
            return arr.size();
        }catch (Exception e){
            kills.set(getIndex(mapId), new JsonArray());
            return 0;
        }
    }

    /**
     * The first pass collects monsters, calls Wait and lowers bossHas, floored at 0. The second
     * pass removes their views and targets, so MyApp.targets is never changed while being
     * iterated.
     */
    public void joinMap(Long mapId){
        List<AttackData> need = new ArrayList<>();
        for (AttackData d : MyApp.targets) {
            if (d.role == AttackUnit.Role.MONSTER) {
                need.add(d);
                d.lab.Wait();
                if(d.isBoss) MyApp.bossHas = Math.max(0,MyApp.bossHas-1);
            }
        }
        for(int i = 0;i < need.size();i++){
            AttackData d = need.get(i);
            RelativeLayout vp = ((RelativeLayout) d.lab.getParent());
            vp.removeView(d.lab);
            MyApp.targets.remove(need.get(i));
        }
        MyApp.playerData.setLastMap(mapId);
        MapInfo info = MyApp.daoSession.getMapInfoDao().load(mapId);
        // Only non-"普通" maps start a timed stay: the clock resets, sweepSkills is emptied, isInMap
        // is set and the timer thread starts.
        if(!AttrsUnit.MapType[info.getType()].equals("普通")){
            startTime = System.currentTimeMillis();
            sweepSkills = new JsonArray();
            isInMap = true;
            createMapThread();
        }
    }

    /**
     * Spends a free entry if any remain, otherwise an ad entry. It then feeds every stored kill id
     * to MonsterUnit.LeaveDrop, which adds into one shared reward object.
     */
    public void SweepMap(Long mapId){
        JsonArray arr = kills.get(getIndex(mapId)).getAsJsonArray();
        if(!ifFreeMax(mapId)){
            addFree(mapId);
        }else{
            addAd(mapId);
        }
        Random rand = new Random();
        JsonObject reward = new JsonObject(); //{eq[],goods,gold,exp}
        reward.add("eq",new JsonArray());
        // One "0" slot per equipment strength, so eq[i] lines up with EquipmentStrengthStr[i] and
        // EquipmentStrengthColor[i] in the summary.
        for(int i = 0;i < AttrsUnit.EquipmentStrengthStr.length;i++) reward.getAsJsonArray("eq").add("0");
        reward.addProperty("goods",0);
        reward.addProperty("gold","0");
        reward.addProperty("exp","0");
        // A single AttackData is reused; only its id changes for each kill.
        AttackData data = new AttackData();
        for(int i = 0;i < arr.size();i++){
            data.id = arr.get(i).getAsLong();
            MonsterUnit.LeaveDrop(reward, MyApp.daoSession.getMonsterDao().load(data.id),data,rand,i,true,0L,0L);
        }
        /**
         * 奖励统一处理
         */
        AttrsUnit.SetPlayerDataValue("金币",reward.get("gold").getAsDouble(), Unit.ComFlag.Add);
        // Gold and experience are added to the player once, after all drops have been summed.
        AttrsUnit.SetPlayerDataValue("经验",reward.get("exp").getAsDouble(), Unit.ComFlag.Add);
        StringBuilder info = new StringBuilder();
        Unit.SetInfoNoBr(info,"共获得:", "#ffffff");
        Unit.SetInfoNoBr(info,"金币x"+AttrsUnit.GetNumberShow(reward.get("gold").getAsString()), "金币");
        Unit.SetInfoNoBr(info,",", "#ffffff");
        Unit.SetInfoNoBr(info,"经验x"+AttrsUnit.GetNumberShow(reward.get("exp").getAsString()), "经验");
        Unit.SetInfoNoBr(info,",", "#ffffff");
        Unit.SetInfo(info,"道具x"+AttrsUnit.GetNumberShow(reward.get("goods").getAsString()), "#ffffff");
        Unit.SetInfoNoBr(info,"装备:", "#ffffff");
        JsonArray eq = reward.getAsJsonArray("eq");
        for(int i = 0;i < eq.size();i++){
            // The last entry gets no trailing comma.
            Unit.SetInfoNoBr(info,AttrsUnit.EquipmentStrengthStr[i]+"x"+AttrsUnit.GetNumberShow(eq.get(i).getAsString())+(i == eq.size()-1?"":","), AttrsUnit.EquipmentStrengthColor[i].substring(3));
        }
        // The summary dialog is built inside a Runnable posted to MyApp.handler.
        MyApp.handler.post(new Runnable() {
            @Override
            public void run() {
                AlterBuild.init(MyApp.activity)
                        .setTittleText("扫荡结束")
                        .setOkText("确定")
                        .setOkListener(view -> {
                        })
                        .setContentText(info.toString())
                        .build();
            }
        });
        // The sweep flag is cleared once the rewards have been applied.
        isSweep = false;
    }

    private boolean isSweep;

    public void setIsSweep(boolean flag){
        isSweep = flag;
    }

    public boolean getIsSweep(){
        return isSweep;
    }

    /**
     * A new array replaces sweepSkills afterwards, so later adds don't alter the stored kill list.
     */
    public void SetKills(Long mapId){
        kills.set(getIndex(mapId),sweepSkills);
        sweepSkills = new JsonArray();
    }

    public String getNowMapName(){
        return MyApp.daoSession.getMapInfoDao().load(MyApp.playerData.getLastMap()).getName();
    }

    /**
     * Polls once a second. When time runs out it clears isInMap, resets startTime, stores the
     * collected kills under the last map and posts joinMap(oldMapId) to the handler. The thread is
     * a daemon, so it doesn't keep the process alive.
     */
    public void createMapThread(){
        MyApp.mapThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while(true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked after each sleep, so the thread exits within about a second after
                    // isInMap is cleared elsewhere.
                    if(!isInMap){
                        return;
                    }
                    long surplus = getSurplusTime(MyApp.playerData.getLastMap());
                    if(surplus > 0){
                        continue;
                    }
                    isInMap = false;
                    startTime = System.currentTimeMillis();
                    SetKills(MyApp.playerData.getLastMap());
                    if(oldMapId != null){
                        MyApp.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                joinMap(oldMapId);
                            }
                        });
                    }
                    return;
                }
            }
        });
        MyApp.mapThread.setDaemon(true);
        MyApp.mapThread.start();
    }

    /**
     * Resets both the free and ad counts to 0 using free's length, and leaves kills untouched.
     */
    public void initCount(){
        Integer zero = 0;
        for(int i = 0;i < free.size();i++){
            free.set(i,Unit.ToJsonElement(zero));
            ad.set(i,Unit.ToJsonElement(zero));
        }
    }

}
