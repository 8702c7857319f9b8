/*
 * Keeps a player's rewarded-ad usage: a counter per ad kind, the time of the last counted ad, and
 * remaining gold and experience bonus time. Each CanWatch method first requires a shared 5,000 ms
 * cooldown since adLastTime to have passed, then checks a limit for its kind. addAdNum is the
 * matching write that stamps adLastTime and bumps one counter. The Get...Str methods build prompt
 * text showing a counter against its cap, coloured red once the cap is reached. initCount zeroes
 * the counters, and the Sub methods drain the bonus timers without letting them go below zero.
 */
package com.example.bodymnq.ad;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;

public class ADInfo {
    /**
     * Ad counters per kind, each compared with the matching max constant below. All except expNum
     * are cleared by initCount.
     */
    private int goldHasNum = 0;
    /**
     * Remaining gold bonus time, in the same unit as GoldAddTime (milliseconds going by
     * speedTime). It is grown by AddGoldTime, shrunk by SubGoldTime, and shown by GetGoldStr.
     */
    private long goldTime = 0;
    /**
     * Wall-clock milliseconds of the last ad counted by addAdNum. Starting at 0 means the first
     * cooldown check always passes.
     */
    private long adLastTime = 0;
    private int packHasNum = 0;
    private int gatherHasNum = 0;
    private int speedHasNum = 0;
    private int divinationChangeCount = 0;
    private int shopGoodsADUpdateHas = 0;
    private int shopGoodsFreeUpdateHas = 0;
    private int shopEquipADUpdateHas = 0;
    private int shopEquipFreeUpdateHas = 0;
    private long expTime = 0;
    private int expNum = 0;

    public static int getShopGoodsADUpdateMax() {
        return shopGoodsADUpdateMax;
    }

    public int getGoldHasNum() {
        return goldHasNum;
    }

    public int getPackHasNum() {
        return packHasNum;
    }

    public static int getShopGoodsFreeUpdateMax() {
        return shopGoodsFreeUpdateMax;
    }

    public long getAdLastTime() {
        return adLastTime;
    }

    public int getGatherHasNum() {
        return gatherHasNum;
    }

    public int getSpeedHasNum() {
        return speedHasNum;
    }

    public int getDivinationChangeCount() {
        return divinationChangeCount;
    }

    public int getShopGoodsADUpdateHas() {
        return shopGoodsADUpdateHas;
    }

    public int getShopGoodsFreeUpdateHas() {
        return shopGoodsFreeUpdateHas;
    }

    public int getShopEquipADUpdateHas() {
        return shopEquipADUpdateHas;
    }

    public int getShopEquipFreeUpdateHas() {
        return shopEquipFreeUpdateHas;
    }

    public long getExpTime() {
        return expTime;
    }

    public long getGoldTime() {
        return goldTime;
    }

    public int getExpNum() {
        return expNum;
    }

    //gold,adTime,pack,gather,speed,divination,shopGoodsADUpdate,shopGoodsFreeUpdate,shopEquipADUpdate,shopEquipFreeUpdate,goldTime,expTime,expNum
    public final static String[] name = {"GoldHasNum", "AdLastTime", "PackHasNum", "GatherHasNum", "SpeedHasNum", "DivinationChangeCount", "ShopGoodsADUpdateHas", "ShopGoodsFreeUpdateHas", "ShopEquipADUpdateHas", "ShopEquipFreeUpdateHas", "GoldTime", "ExpTime","ExpNum"};

    /**
     * Caps are compared with "<", so a cap of 40 allows 40 ads: counts 0 to 39 pass and 40 blocks.
     */
    public static final int shopGoodsADUpdateMax = 40;
    public static final int shopGoodsFreeUpdateMax = 10;
    public static final int shopEquipADUpdateMax = 10;
    public static final int shopEquipFreeUpdateMax = 5;
    public static final int divinationChangeNum = 15;
    public static final int goldDayMaxNum = 10;
    public static final int packDayMaxNum = 10;
    /**
     * Private, unlike its siblings. It is the one cap shared by both speed ad types, since
     * addAdNum counts them together.
     */
    private static final int speedDayMaxNum = 20;
    public static final int gatherDayMaxNum = 10;
    /**
     * Ceiling on the player's pack size. Once getPackMax reaches it, PackCanWatch refuses and
     * GetPackADStr shows only a red notice, whatever packHasNum is.
     */
    public static final int packMax = 200;
    public static final int ExpMax = 5;

