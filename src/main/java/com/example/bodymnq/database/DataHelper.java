/*
 * Turns JSON strings into greenDAO entities and stores them through the shared MyApp.daoSession,
 * parsing with the shared MyApp.gson. Most Insert methods read an envelope holding an id, an md5
 * and a payload, fill one entity, and call insertOrReplace, so a record whose key is already
 * stored overwrites the old row. InsertApp keeps one version string per name in Tables on the App
 * row with id 1. getData maps a name from Tables to a load on the matching DAO, and getMd5 uses
 * getData to return the stored md5 of one record, or the version string for sign and color.
 */
package com.example.bodymnq.database;

import android.graphics.Color;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.data.AppaData;
import com.example.bodymnq.data.EnvironmentData;
import com.example.bodymnq.data.PlaneAtData;
import com.example.bodymnq.data.SkillData;
import com.example.bodymnq.data.VendingMachineData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DataHelper {
    /**
     * InsertApp uses these names as written to build both the JSON key ("monster" gives
     * "monster_v") and the App setter name. getData and getMd5 switch on the same strings. "syn"
     * has no case in either switch, so both return null for it.
     */
    public static final String[] Tables={"monster","map","equipment","goods","suit","effect","skill","mission","attr_convert","plane_at","appa","environment","vm","body","text","sign","color","slot","syn","shop"};
    /**
     * Each field is read with get(key).getAs...(). Gson's JsonObject.get returns null for a
     * missing key, so a missing field throws NullPointerException before insertOrReplace runs. The
     * same holds for such reads in the other Insert methods. The payload uses short keys: "mo" is
     * read into monster, "co" into condition, "tm" into dayCount.
     */
    public static void InsertMapInfo(String str){
        Gson gson=MyApp.gson;
        JsonObject obj=gson.fromJson(str,JsonObject.class);
        MapInfo mapInfo=new MapInfo();
        mapInfo.setId(obj.get("id").getAsLong());
        mapInfo.setMd5(obj.get("md5").getAsString());
        JsonObject data=obj.get("data").getAsJsonObject();
        mapInfo.setName(data.get("name").getAsString());
        mapInfo.setMonster(data.get("mo").getAsJsonArray());
        mapInfo.setCondition(data.get("co").getAsJsonArray());
        mapInfo.setNpc(data.get("npc").getAsJsonArray());
        mapInfo.setMission(data.get("mi").getAsJsonArray());
        mapInfo.setGather(data.get("ga").getAsDouble());
        mapInfo.setMissionLimitLevel(data.get("limit").getAsInt());
        mapInfo.setExplain(data.get("ex").getAsString());
        mapInfo.setType(data.get("tp").getAsInt());
        mapInfo.setDayCount(data.get("tm").getAsJsonArray());
        // insertOrReplace is keyed on the id from the envelope, so sending the same id again
        // replaces the row instead of adding a second one.
        MyApp.daoSession.insertOrReplace(mapInfo);
    }
    /**
     * Same envelope as InsertMapInfo. "rew" is stored through setReap and "ex" through setExplain.
     */
    public static void InsertMission(String str){
        Gson gson=MyApp.gson;
        JsonObject obj=gson.fromJson(str,JsonObject.class);
        Mission mission=new Mission();
        mission.setId(obj.get("id").getAsLong());
        mission.setMd5(obj.get("md5").getAsString());
        JsonObject data=obj.get("data").getAsJsonObject();
        mission.setMap(data.get("map").getAsJsonArray());
        mission.setName(data.get("name").getAsString());
        mission.setCondition(data.get("co").getAsJsonArray());
        mission.setReap(data.get("rew").getAsJsonArray());
        mission.setExplain(data.get("ex").getAsString());
        MyApp.daoSession.insertOrReplace(mission);
    }
    public static void InsertGoods(String str){
        Gson gson=MyApp.gson;
        JsonObject obj=gson.fromJson(str,JsonObject.class);
        Goods goods=new Goods();
        goods.setId(obj.get("id").getAsLong());
        goods.setMd5(obj.get("md5").getAsString());
        JsonObject data=obj.get("data").getAsJsonObject();
        // The payload is itself an object that holds a second "data" key, an array, which is
        // stored as it stands.
        goods.setData(data.get("data").getAsJsonArray());
        goods.setName(data.get("name").getAsString());
        goods.setCondition(data.get("co").getAsJsonArray());
        goods.setExplain(data.get("ex").getAsString());
        goods.setType(data.get("tp").getAsInt());
        MyApp.daoSession.insertOrReplace(goods);
    }
    public static void InsertEffect(String str){
        Gson gson=MyApp.gson;
        JsonObject obj=gson.fromJson(str,JsonObject.class);
        Effect effect=new Effect();
        effect.setId(obj.get("id").getAsLong());
        effect.setMd5(obj.get("md5").getAsString());
        JsonObject data=obj.get("data").getAsJsonObject();
        effect.setName(data.get("name").getAsString());
        effect.setAlias(data.get("alias").getAsString());
        effect.setExplain(data.get("ex").getAsString());
        MyApp.daoSession.insertOrReplace(effect);
    }
    public static void InsertEquipment(String str){
        Gson gson=MyApp.gson;
        JsonObject obj=gson.fromJson(str,JsonObject.class);
        Equipment equipment=new Equipment();
        equipment.setId(obj.get("id").getAsLong());
        equipment.setMd5(obj.get("md5").getAsString());
        JsonObject data=obj.get("data").getAsJsonObject();
        equipment.setName(data.get("name").getAsString());
        equipment.setSuitName(data.get("suitName").getAsString());
        equipment.setBase(data.get("ba").getAsJsonArray());
        equipment.setSuitId(data.get("su").getAsLong());
        equipment.setCondition(data.get("co").getAsJsonArray());
        equipment.setExplain(data.get("ex").getAsString());
        // The equipment type comes from "et", not "tp" as in the map and goods payloads.
        equipment.setType(data.get("et").getAsInt());
        equipment.setRecover(data.get("rec").getAsJsonArray());
        // Unlike the reads above, getAsJsonArray("add") casts the result of get, so a missing
        // "add" stores null instead of throwing.
        equipment.setAddAttrs(data.getAsJsonArray("add"));
        MyApp.daoSession.insertOrReplace(equipment);
    }
    public static void InsertMonster(String str){
        Gson gson=MyApp.gson;
        JsonObject obj=gson.fromJson(str,JsonObject.class);
        Monster monster=new Monster();
        monster.setId(obj.get("id").getAsLong());
        monster.setMd5(obj.get("md5").getAsString());
        JsonObject data=obj.get("data").getAsJsonObject();
        monster.setName(data.get("name").getAsString());
        monster.setAttrs(data.get("att").getAsJsonArray());
        monster.setDrop(data.get("drop").getAsJsonArray());
        monster.setSkill(data.get("skill").getAsJsonArray());
        // The level range comes as one string split on "-". For example "10-20" becomes the JSON
        // array ["10","20"], and "15" becomes ["15"]. The parts stay strings.
        String levels[]=data.get("lv").getAsString().split("-");
        JsonArray arr=new JsonArray();
        for(String s:levels)
            arr.add(s);
        monster.setLv(arr);
        monster.setMax(data.get("max").getAsInt());
        monster.setMission(data.get("mi").getAsJsonArray());
        monster.setIsBoss(data.get("boss").getAsBoolean());
        monster.setPlaneAt(data.get("pla").getAsJsonArray());
        MyApp.daoSession.insertOrReplace(monster);
    }
    public static void InsertSkill(String str){
        Gson gson=MyApp.gson;
        JsonObject obj=gson.fromJson(str,JsonObject.class);
        Skill skill=new Skill();
        skill.setId(obj.get("id").getAsLong());
        skill.setMd5(obj.get("md5").getAsString());
        JsonObject data=obj.get("data").getAsJsonObject();
        skill.setName(data.get("name").getAsString());
        JsonArray arr=data.get("data").getAsJsonArray();
        // Android's Color.parseColor turns the "col" string into a packed ARGB int, for example
        // "#FF0000" gives 0xFFFF0000. It throws IllegalArgumentException for a string it cannot
        // parse.
        skill.setColor(Color.parseColor(data.get("col").getAsString()));
        List<SkillData> list=new ArrayList<>();
        // Each element of the payload array must be an object with "ex", "ct" and "co". The
        // entries become SkillData in the same order.
        for(int i=0;i<arr.size();i++){
            SkillData skillData=new SkillData();
            JsonObject entry=arr.get(i).getAsJsonObject();
            skillData.setExplain(entry.get("ex").getAsString());
            skillData.setCooling(entry.get("ct").getAsInt());
            skillData.setCondition(entry.get("co").getAsJsonArray());
            list.add(skillData);
        }
        skill.setData(list);
        MyApp.daoSession.insertOrReplace(skill);
    }
    public static void InsertSuit(String str){
        Gson gson=MyApp.gson;
        JsonObject obj=gson.fromJson(str,JsonObject.class);
        Suit suit=new Suit();
        suit.setId(obj.get("id").getAsLong());
        suit.setMd5(obj.get("md5").getAsString());
        JsonObject data=obj.get("data").getAsJsonObject();
        suit.setName(data.get("name").getAsString());
        suit.setData(data.get("data").getAsJsonArray());
        MyApp.daoSession.insertOrReplace(suit);
    }
    public static void InsertApp(String str){
        Gson gson=MyApp.gson;
        JsonObject obj=gson.fromJson(str,JsonObject.class);
        App app=new App();
        // The id is always 1L, so there is only ever one App row. getData reads color and sign
        // from that same row.
        app.setId(1L);
        app.setApp_v(obj.get("app_v").getAsString());
        for(String table:Tables){
            // Only the first letter is upper-cased, so "attr_convert" calls setAttr_convert_v and
            // "plane_at" calls setPlane_at_v.
            String capitalized=table.substring(0,1).toUpperCase()+table.substring(1);
            try {
                // If the JSON lacks the "<table>_v" key, getAsString on null throws
                // NullPointerException. The catch below does not cover that exception, so it
                // aborts the whole insert.
                app.getClass().getMethod("set" + capitalized+"_v",String.class).invoke(app,obj.get(table+"_v").getAsString());
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        MyApp.daoSession.insertOrReplace(app);
    }
    public static void InsertAttrsConvert(String str){
        Gson gson=MyApp.gson;
        JsonObject obj=gson.fromJson(str,JsonObject.class);
        // The id is used as an index into AttrsUnit.Attrs, so an id outside that array throws
        // ArrayIndexOutOfBoundsException. The level-table case is chosen only when the name at
        // that index equals 升级经验.
        boolean isLevel= AttrsUnit.Attrs[obj.get("id").getAsInt()].equals("升级经验");
        AttrsConvert attrsConvert=new AttrsConvert();
        attrsConvert.setId(obj.get("id").getAsLong());
        attrsConvert.setMd5(obj.get("md5").getAsString());
        // In the normal case the payload array is stored whole. In the level case setData is never
        // called, and the payload is spread into Level rows instead.
        if (!isLevel)
            attrsConvert.setData(obj.get("data").getAsJsonArray());
        else{
            JsonArray data=obj.get("data").getAsJsonArray();
            JsonArray exps=data.get(0).getAsJsonArray();
            JsonArray monsters=data.get(1).getAsJsonArray();
            // Level numbers start at 1. For example exps [100,250] and monsters [5,8] store Level
            // 1 with exp 100 and monster 5, and Level 2 with exp 250 and monster 8. The monsters
            // array must be at least as long as exps, or get throws IndexOutOfBoundsException.
            for(int i=0;i<exps.size();i++){
                Level level=new Level();
                level.setLv((long) (i+1));
                level.setExp(exps.get(i).getAsDouble());
                level.setMonster(monsters.get(i).getAsDouble());
                MyApp.daoSession.getLevelDao().insertOrReplace(level);
            }
        }
        // The AttrsConvert row is stored in both cases, so getMd5 can still find its md5 for the
        // level attribute.
        MyApp.daoSession.getAttrsConvertDao().insertOrReplace(attrsConvert);
    }
    public static void InsertPlaneAt(String str){
        Gson gson=MyApp.gson;
        JsonObject obj=gson.fromJson(str,JsonObject.class);
        PlaneAt planeAt=new PlaneAt();
        planeAt.setId(obj.get("id").getAsLong());
        planeAt.setMd5(obj.get("md5").getAsString());
        // Each row is positional: name, upgrade attrs, level attrs, condition, limit, pro. A row
        // with fewer than six elements throws on get.
        JsonArray array=obj.get("data").getAsJsonArray();
        List<PlaneAtData> list=new ArrayList<>();
        for(int i=0;i<array.size();i++){
            JsonArray row=array.get(i).getAsJsonArray();
            PlaneAtData planeAtData=new PlaneAtData();
            planeAtData.setName(row.get(0).getAsString());
            planeAtData.setUpAttrs(row.get(1).getAsJsonArray());
            planeAtData.setLvAttrs(row.get(2).getAsJsonArray());
            planeAtData.setCondition(row.get(3).getAsJsonArray());
            planeAtData.setLimit(row.get(4).getAsDouble());
            planeAtData.setPro(row.get(5).getAsInt());
            list.add(planeAtData);
        }
        planeAt.setData(list);
        MyApp.daoSession.getPlaneAtDao().insertOrReplace(planeAt);
    }
    public static void InsertAppa(String str){
        Gson gson=MyApp.gson;
        JsonObject obj=gson.fromJson(str,JsonObject.class);
        Appa appa=new Appa();
        appa.setId(obj.get("id").getAsLong());
        appa.setMd5(obj.get("md5").getAsString());
        // For this type the name and the data array sit at the top level of the JSON, beside id
        // and md5, not inside a payload object.
        appa.setName(obj.get("name").getAsString());
        JsonArray array=obj.getAsJsonArray("data");
        List<AppaData> list=new ArrayList<>();
        for(int i=0;i<array.size();i++){
            // The positions are attrs, condition, create and max.
            JsonArray row=array.get(i).getAsJsonArray();
            AppaData appaData=new AppaData();
            appaData.setAttrs(row.get(0).getAsJsonArray());
            appaData.setCondition(row.get(1).getAsJsonArray());
            appaData.setCreate(row.get(2).getAsJsonArray());
            appaData.setMax(row.get(3).getAsLong());
            list.add(appaData);
        }
        appa.setData(list);
        MyApp.daoSession.getAppaDao().insertOrReplace(appa);
    }
    public static void InsertEnvironment(String str){
        Gson gson=MyApp.gson;
        JsonObject obj=gson.fromJson(str,JsonObject.class);
        Environment environment=new Environment();
        environment.setId(obj.get("id").getAsLong());
        environment.setMd5(obj.get("md5").getAsString());
        environment.setName(obj.get("name").getAsString());
        JsonArray array=obj.getAsJsonArray("data");
        List<EnvironmentData>list=new ArrayList<>();
        for(int i=0;i<array.size();i++){
            // Each row needs only two positions: attrs, then condition.
            JsonArray data=array.get(i).getAsJsonArray();
            EnvironmentData environmentData=new EnvironmentData();
            environmentData.setAttrs(data.get(0).getAsJsonArray());
            environmentData.setCondition(data.get(1).getAsJsonArray());
            list.add(environmentData);
        }
        environment.setData(list);
        MyApp.daoSession.getEnvironmentDao().insertOrReplace(environment);
    }
    public static void InsertVendingMachine(String str){
        Gson gson=MyApp.gson;
        JsonObject obj=gson.fromJson(str,JsonObject.class);
        VendingMachine vendingMachine=new VendingMachine();
        vendingMachine.setId(obj.get("id").getAsLong());
        vendingMachine.setMd5(obj.get("md5").getAsString());
        vendingMachine.setName(obj.get("name").getAsString());
        JsonArray array=obj.getAsJsonArray("data");
        List<VendingMachineData>list=new ArrayList<>();
        for(int i=0;i<array.size();i++){
            // The positions are attrs, condition, price and explain. Only explain is a plain
            // string.
            JsonArray data=array.get(i).getAsJsonArray();
            VendingMachineData machineData=new VendingMachineData();
            machineData.setAttrs(data.get(0).getAsJsonArray());
            machineData.setCondition(data.get(1).getAsJsonArray());
            machineData.setPrice(data.get(2).getAsJsonArray());
            machineData.setExplain(data.get(3).getAsString());
            list.add(machineData);
        }
        vendingMachine.setData(list);
        MyApp.daoSession.getVendingMachineDao().insertOrReplace(vendingMachine);
    }
    public static void InsertBody(String str){
        Gson gson=MyApp.gson;
        JsonObject obj=gson.fromJson(str,JsonObject.class);
        BodyData bodyData=new BodyData();
        bodyData.setName(obj.get("name").getAsString());
        bodyData.setId(obj.get("id").getAsLong());
        bodyData.setMd5(obj.get("md5").getAsString());
        // Only the first two elements of "data" are read, as attrs and condition. Any further
        // elements are ignored.
        JsonArray array=obj.getAsJsonArray("data");
        bodyData.setAttrs(array.get(0).getAsJsonArray());
        bodyData.setCondition(array.get(1).getAsJsonArray());
        MyApp.daoSession.getBodyDataDao().insertOrReplace(bodyData);
    }
    public static void InsertText(String str){
        Gson gson=MyApp.gson;
        JsonObject obj=gson.fromJson(str,JsonObject.class);
        Text text=new Text();
        text.setName(obj.get("name").getAsString());
        text.setId(obj.get("id").getAsLong());
        text.setMd5(obj.get("md5").getAsString());
        // Only the "cn" entry of the payload object is kept as the text content. getText later
        // looks it up by name.
        JsonObject data=obj.getAsJsonObject("data");
        text.setContent(data.get("cn").getAsString());
        MyApp.daoSession.getTextDao().insertOrReplace(text);
    }
    public static void InsertSign(String str){
        //根据签到信息和上次签到的时间，判断是否需要更新签到记录
        boolean sameMonth=false;
        // The player is always the row with id 0. With no such row, or with a sign time of 0,
        // sameMonth stays false and every stored sign is reset.
        PlayerData player=MyApp.daoSession.getPlayerDataDao().load(0L);
        if(player!=null&&player.getSign()!=0) {
            Calendar lastSign = Calendar.getInstance();
            Date date=new Date();
            // getSign holds epoch milliseconds, which the Calendar turns into a local year and
            // month.
            date.setTime(player.getSign());
            lastSign.setTime(date);
            Calendar now = Calendar.getInstance();
            // Both year and month must match. For example, a last sign in December of one year and
            // a run in December of the next year do not match, so the records are reset.
            if (now.get(Calendar.YEAR) == lastSign.get(Calendar.YEAR) && now.get(Calendar.MONTH) == lastSign.get(Calendar.MONTH))
                sameMonth = true;
        }
        if(!sameMonth)
            MyApp.daoSession.getSignDao().deleteAll();
        Gson gson=MyApp.gson;
        JsonArray arr=gson.fromJson(str,JsonArray.class);
        for(int i=0;i<arr.size();i++){
            Sign sign=new Sign();
            // The id is the position in the incoming array. This is why a tick carries over only
            // to the entry at the same index.
            Long id=(long) i;
            sign.setId(id);
            sign.setData(arr.get(i).getAsJsonArray());
            // A day with no stored row yet, such as one the server adds within the month, starts
            // unticked.
            if(!sameMonth||MyApp.daoSession.getSignDao().load(id)==null)
                sign.setHas(false);
            else
                sign.setHas(MyApp.daoSession.getSignDao().load(id).getHas());
            // insertOrReplace keeps the id stable, so the next call in the same month finds this
            // row again through load(id).
            MyApp.daoSession.getSignDao().insertOrReplace(sign);
        }
    }
    public static void InsertAttrsColor(String str){
        // No id is set on this entity. The colour is kept both as the source string and as the int
        // that Color.parseColor returns.
        AttrsColor attrsColor=new AttrsColor();
        Gson gson=MyApp.gson;
        JsonObject obj=gson.fromJson(str,JsonObject.class);
        attrsColor.setColorStr(obj.get("color").getAsString());
        attrsColor.setColor(Color.parseColor(obj.get("color").getAsString()));
        attrsColor.setName(obj.get("name").getAsString());
        MyApp.daoSession.getAttrsColorDao().insertOrReplace(attrsColor);
    }
    public static void InsertSlot(String str){
        Slot slot=new Slot();
        Gson gson=MyApp.gson;
        JsonObject obj=gson.fromJson(str,JsonObject.class);
        // The slot id is the index of the name in AttrsUnit.EquipmentType. If no entry matches,
        // the id stays null.
        Long id=null;
        for(int i=0;i< AttrsUnit.EquipmentType.length;i++)
            if(AttrsUnit.EquipmentType[i].equals(obj.get("name").getAsString())){
                id=(long) i;
                break;
            }
        slot.setId(id);
        slot.setMd5(obj.get("md5").getAsString());
        JsonArray base=new JsonArray();
        JsonArray condition=new JsonArray();
        JsonArray add=new JsonArray();
        JsonArray pro=new JsonArray();
        JsonArray array=obj.getAsJsonArray("data");
        // This swaps the rows into columns. Each row [base, add, condition, pro] adds one element
        // to each of four parallel arrays. For example, rows [[b1,a1,c1,p1],[b2,a2,c2,p2]] give
        // base [b1,b2] and add [a1,a2]. Note that position 1 goes to add and position 2 to
        // condition.
        for(int i=0;i<array.size();i++){
            JsonArray row=array.get(i).getAsJsonArray();
            base.add(row.get(0));
            add.add(row.get(1));
            condition.add(row.get(2));
            pro.add(row.get(3));
        }
        slot.setBase(base);
        slot.setAdd(add);
        slot.setCondition(condition);
        slot.setPro(pro);
        MyApp.daoSession.getSlotDao().insertOrReplace(slot);
    }
    public static void InsertSyn(String str){
        Gson gson=MyApp.gson;
        // The input is a bare array, not an envelope: id, condition, type. Unlike the other Insert
        // methods it has no md5, and it is stored with insert instead of insertOrReplace.
        JsonArray arr=gson.fromJson(str,JsonArray.class);
        Synthesis synthesis=new Synthesis();
        synthesis.setId(arr.get(0).getAsLong());
        synthesis.setCondition(arr.get(1).getAsJsonArray());
        synthesis.setType(arr.get(2).getAsInt());
        MyApp.daoSession.getSynthesisDao().insert(synthesis);
    }
    public static void InsertShop(String str){
        Gson gson=MyApp.gson;
        JsonObject obj=gson.fromJson(str,JsonObject.class);
        Shop shop=new Shop();
        shop.setId(obj.get("id").getAsLong());
        // These fields sit at the top level of the JSON. "oth" is stored through setAttrs, and
        // price and oth are read with getAsJsonArray, so a missing key gives null there.
        shop.setPrice(obj.getAsJsonArray("price"));
        shop.setAttrs(obj.getAsJsonArray("oth"));
        shop.setGid(obj.get("gid").getAsInt());
        shop.setType(obj.get("tp").getAsInt());
        shop.setPro(obj.get("pro").getAsInt());
        shop.setNum(obj.get("num").getAsJsonArray());
        shop.setMd5(obj.get("md5").getAsString());
        MyApp.daoSession.getShopDao().insertOrReplace(shop);
    }
    /**
     * Returns null when getData finds no row, since greenDAO's load returns null for an unknown
     * key, or when the table has no case here. Otherwise each entity table returns the md5 string
     * stored with the record.
     */
    public static Object getMd5(Long id, String table){
        Object object=getData(id,table);
        if(object==null)
            return null;
        switch (table) {
            case "monster":
                return ((Monster) object).getMd5();
            case "map":
                return ((MapInfo) object).getMd5();
            case "equipment":
                return ((Equipment) object).getMd5();
            case "goods":
                return ((Goods) object).getMd5();
            case "suit":
                return ((Suit) object).getMd5();
            case "effect":
                return ((Effect) object).getMd5();
            case "skill":
                return ((Skill) object).getMd5();
            case "mission":
                return ((Mission) object).getMd5();
            case "attr_convert":
                return ((AttrsConvert) object).getMd5();
            case "plane_at":
                return ((PlaneAt) object).getMd5();
            case "appa":
                return ((Appa) object).getMd5();
            case "environment":
                return ((Environment) object).getMd5();
            case "vm":
                return ((VendingMachine) object).getMd5();
            case "body":
                return ((BodyData) object).getMd5();
            case "text":
                return ((Text) object).getMd5();
            case "shop":
                return ((Shop) object).getMd5();
            case "slot":
                return ((Slot) object).getMd5();
            case "sign":
            case "color":
                //these tables keep only a version string on App
                return object;
        }
        // This is reached for names without a case, such as "syn".
        return null;
    }
    /**
     * Each entity table loads by primary key through its own DAO. The result is typed Object, so
     * callers must cast by table name, as getMd5 does.
     */
    public static Object getData(Long id, String table){
        switch (table) {
            case "monster":
                return MyApp.daoSession.getMonsterDao().load(id);
            case "map":
                return MyApp.daoSession.getMapInfoDao().load(id);
            case "equipment":
                return MyApp.daoSession.getEquipmentDao().load(id);
            case "goods":
                return MyApp.daoSession.getGoodsDao().load(id);
            case "suit":
                return MyApp.daoSession.getSuitDao().load(id);
            case "effect":
                return MyApp.daoSession.getEffectDao().load(id);
            case "skill":
                return MyApp.daoSession.getSkillDao().load(id);
            case "mission":
                return MyApp.daoSession.getMissionDao().load(id);
            case "attr_convert":
                return MyApp.daoSession.getAttrsConvertDao().load(id);
            case "plane_at":
                return MyApp.daoSession.getPlaneAtDao().load(id);
            case "appa":
                return MyApp.daoSession.getAppaDao().load(id);
            case "environment":
                return MyApp.daoSession.getEnvironmentDao().load(id);
            case "vm":
                return MyApp.daoSession.getVendingMachineDao().load(id);
            case "body":
                return MyApp.daoSession.getBodyDataDao().load(id);
            case "text":
                return MyApp.daoSession.getTextDao().load(id);
            case "shop":
                return MyApp.daoSession.getShopDao().load(id);
            case "color":
                // These two cases ignore id and read from the App row with id 1, the one InsertApp
                // stores. They throw NullPointerException if that row is absent.
                return MyApp.daoSession.getAppDao().load(1L).getColor_v();
            case "sign":
                return MyApp.daoSession.getAppDao().load(1L).getSign_v();
            case "slot":
                return MyApp.daoSession.getSlotDao().load(id);
        }
        // An unknown table name returns null without touching the database.
        return null;
    }
    public static String getText(String name){
        // The lookup is a raw WHERE on the NAME column. If no row has that name, get(0) on the
        // empty list throws IndexOutOfBoundsException. If several rows match, the first one
        // returned wins.
        return MyApp.daoSession.getTextDao().queryRaw("where NAME=?",name).get(0).getContent();
    }
}
