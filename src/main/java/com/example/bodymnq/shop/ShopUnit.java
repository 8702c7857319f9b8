/*
 * Runs the shop for the player: timed and manual refreshes of the ShopData stock, purchases that
 * spend currency and fill the pack, and the countdown and count strings for the shop screen.
 * Automatic refreshes compare the stored timestamps against fixed periods. Manual refreshes spend
 * free counts first and then fall back to an ad dialog, and both stop at the daily ad cap.
 * Purchases mark entries in the live ShopData arrays so the view and later refreshes see what was
 * bought.
 */
package com.example.bodymnq.shop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.ad.ADInfo;
import com.example.bodymnq.ad.ADUnit;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.alter.AlterUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.PackItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ShopUnit {

    /**
     * Periods are in milliseconds and are compared with differences of System.currentTimeMillis.
     */
    public final static int GoodsUpdateTime=2*60*60*1000; //两个小时刷新一次时间
    public final static int GoodsMax=6; //刷新道具的最大数量

    public final static int EquipUpdateTime=4*60*60*1000;//四个小时刷新一次时间
    public final static int EquipMax=3; //刷新装备的最大数量

    //在此判断玩家购买道具的加成
    public static double ShopNumAdd(){
        // Bonus starts at 1. For each plane i from 1 to the current plane, it adds step once per
        // level 0..lastLevel, where step is 1.0 at plane 1 and rises by 0.5 per plane. Earlier
        // planes use the last index of their PlaneAt data, and the current plane uses the player's
        // level. Example: plane 2, level 0, with plane 1 data of size 4, gives 1 + 4×1.0 + 1×1.5 =
        // 6.5.
        JsonArray pla= MyApp.playerData.getPla();
        int plane=pla.get(0).getAsInt();
        int level=pla.get(1).getAsInt();
        if(plane==0)
            return 1;
        double step=0.5;
        double bonus=1;
        for(int i=0;i<=plane;i++){
            if(i==0)
                continue;
            step+=0.5;
            int lastLevel;
            if(i==plane)
                lastLevel=level;
            else
                lastLevel=MyApp.daoSession.getPlaneAtDao().load(Long.parseLong(""+i)).getData().size()-1;
            for(int k=0;k<=lastLevel;k++){
                bonus+=step;
            }
        }
        return bonus;
    }

    /**
     * Nothing is spent until every check passes, in this order: sold out, pack space for this gid,
     * then currency for num units. Only then is currency taken, the goods added and the bought
     * count raised. Returns true only on success.
     */
    public static boolean BuyGoods(Context context,JsonObject obj,int num,int index){
        //排除背包满了，以及已购买完毕的情况
        int bought=obj.get("has").getAsInt();
        int limit=obj.get("num").getAsInt();
        if(bought>=limit) //全部买完了
            return false;



        GoodsUnit.PackStatus packStatus= GoodsUnit.PackFullGoods(obj.get("gid").getAsLong());
        if(packStatus!= GoodsUnit.PackStatus.Empty){
            GoodsUnit.GoodsPackStatusShow(packStatus,context);
            return false;
        }

        JsonArray price= MyApp.daoSession.getShopDao().load(obj.get("id").getAsLong()).getPrice();
        if(!AttrsUnit.CompareConditionNum(price,num)){
            Unit.Toast(Unit.SetInfo("您没有足够的金币或者元晶，无法进行购买","#ff0000"));
            return false;
        }
        AttrsUnit.ConditionUse(price,Unit.ComFlag.Sub,false,num); //消耗货币
        GoodsUnit.Add(obj.get("gid").getAsLong(),num); //将物品放入背包中
        obj.addProperty("has",obj.get("has").getAsInt()+num);  //增加已购买的数量

        // Writes the entry back at index in the live goods array, which the shop view and
        // ManualUpdateGoods read.
        MyApp.playerData.getShopData().getGoods().set(index,obj); //将物品信息修改
        Unit.Toast(Unit.SetInfo("购买成功","#ffffff"));
        return true;
    }

    /**
     * Follows BuyGoods for one equipment slot: pack space for one item, the sold flag, then
     * whether the player can pay the shop row's price times the entry's add multiplier.
     */
    public static boolean BuyEquip(Context context,JsonObject obj,int index){
        //排除背包满了，以及已购买完毕的情况
        GoodsUnit.PackStatus packStatus= GoodsUnit.PackFull(1);
        if(packStatus!= GoodsUnit.PackStatus.Empty){
            GoodsUnit.GoodsPackStatusShow(packStatus,context);
            return false;
        }


        JsonArray price= MyApp.daoSession.getShopDao().load(obj.get("id").getAsLong()).getPrice();
        if(obj.get("has").getAsBoolean()) //已经买掉了
            return false;
        if(!AttrsUnit.CompareConditionNum(price,obj.get("add").getAsInt())){
            Unit.Toast(Unit.SetInfo("您没有足够的金币或者元晶，无法进行购买","#ff0000"));
            return false;
        }
        // After paying, the stored "eq" JSON is turned back into a PackItem, so the bought
        // equipment has exactly the stats shown in the shop.
        AttrsUnit.ConditionUse(price,Unit.ComFlag.Sub,false,obj.get("add").getAsDouble()); //消耗货币

        //添加装备到玩家的背包中
        MyApp.playerData.getPack().add(MyApp.gson.fromJson(obj.get("eq"),PackItem.class));

        //将此物品标记为已购买
        obj.addProperty("has",true);  //标记为该物品已买
        MyApp.playerData.getShopData().getEquip().set(index,obj); //将物品信息修改
        Unit.Toast(Unit.SetInfo("购买成功","#ffffff"));
        return true;
    }

    public static String GetGoodsUpdateTimeStr(){
        // The remaining milliseconds are the period minus the time since the last refresh, floored
        // at 0. For example, a goods refresh 30 minutes ago leaves 5400000 ms.
        return "剩余时间:"+ Unit.TimeToStr(Math.max(0,GoodsUpdateTime-(System.currentTimeMillis()- MyApp.playerData.getShopData().getGoodsLastUpdateTime()))+"",0);
    }

    public static String GetEquipUpdateTimeStr(){
        return "剩余时间:"+ Unit.TimeToStr(Math.max(0,EquipUpdateTime-(System.currentTimeMillis()- MyApp.playerData.getShopData().getEquipLastUpdateTime()))+"",0);
    }

    public static String GetGoodsCountStr(){
        // Shows the free count while free refreshes remain, otherwise the ad count while ads
        // remain, otherwise an empty string.
        if(MyApp.playerData.getAdInfo().getShopGoodsFreeUpdateHas()<ADInfo.shopGoodsFreeUpdateMax){
            return "免费次数:"+MyApp.playerData.getAdInfo().getShopGoodsFreeUpdateHas()+"/10";
        }
        if(MyApp.playerData.getAdInfo().getShopGoodsADUpdateHas()<ADInfo.shopGoodsADUpdateMax)
            return "广告次数:"+MyApp.playerData.getAdInfo().getShopGoodsADUpdateHas()+"/40";
        return "";
    }

    public static String GetEquipCountStr(){
        if(MyApp.playerData.getAdInfo().getShopEquipFreeUpdateHas()<ADInfo.shopEquipFreeUpdateMax)
            return "免费次数:"+MyApp.playerData.getAdInfo().getShopEquipFreeUpdateHas()+"/5";
        if(MyApp.playerData.getAdInfo().getShopEquipADUpdateHas()<40)
            return "广告次数:"+MyApp.playerData.getAdInfo().getShopEquipADUpdateHas()+"/10";
        return "";
    }

    //手动刷新道具
    public static void ManualUpdateGoods(Activity activity, ShopListener.ManualUpdateListener manualUpdateListener){
        // The ad cap is checked first, so once it is reached nothing refreshes even if free
        // refreshes are left.
        if(MyApp.playerData.getAdInfo().getShopGoodsADUpdateHas()>= ADInfo.shopGoodsADUpdateMax){
            Unit.Toast(Unit.SetInfo("今日道具已达最大刷新次数","#ff0000"));
            return;
        }
        if(MyApp.playerData.getAdInfo().getShopGoodsFreeUpdateHas()< ADInfo.shopGoodsFreeUpdateMax){
            for(int i = 0; i< MyApp.playerData.getShopData().getGoods().size(); i++){
                JsonObject obj= MyApp.playerData.getShopData().getGoods().get(i).getAsJsonObject();
                // The first entry with has below num opens a confirmation and the method returns
                // without refreshing. The refresh and the free-count increment happen only if the
                // player taps OK.
                if(obj.get("has").getAsInt()!=obj.get("num").getAsInt()){
                    AlterBuild.init(activity)
                            .setTittleText("道具刷新提醒")
                            .setTitleColor(Color.RED)
                            .setContentText(Unit.SetInfo("还有道具未购买，是否刷新","#ff0000"))
                            .setOkText("刷新")
                            .setOkListener(((view) -> {
                                MyApp.playerData.getShopData().updateGoods();
                                MyApp.playerData.getAdInfo().addShopGoodsFreeHas();
                                manualUpdateListener.onUpdate();
                            }))
                            .setCancelListener(() -> {

                            })
                            .setCancelText("取消")
                            .build();
                    return;
                }
            }
            // Reached only when every entry is sold out, so the refresh happens at once.
            MyApp.playerData.getShopData().updateGoods();
            MyApp.playerData.getAdInfo().addShopGoodsFreeHas();
            manualUpdateListener.onUpdate();
            //免费更新所有道具
        }else{
            //只能靠广告刷新
            AlterBuild.init(activity)
                    .setTittleText("道具刷新")
                    .setContentText(MyApp.playerData.getAdInfo().GetShopGoodsStr())
                    .setOkText(MyApp.playerData.getAdInfo().GetWatchStr(MyApp.playerData.getAdInfo().ShopGoodsCanWatch()))
                    .setOkListener((v) -> {
                        // In the ad branch, OK only rechecks ShopGoodsCanWatch and shows the ad.
                        // This method neither refreshes the stock nor changes counters there.
                        if(!MyApp.playerData.getAdInfo().ShopGoodsCanWatch())
                            return;
                        ADUnit.ShowAd(activity,ADUnit.AD_SHOP_GOODS);
                    })
                    .setCancelListener(()->{

                    })
                    .setModel(AlterUnit.Model.AdShopGoods)
                    .build();
        }
    }

    //自动刷新道具
    public static void AutoUpdateGoods(){
        // An elapsed time strictly between 0 and the period means the stock is still current.
        // Otherwise it rerolls, which covers a first run with timestamp 0 and a stored time later
        // than the current clock.
        long t=System.currentTimeMillis()- MyApp.playerData.getShopData().getGoodsLastUpdateTime();
        if(t>0&&t<GoodsUpdateTime) //还有效
            return;
        MyApp.playerData.getShopData().updateGoods();
        // The data is updated either way, but the screen is redrawn only when a shop view exists.
        if(MyApp.shopView!=null)
            MyApp.shopView.updateGoodsAll();


    }

    //手动刷新装备
    public static void ManualUpdateEquip(Activity activity, ShopListener.ManualUpdateListener manualUpdateListener){
        // Follows ManualUpdateGoods: the ad cap first, then free refreshes with a confirmation
        // while any equipment entry's has flag is false, then the ad dialog.
        if(MyApp.playerData.getAdInfo().getShopEquipADUpdateHas()>= ADInfo.shopEquipADUpdateMax){
            Unit.Toast(Unit.SetInfo("今日装备已达最大刷新次数","#ff0000"));
            return;
        }
        if(MyApp.playerData.getAdInfo().getShopEquipFreeUpdateHas()< ADInfo.shopEquipFreeUpdateMax){
            for(int i = 0; i< MyApp.playerData.getShopData().getEquip().size(); i++){
                JsonObject obj= MyApp.playerData.getShopData().getEquip().get(i).getAsJsonObject();
                if(!obj.get("has").getAsBoolean()){
                    AlterBuild.init(activity)
                            .setTittleText("装备刷新提醒")
                            .setTitleColor(Color.RED)
                            .setContentText(Unit.SetInfo("还有装备未购买，是否刷新","#ff0000"))
                            .setOkText("刷新")
                            .setOkListener(((view) -> {
                                MyApp.playerData.getShopData().updateEquip();
                                MyApp.playerData.getAdInfo().addShopEquipFreeHas();
                                manualUpdateListener.onUpdate();
                            }))
                            .setCancelListener(() -> {

                            })
                            .setCancelText("取消")
                            .build();
                    return;
                }
            }
            MyApp.playerData.getShopData().updateEquip();
            MyApp.playerData.getAdInfo().addShopEquipFreeHas();
            manualUpdateListener.onUpdate();
            //免费更新所有装备
        }else{
            //只能靠广告刷新
            AlterBuild.init(activity)
                    .setTittleText("装备刷新")
                    .setContentText(MyApp.playerData.getAdInfo().GetShopEquipStr())
                    .setOkText(MyApp.playerData.getAdInfo().GetWatchStr(MyApp.playerData.getAdInfo().ShopEquipCanWatch()))
                    .setOkListener((v) -> {
                        if(!MyApp.playerData.getAdInfo().ShopEquipCanWatch())
                            return;
                        ADUnit.ShowAd(activity,ADUnit.AD_SHOP_EQUIP);
                    })
                    .setCancelListener(()->{

                    })
                    .setModel(AlterUnit.Model.AdShopEquip)
                    .build();
        }
    }


    //自动刷新装备
    public static void AutoUpdateEquip(){
        // Uses the four-hour period. The equipment and goods timestamps are separate, so one can
        // reroll without the other.
        long t=System.currentTimeMillis()- MyApp.playerData.getShopData().getEquipLastUpdateTime();
        if(t>0&&t<EquipUpdateTime) //还有效
            return;
        MyApp.playerData.getShopData().updateEquip();
        if(MyApp.shopView!=null)
            MyApp.shopView.updateEquipAll();

    }

}