    /**
     * Cooldown between ads in milliseconds, shared by every CanWatch method and by GetWatchStr.
     */
    public static final int adIntervalTime = 5000;
    /**
     * 1,800,000 ms is 30 minutes, ExpAddTime's 1,200,000 ms is 20 minutes, and speedTime is
     * 86,400,000 ms (24 hours). GoldAddPro and ExpAddPro are not read in this class.
     */
    public static final long gatherTime = 1800000;
    public static final long GoldAddTime = 1800000;
    public static final double GoldAddPro = 2;
    public static final long ExpAddTime = 1200000;
    public static final double ExpAddPro = 2;
    public static final long speedTime = 24 * 60 * 60 * 1000;

    public void setAdLastTime(long adLastTime) {
        this.adLastTime = adLastTime;
    }

    public void setGoldHasNum(int goldHasNum) {
        this.goldHasNum = goldHasNum;
    }

    public void setPackHasNum(int packHasNum) {
        this.packHasNum = packHasNum;
    }

    public void setGatherHasNum(int gatherHasNum) {
        this.gatherHasNum = gatherHasNum;
    }

    public void setSpeedHasNum(int speedHasNum) {
        this.speedHasNum = speedHasNum;
    }

    public void setDivinationChangeCount(int divinationChangeCount) {
        this.divinationChangeCount = divinationChangeCount;
    }

    public void setShopGoodsADUpdateHas(int shopGoodsADUpdateHas) {
        this.shopGoodsADUpdateHas = shopGoodsADUpdateHas;
    }

    public void setShopGoodsFreeUpdateHas(int shopGoodsFreeUpdateHas) {
        this.shopGoodsFreeUpdateHas = shopGoodsFreeUpdateHas;
    }

    public void setShopEquipADUpdateHas(int shopEquipADUpdateHas) {
        this.shopEquipADUpdateHas = shopEquipADUpdateHas;
    }

    public void setShopEquipFreeUpdateHas(int shopEquipFreeUpdateHas) {
        this.shopEquipFreeUpdateHas = shopEquipFreeUpdateHas;
    }

    public void setExpTime(long expTime) {
        this.expTime = expTime;
    }

    public void setGoldTime(long goldTime) {
        this.goldTime = goldTime;
    }

    public void setExpNum(int expNum) {
        this.expNum = expNum;
    }

    /**
     * Example: with adLastTime 10,000 and now 13,000, the gap of 3,000 is under 5,000, so the
     * result is false. At now 15,000 it falls through to goldHasNum < 10.
     */
    public boolean GoldCanWatch()
    {
        if(System.currentTimeMillis()-adLastTime<adIntervalTime)
            return false;
        return goldHasNum<goldDayMaxNum;
    }
    /**
     * The pack-size ceiling is checked before the cooldown, so a maxed pack is refused even when
     * an ad would otherwise be allowed.
     */
    public boolean PackCanWatch()
    {
        if(MyApp.playerData.getPackMax()>=packMax)
            return false;
        if(System.currentTimeMillis()-adLastTime<adIntervalTime)
            return false;
        return packHasNum<packDayMaxNum;
    }
    public boolean GatherCanWatch()
    {
        if(System.currentTimeMillis()-adLastTime<adIntervalTime)
            return false;
        return gatherHasNum<gatherDayMaxNum;
    }
    public boolean SpeedCanWatch()
    {
        if(System.currentTimeMillis()-adLastTime<adIntervalTime)
            return false;
        return speedHasNum<speedDayMaxNum;
    }
    public boolean DivinationCanWatch()
    {
        if(System.currentTimeMillis()-adLastTime<adIntervalTime)
            return false;
        return divinationChangeCount<divinationChangeNum;
    }
    public boolean ShopGoodsCanWatch()
    {
        if(System.currentTimeMillis()-adLastTime<adIntervalTime)
            return false;
        return shopGoodsADUpdateHas < getShopGoodsADUpdateMax();
    }
    public boolean ShopEquipCanWatch()
    {
        if(System.currentTimeMillis()-adLastTime<adIntervalTime)
            return false;
        return shopEquipADUpdateHas<shopEquipADUpdateMax;
    }
    /**
     * Keeps no counter of its own. After the cooldown, the limit comes from the player's map data
     * for this map id.
     */
    public boolean MapJoinCanWatch(Long id)
    {
        if(System.currentTimeMillis()-adLastTime<adIntervalTime)
            return false;
        return !MyApp.playerData.getMapData().ifMax(id);
    }
    /**
     * Free refresh counters bypass addAdNum, so they neither touch adLastTime nor face any cap
     * check in this class.
     */
    public void addShopEquipFreeHas()
    {
        shopEquipFreeUpdateHas++;
    }
    public void addShopGoodsFreeHas()
    {
        shopGoodsFreeUpdateHas++;
    }

