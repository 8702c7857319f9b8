/*
 * Holds the player's shop stock as two JSON arrays, one for goods and one for equipment, each with
 * the time it was last rolled. updateGoods and updateEquip rebuild their array from the database's
 * shop rows using random picks and then stamp the refresh time. ShopUnit reads those stamps to
 * decide when to reroll. It also writes purchase state back into the entries.
 */
package com.example.bodymnq.shop;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.Shop;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.PackItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ShopData {
    public final static String name[]={"GoodsLastUpdateTime","EquipLastUpdateTime","Goods","Equip"};

    private long equipLastUpdateTime=0; //上次刷新装备的时间

    private long goodsLastUpdateTime=0; //上次刷新道具的时间

    private JsonArray goods =new JsonArray(); //商店数据

    private JsonArray equip =new JsonArray(); //商店装备数据

    public JsonArray getEquip() {
        return equip;
    }

    public JsonArray getGoods() {
        return goods;
    }

    public long getEquipLastUpdateTime() {
        return equipLastUpdateTime;
    }

    public long getGoodsLastUpdateTime() {
        return goodsLastUpdateTime;
    }

    public void setEquip(JsonArray equip) {
        this.equip = equip;
    }

    public void setEquipLastUpdateTime(long equipLastUpdateTime) {
        this.equipLastUpdateTime = equipLastUpdateTime;
    }

    public void setGoods(JsonArray goods) {
        this.goods = goods;
    }

    public void setGoodsLastUpdateTime(long goodsLastUpdateTime) {
        this.goodsLastUpdateTime = goodsLastUpdateTime;
    }

    /**
     * Rolls only the goods stock, and only when ShopUnit.AutoUpdateGoods finds its period has run
     * out.
     */
    public void LeaveBalance() {
        ShopUnit.AutoUpdateGoods();
    }

    //更新道具
    public void updateGoods() {
        goods=new JsonArray();
        double num= ShopUnit.ShopNumAdd(); //道具购买的数量加成

        Random r=new Random();
        // The query must return at least GoodsMax rows of the goods type, because each pick is
        // removed from the list and r.nextInt fails once the list is empty.
        List<Shop> list= MyApp.daoSession.getShopDao().queryRaw(" where type="+ AttrsUnit.GetAttrsIndexInt("道具"), (String[]) null);
        for(int i=0;i<ShopUnit.GoodsMax;i++){
            Shop obj;
            // Keeps drawing random rows until one passes Unit.IsProGet100 for its pro value.
            while(true){
                obj=list.get(r.nextInt(list.size()));
                if(Unit.IsProGet100(obj.getPro()))
                    break;
            }

            JsonObject entry=new JsonObject();
            entry.addProperty("id",obj.getId()); //shop的ID
            int min=obj.getNum().get(0).getAsInt();
            int max=obj.getNum().get(1).getAsInt();
            // The base quantity is a uniform integer from min to max inclusive, scaled by num and
            // truncated. For example, min 2, max 5, num 1.5 and a roll of 3 give 4.
            int count=(int) (num*(min+r.nextInt(max-min+1)));
            entry.addProperty("gid",obj.getGid());  //道具的ID
            entry.addProperty("num", count); //该物品可买入的数量
            entry.addProperty("has",0); //已经买入的数量
            // Removing the picked row stops the same goods from filling two slots in one roll.
            list.remove(obj);
            goods.add(entry);
        }
        setGoodsLastUpdateTime(System.currentTimeMillis());
    }

    //更新装备
    public void updateEquip() {
        equip=new JsonArray();

        Random r=new Random();
        List<Shop> list= MyApp.daoSession.getShopDao().queryRaw(" where type="+ AttrsUnit.GetAttrsIndexInt("装备"), (String[]) null);
        List<Shop> choice=new ArrayList<>();
        //因为对装备等级有限制，所以先将符合等级要求的装备塞进入choice中，从中进行随机即可
        for(int i=0;i<list.size();i++){
            Shop obj=list.get(i);
            // Element 1 of a row's attrs is an inclusive low-to-high player-level range, and only
            // rows whose range holds the current level enter choice.
            JsonArray levelRange=obj.getAttrs().get(1).getAsJsonArray();
            int level= MyApp.playerData.getLevel();
            if(level>=levelRange.get(0).getAsInt()&&level<=levelRange.get(1).getAsInt())
                choice.add(obj);
        }

        // With no eligible rows the stock stays empty but the time is still stamped, so the
        // automatic refresh waits a full period before trying again.
        if(choice.size()==0){
            setEquipLastUpdateTime(System.currentTimeMillis());
            return;
        }

        
        for(int i=0;i<ShopUnit.EquipMax;i++){
            Shop obj;
            while(true){
                // Unlike goods, picks are not removed from choice, so one row can fill more than
                // one slot.
                obj=choice.get(r.nextInt(choice.size()));
                if(Unit.IsProGet100(obj.getPro()))
                    break;
            }

            JsonObject entry=new JsonObject();
            entry.addProperty("id",obj.getId()); //shop的ID

            //装备的强化数量
            int strengthNum= AttrsUnit.GetEquipmentStrength("传承");

            //是否强化以及强化到几级

            //生成装备需要一个AttackData对象
            AttackData data = new AttackData();
            //读取玩家的各项属性
            data.pla = MyApp.playerData.getPla();
            data.level = MyApp.playerData.getLevel();

            //商店装备强化的概率表
            JsonArray pro= MyApp.daoSession.getAttrsConvertDao().load(AttrsUnit.GetAttrsIndexLong("商店装备强化")).getData();
            int intensify=0;
            int price=1;



            // A roll of 1..1000 against the first value of the table's first row decides whether
            // this entry gets any enhancement at all.
            int intensifyPro=1+r.nextInt(1000);
            if(intensifyPro<=pro.get(0).getAsJsonArray().get(0).getAsInt()){
                int x=1+r.nextInt(1000000);
                // Each row reached adds its second value to price before x (1..1000000) is
                // compared with its first value, and the first row with a value of at least x sets
                // intensify to that row's index. For example, with rows [600000,1] and [900000,2]
                // and x 700000, price goes 1→2→4 and intensify becomes 2. If no row matches,
                // intensify stays 0 but price keeps every increment.
                for(int j=1;j<pro.size();j++){
                    JsonArray row=pro.get(j).getAsJsonArray();
                    price+=row.get(1).getAsInt(); //更新强化带来的代币增加
                    if(x<=row.get(0).getAsInt()){
                        intensify=j;
                        break;
                    }
                }
            }


            //产生一个强化过后的装备
            PackItem item = new PackItem();
            Long gid = Long.parseLong(""+obj.getGid());
            item.setData(
                    gid,  //GID
                    AttrsUnit.GetGoodsType("装备"),  //种类
                    (long) 1, //数量 //装备默认为1
                    GoodsUnit.CreateEquipment(gid, strengthNum, data) //装备信息
            );
            // The level is applied before serializing, so the stored "eq" JSON carries it.
            item.getEquipmentData().addIntensify(intensify);
            entry.add("eq",Unit.ToJsonElement(item));
            entry.addProperty("has",false); //是否买入

            entry.addProperty("add",price); //购买价格的倍数

            equip.add(entry);
        }
        setEquipLastUpdateTime(System.currentTimeMillis());
    }


}