    public String GetGoldADStr()
    {
        StringBuilder s=new StringBuilder();
        s.append("观看广告可获得:");
        Unit.SetInfoNoBr(s,"30分钟金币加成100%时间", AttrsUnit.GetAttrsColor("金币"));
        Unit.SetInfoNoBr(s,"    剩余次数:"+goldHasNum+"/" + goldDayMaxNum, goldHasNum >= goldDayMaxNum ? "ff0000" : "ffffff");
        return s.toString();
    }
    public String GetPackADStr()
    {
        // A maxed pack returns only the red notice and skips the remaining-count line.
        if(MyApp.playerData.getPackMax()>=packMax)
            return Unit.SetInfoNoBr("包裹已开到最大次数无法再开启","#ff0000");
        StringBuilder s=new StringBuilder();
        s.append("观看广告开启一个包裹    ");
        Unit.SetInfoNoBr(s,"    剩余次数:" + packHasNum + "/" + packDayMaxNum, packHasNum >= packDayMaxNum ? "ff0000" : "ffffff");
        return s.toString();
    }
    public String GetGatherADStr()
    {
        StringBuilder s=new StringBuilder();
        s.append("观看广告可获得30分钟聚能阵时间    ");
        Unit.SetInfoNoBr(s,"    剩余次数:"+gatherHasNum+"/"+gatherDayMaxNum, gatherHasNum >= gatherDayMaxNum ? "ff0000" : "ffffff");
        return s.toString();
    }
    public String GetSpeedADStr(long leftTime)
    {
        StringBuilder s=new StringBuilder();
        s.append("观看广告可加速");
        // Shows the smaller of leftTime and 24 hours. Example: leftTime 90,000,000 exceeds
        // speedTime 86,400,000, so 86,400,000 is formatted; leftTime 3,600,000 is shown as is.
        String timeAdd=leftTime<=speedTime?leftTime+"":speedTime+"";
        s.append(Unit.TimeToStr(timeAdd,0));
        Unit.SetInfoNoBr(s,"    剩余次数"+speedHasNum+"/"+speedDayMaxNum, speedHasNum >= speedDayMaxNum ? "ff0000" : "ffffff");
        return s.toString();
    }
    public String GetDivinationStr()
    {
        StringBuilder s=new StringBuilder();
        s.append("观看广告可卜卦一次,");
        Unit.SetInfoNoBr(s,"剩余次数"+divinationChangeCount+"/"+divinationChangeNum, divinationChangeCount >= divinationChangeNum ? "#ff0000" : "#ffffff");
        return s.toString();
    }
    public String GetShopGoodsStr()
    {
        StringBuilder s=new StringBuilder();
        s.append("观看广告可刷新商店道具一次,");
        Unit.SetInfoNoBr(s,"剩余次数"+shopGoodsADUpdateHas+"/"+ getShopGoodsADUpdateMax(), shopGoodsADUpdateHas >= getShopGoodsADUpdateMax() ? "#ff0000" : "#ffffff");
        return s.toString();
    }
    public String GetShopEquipStr()
    {
        StringBuilder s=new StringBuilder();
        s.append("观看广告可刷新商店装备一次,");
        Unit.SetInfoNoBr(s,"剩余次数"+shopEquipADUpdateHas+"/"+shopEquipADUpdateMax, shopEquipADUpdateHas >= shopEquipADUpdateMax ? "#ff0000" : "#ffffff");
        return s.toString();
    }
    public String GetMapJoinStr(String mapName,Long id)
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("观看广告可获得进入:"+mapName+"一次");
        stringBuilder.append(",");
        Unit.SetInfoNoBr(stringBuilder,"剩余可进入次数:"+ MyApp.playerData.getMapData().getCountStr(id),MyApp.playerData.getMapData().ifMax(id)?"#ff0000":"#ffffff");
        return stringBuilder.toString();
    }
    public String GetWatchStr(boolean ifSimple)
    {
        // Remaining cooldown, read through MyApp.playerData.getAdInfo() rather than this instance.
        // Example: last ad at 10,000 and now 12,000 gives 5,000 - 2,000 = 3,000, which is
        // appended. Zero or less leaves timeStr empty.
        long timeCount = adIntervalTime - (System.currentTimeMillis() - MyApp.playerData.getAdInfo().getAdLastTime());
        String timeStr = "";
        if(timeCount > 0)
            timeStr = "" + Unit.TimeToStr("" + timeCount,0);
        // The simple form drops both the countdown and the grey colouring.
        return ifSimple?"观看广告": Unit.SetInfoNoBr("观看广告 " + timeStr,"767676");
    }

    public void AddGoldTime()
    {
        goldTime+=GoldAddTime;
    }
    /**
     * Drains 1,000 per call, clamped at 0. For example, 500 becomes 0, not -500.
     */
    public void SubGoldTime()
    {
        goldTime=Math.max(0,goldTime-1000);
    }
    /**
     * Same clamp for an arbitrary amount. Subtracting 5,000 from 2,000 gives 0.
     */
    public void SubGoldTime(long time)
    {
        goldTime=Math.max(goldTime-time,0);
    }
    public void AddGoldTime(long time)
    {
        goldTime=goldTime+time;
    }
    /**
     * Empty string while no gold bonus remains, so callers can show nothing.
     */
    public String GetGoldStr()
    {
        if(goldTime<=0)
            return "";
        return Unit.TimeToStr(""+goldTime,0);
    }
    public void AddExpTime()
    {
        expTime+=ExpAddTime;
    }
    public void SubExpTime()
    {
        expTime=Math.max(0,expTime-1000);
    }
    public void SubExpTime(long time)
    {
        expTime=Math.max(expTime-time,0);
    }
    public void AddExpTime(long time)
    {
        expTime=expTime+time;
    }
    /**
     * Same as GetGoldStr, for the experience bonus timer.
     */
    public String GetExpStr()
    {
        if(expTime<=0)
            return "";
        return Unit.TimeToStr(""+expTime,0);
    }

    /**
     * Leaves adLastTime, goldTime, expTime and expNum untouched, so the cooldown and bonus timers
     * carry over a reset.
     */
    public void initCount()
    {
        packHasNum=0;
        goldHasNum=0;
        gatherHasNum=0;
        speedHasNum=0;
        divinationChangeCount=0;
        shopEquipADUpdateHas=0;
        shopEquipFreeUpdateHas=0;
        shopGoodsADUpdateHas=0;
        shopGoodsFreeUpdateHas=0;
    }

    /**
     * Call after an ad of the given kind has been granted, so the matching CanWatch check sees the
     * new count.
     */
    public void addAdNum(int type)
    {
        // Stamped before the switch, so every call restarts the cooldown, even for types with no
        // counter here such as AD_MAP_JOIN.
        adLastTime=System.currentTimeMillis();
        switch (type)
        {
            case ADUnit.AD_GOLD:{
                goldHasNum++;
                break;
            }
            case ADUnit.AD_GATHER:{
                gatherHasNum++;
                break;
            }
            case ADUnit.AD_PACK_NUM:{
                packHasNum++;
                break;
            }
            // Both speed kinds fall through to one counter, so they share speedDayMaxNum.
            case ADUnit.AD_CREATE_SPEED:
            case ADUnit.AD_LEVEL_SPEED:{
                speedHasNum++;
                break;
            }
            case ADUnit.AD_SHOP_GOODS:{
                shopGoodsADUpdateHas++;
                break;
            }
            case ADUnit.AD_SHOP_EQUIP:{
                shopEquipADUpdateHas++;
                break;
            }
            case ADUnit.AD_DIVINATION:{
                divinationChangeCount++;
                break;
            }
            // expNum is incremented here, but no CanWatch method in this class checks it and
            // ExpMax is not read.
            case ADUnit.AD_EXP:{
                expNum++;
                break;
            }
        }
    }
}
