/*
 * Builds the display and stat data for one piece of equipment and applies or removes its stats on
 * the player. CreateEquipmentAttrs loads the equipment record and lookup tables through
 * MyApp.daoSession. It computes each base and extra attribute as a scaled value plus enhancement
 * and slot bonuses, adds suit bonuses for top-quality pieces, and sums a combat power score.
 * WearOrTake checks wear conditions and swaps the slot's current piece, then calls
 * EquipmentAttrsCom. That method rebuilds the attribute object and pushes every entry into
 * MyApp.playerAttack with an add or subtract flag. Most methods read global state in MyApp, so the
 * player's equipment and slot levels must be loaded first.
 */
package com.example.bodymnq.player;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.data.PlaneAtData;
import com.example.bodymnq.database.PlaneAt;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EquipmentUnit {
    /**
     * Returns a JsonObject keyed by display labels: name, enhancement, level/realm requirement,
     * colour, quality, slot, base, extra and suit attributes, and combat power. It may also
     * overwrite equipmentData's bonus when that bonus lies outside its quality range.
     */
    public static JsonObject CreateEquipmentAttrs(Long equipmentId, EquipmentData equipmentData){
        JsonObject Equipment_Attrs = new JsonObject();
        com.example.bodymnq.database.Equipment equipment = MyApp.daoSession.getEquipmentDao().load(equipmentId);
        JsonArray qualityRows = MyApp.daoSession.getAttrsConvertDao().load(AttrsUnit.GetAttrsIndexLong("装备品质")).getData();
        // The last row of the quality table is the top quality, and only that quality shows the
        // suit name and gets suit attributes below.
        Equipment_Attrs.addProperty("名称",equipmentData.getStrength() == qualityRows.size() - 1 ? equipment.getSuitName() : equipment.getName());
        Equipment_Attrs.addProperty("强化",equipmentData.getIntensify());
        //超出品质范围时重新随机加成
        JsonArray array = qualityRows.get(equipmentData.getStrength()).getAsJsonArray().get(0).getAsJsonArray();
        if(equipmentData.getAdd() > array.get(1).getAsDouble() || equipmentData.getAdd() < array.get(0).getAsDouble()){
            double max = array.get(1).getAsDouble();
            double min = array.get(0).getAsDouble();
            equipmentData.setAdd((new Random().nextDouble() * (max - min)) + min);
        }
        // Condition entries are [attrIndex, value] pairs. Only level and realm entries become
        // display properties, and any other kind is ignored.
        for(int i = 0;i < equipment.getCondition().size(); i++){
            JsonArray AttrsCondition_Data = equipment.getCondition().get(i).getAsJsonArray();
            String Attrs_Name = AttrsUnit.Attrs[equipment.getCondition().get(i).getAsJsonArray().get(0).getAsInt()];
            switch (Attrs_Name){
                case "等级":
                    Equipment_Attrs.addProperty("等级","Lv" + AttrsCondition_Data.get(1).getAsString());
                    break;
                case "境界":
                    JsonArray pla = AttrsCondition_Data.get(1).getAsJsonArray();
                    Equipment_Attrs.addProperty("境界",AttrsUnit.GetPlaneAtStr(pla));
                    break;
            }
        }
        Equipment_Attrs.addProperty("颜色", AttrsUnit.EquipmentStrengthColor[equipmentData.getStrength()]);
        Equipment_Attrs.addProperty("品质",AttrsUnit.EquipmentStrengthStr[equipmentData.getStrength()]);
        Equipment_Attrs.addProperty("部位",AttrsUnit.EquipmentType[equipment.getType()]);
        JsonObject ForceAttrs = new JsonObject();
        // Each base attribute is value × (1 + bonus) when multipliable, then enhancement and slot
        // bonuses are added. For example, 100 with bonus 0.2 gives 120; an enhancement factor of
        // 0.5 adds 60 and a slot ratio of 0.1 adds 12, for 192.
        for(int i = 0;i < equipment.getBase().size();i++){
            JsonArray BaseAttrs_Data = equipment.getBase().get(i).getAsJsonArray();
            String Attrs_Name = AttrsUnit.Attrs[BaseAttrs_Data.get(0).getAsInt()];
            double Attrs_Value = BaseAttrs_Data.get(1).getAsDouble();
            if(AttrsUnit.IsCanMulAttrs(Attrs_Name)){
                Attrs_Value *= 1 + equipmentData.getAdd();
            }
            ForceAttrs.addProperty(Attrs_Name, AddForce(equipmentData.getIntensify(),Attrs_Value,Attrs_Name) + Attrs_Value + AddSlot(true,equipment.getType(),Attrs_Name,Attrs_Value));
        }
        Equipment_Attrs.add("基础属性",ForceAttrs);
        // Combat power starts from 0 with the base attributes, and later blocks add to this
        // running total.
        double ZDL = ZdlCom(ForceAttrs,0,false);
        JsonObject AddAttrs = new JsonObject();
        // Extra attributes follow the same formula as base ones, but the slot bonus comes from the
        // slot table's extra list instead of its base list.
        for(int i = 0;i < equipmentData.getAddAttrs().size();i++){
            String Attrs_Name = AttrsUnit.Attrs[equipmentData.getAddAttrs().get(i).getAsJsonArray().get(0).getAsInt()];
            double Attrs_Value = equipmentData.getAddAttrs().get(i).getAsJsonArray().get(1).getAsDouble();
            if(AttrsUnit.IsCanMulAttrs(Attrs_Name)){
                Attrs_Value *= 1 + equipmentData.getAdd();
            }
            AddAttrs.addProperty(Attrs_Name, AddForce(equipmentData.getIntensify(),Attrs_Value,Attrs_Name) + Attrs_Value + AddSlot(false,equipment.getType(),Attrs_Name,Attrs_Value));
        }
        // The extra block is only stored, and only scored, when it has at least one key.
        if(AddAttrs.keySet().iterator().hasNext()){
            ZDL = ZdlCom(AddAttrs,ZDL,false);
            Equipment_Attrs.add("附加属性",AddAttrs);
        }
        // Each suit entry becomes [raw value, display text, required piece count, currently worn
        // count for this suit]. For effects, the display text is the effect's alias.
        if(equipmentData.getStrength() == qualityRows.size() - 1){
            JsonObject suit = new JsonObject();
            int num = MyApp.playerData.getEquip().GetSuitNum(equipment.getSuitId());
            JsonArray suitData = MyApp.daoSession.getSuitDao().load(equipment.getSuitId()).getData();
            for (int i = 0; i < suitData.size(); i++) {
                JsonArray AttrsData = suitData.get(i).getAsJsonArray();
                JsonArray data = new JsonArray();
                String name = AttrsUnit.Attrs[AttrsData.get(0).getAsInt()];
                if(name.equals("特效")){
                    data.add(AttrsData.get(1));
                    data.add(MyApp.daoSession.getEffectDao().load(AttrsData.get(1).getAsLong()).getAlias());
                }
                else{
                    data.add(AttrsData.get(1));
                    data.add(AttrsData.get(1).getAsString());
                }
                data.add(AttrsData.get(2));
                data.add(num);
                if(!name.equals("特效")){
                    suit.add(name, data);
                }
                else {
                    // Effect keys get the effect id appended, so two effects in one suit don't
                    // overwrite each other under the same key.
                    suit.add(name + AttrsData.get(1).getAsString(), data);
                }
            }
            // Suit bonuses are scored from element 0 of each array, whatever the worn count is.
            ZDL = ZdlCom(suit,ZDL,true);
            Equipment_Attrs.add("套装属性",suit);
        }
        //战力
        Equipment_Attrs.addProperty("战斗力", AttrsUnit.GetAttrsStr("战斗力",""+Math.max(ZDL,1)));
        return Equipment_Attrs;
    }
    /**
     * Grows a value across realms. array is [realm index, layer] and name selects the constants.
     * The value "-1" is a sentinel meaning a constant is not used. When seed stays "-1", the loop
     * is skipped and name2 is returned, squared and scaled by ATK if ATK is set.
     */
    private static String ComAttrs(JsonArray array,String name,String name2){
        JsonElement value = array.get(0);
        JsonElement data1 = array.get(1);
        String value1 = name2;
        String seed = "3";//每次累加的基础值
        String ATK = "0.1";//最终平方系数
        String Multiple = "1.5";//每个境界对累计值的乘数
        String Multiple2 = "2";//每个境界对基础值的乘数
        switch (name){
            case "命中":
            case "闪避":
                seed = "1";
                Multiple = "2";
                ATK = "-1";
                break;
            case "技巧":
                seed = "0.5";
                Multiple2 = "1.5";
                ATK = "-1";
                break;
            case "暴伤":
                Multiple2 = "1.6";
                seed = "0.1";
                ATK = "-1";
                break;
            case "气血":
                ATK = "0.8";
                seed = "-1";
                Multiple = "-1";
                Multiple2 = "-1";
                break;
            case "物攻":
                ATK = "0.5";
                seed = "-1";
                Multiple = "-1";
                Multiple2 = "-1";
                break;
            case "物防":
                ATK = "0.25";
                seed = "-1";
                Multiple = "-1";
                Multiple2 = "-1";
                break;
            case "魔力":
                ATK = "0.4";
                seed = "-1";
                Multiple = "-1";
                Multiple2 = "-1";
                break;
            case "魔攻":
                ATK = "0.2";
                seed = "-1";
                Multiple = "-1";
                Multiple2 = "-1";
                break;
            case "魔防":
                seed = "-1";
                Multiple = "-1";
                Multiple2 = "-1";
                break;
            case "气血恢复":
                Multiple = "4";
                Multiple2 = "3";
                seed = "5";
                ATK = "-1";
                break;
            case "物攻加成":
            case "物防加成":
            case "魔攻加成":
            case "魔防加成":
                Multiple = "2.2";
                seed = "0.2";
                ATK = "-1";
                break;
            case "魔力恢复":
                Multiple = "3.5";
                Multiple2 = "2.6";
                ATK = "-1";
                break;
            default:
                seed = "-1";
                ATK = "-1";
                Multiple = "-1";
                Multiple2 = "-1";
        }
        // For each realm i up to the current one, the running value and the step are first
        // multiplied. Then the step is added once per layer plus one, since n runs inclusively.
        // For 命中 at realm 0, layer 1, the value becomes 0×2 = 0 and the step 1×2 = 2. Adding 2
        // twice gives "4".
        if(!seed.equals("-1")){
            value1 = "0";
            for(int i = 0;i <= value.getAsInt(); i++){
                value1 = BigDecimalUnit.mul10(value1, Multiple);
                seed = BigDecimalUnit.mul10(seed, Multiple2);
                //当前境界只累加到已达到的层数
                for(int n = 0;n <= (i == value.getAsInt() ? data1.getAsInt() : MyApp.daoSession.getPlaneAtDao().load(Long.parseLong(i + "")).getData().size());n++){
                    value1 = BigDecimalUnit.add10(value1, seed);
                }
            }
        }
        // With ATK set, the result is value × (value × ATK), e.g. 10 with ATK 0.5 gives 50.
        return !ATK.equals("-1") ? BigDecimalUnit.mul10(value1, BigDecimalUnit.mul10(value1, ATK)) : value1;
    }
    /**
     * data is [PlaneAt id, layer index]. Gains only raise attributes already present in BaseAttrs,
     * so no new keys are created.
     */
    private static void ComPlaneAtAddAttrs(int index,JsonArray data,JsonObject BaseAttrs){
        PlaneAt planeAt = MyApp.daoSession.getPlaneAtDao().load(data.get(0).getAsLong());
        PlaneAtData planeAtData = planeAt.getData().get(data.get(1).getAsInt());
        Long Power = AttrsUnit.GetAttrsIndexLong("力量");
        Long SpiritPower = AttrsUnit.GetAttrsIndexLong("精神力");
        AttrsUnit.GetPlaneAtUpAttrs(data,UpAttrs->{
            //判断这些升级属性是不是已存在
            if (UpAttrs.get(0).getAsLong() != Power && UpAttrs.get(0).getAsLong() != SpiritPower && !BaseAttrs.has(AttrsUnit.Attrs[UpAttrs.get(0).getAsInt()]))return;
            String NowAttrsName = AttrsUnit.Attrs[UpAttrs.get(0).getAsInt()];
            String NowAttrsValue = UpAttrs.get(1).getAsString();
            //检测是否为 需要换算的属性
            if(AttrsUnit.IsNeedCalAttrs(NowAttrsName)){
                JsonArray ConvertData = MyApp.daoSession.getAttrsConvertDao().load(UpAttrs.get(0).getAsLong()).getData();
                for(int n = 0;n < ConvertData.size(); n++){
                    JsonArray ConvertAttrs = ConvertData.get(n).getAsJsonArray();
                    String AttrsName = AttrsUnit.Attrs[ConvertAttrs.get(0).getAsInt()];
                    if(BaseAttrs.has(AttrsName)){
                        BaseAttrs.addProperty(AttrsName, BigDecimalUnit.add10(
                                BigDecimalUnit.mul10(ConvertAttrs.get(1).getAsString(),NowAttrsValue)
                                ,BaseAttrs.get(AttrsName).getAsString()));
                    }
                }
            }else{
                if(BaseAttrs.has(NowAttrsName)){
                    BaseAttrs.addProperty(NowAttrsName,BigDecimalUnit.add10(BaseAttrs.get(NowAttrsName).getAsString(),NowAttrsValue));
                }
            }
        });
        // Applies the selected layer's level attributes under the guard below. Here converted
        // gains scale the ratio by index instead of by the attribute value, using double
        // arithmetic.
        for(int i = 0;i < planeAtData.getLvAttrs().size();i++){
            Long AttrsIndex = planeAtData.getLvAttrs().get(i).getAsJsonArray().get(0).getAsLong();
            String Attrs_Name = AttrsUnit.Attrs[planeAtData.getLvAttrs().get(i).getAsJsonArray().get(0).getAsInt()];
            if(AttrsIndex.equals(Power) && AttrsIndex.equals(SpiritPower) && BaseAttrs.has(Attrs_Name)) {
                String Attrs_Value = planeAtData.getLvAttrs().get(i).getAsJsonArray().get(1).getAsString();
                if (AttrsUnit.IsNeedCalAttrs(Attrs_Name)) {
                    JsonArray ConvertData = MyApp.daoSession.getAttrsConvertDao().load(AttrsIndex).getData();
                    for (int n = 0; n < ConvertData.size(); n++) {
                        JsonArray ConvertAttrs = ConvertData.get(n).getAsJsonArray();
                        String AttrsName = AttrsUnit.Attrs[ConvertAttrs.get(0).getAsInt()];
                        if (BaseAttrs.has(AttrsName)) {
                            BaseAttrs.addProperty(AttrsName, ConvertAttrs.get(1).getAsDouble() * index + BaseAttrs.get(AttrsName).getAsDouble());
                        }
                    }
                } else {
                    if (BaseAttrs.has(Attrs_Name)) {
                        BaseAttrs.addProperty(Attrs_Name, BigDecimalUnit.add10(BaseAttrs.get(Attrs_Name).getAsString(),Attrs_Value));
                    }
                }
            }
        }
    }
    /**
     * Toggles wearing: an unworn item is put on, a worn one has its stats subtracted. Conditions
     * are only checked when putting an item on, so a worn item can always be taken off.
     */
    public static void WearOrTake(PackItem packItem){
        com.example.bodymnq.database.Equipment equipment = MyApp.daoSession.getEquipmentDao().load(packItem.getId());
        boolean worn = MyApp.playerData.getEquip().CheckIsWear(packItem.getKey());
        if(!AttrsUnit.CompareCondition(equipment.getCondition())&& !worn){
            // The toast needs an activity, so without one the refusal is silent.
            if(MyApp.activity != null){
                //显示无法装备
                Unit.Toast(Unit.SetInfo("条件不足无法装备","#ff0000"),1000);
            }
            return;
        }
        Unit.ComFlag flag = !worn ? Unit.ComFlag.Add : Unit.ComFlag.Sub;
        if(!worn){
            // The slot index comes from the equipment type, and any piece already in that slot is
            // taken off before the new one goes in.
            int index = MyApp.playerData.getEquip().getIndex(equipment.getType());
            if(MyApp.playerData.getEquip().hasIn(index)){
                MyApp.playerData.getEquip().takeEquip(index);
            }
            MyApp.playerData.getEquip().wearEquip(packItem,index);
        }
        // A null suit list marks this as a single change rather than a batch recalculation.
        EquipmentAttrsCom(packItem,flag,null);
        Unit.UpdateTop();
    }
    /**
     * flag chooses whether the stats are added or subtracted. suits is non-null during a batch
     * recalculation and null for a single wear/remove.
     */
    public static void EquipmentAttrsCom(PackItem packItem, Unit.ComFlag flag, List<Long> suits){
        // Only in batch mode is a piece that no longer meets its conditions moved back to the pack
        // and its slot cleared, with no stats applied. If the pack is full, it returns with
        // nothing changed.
        if(!AttrsUnit.CompareCondition(MyApp.daoSession.getEquipmentDao().load(packItem.getId()).getCondition()) && suits != null){
            //判断 容量是否不够
            if(MyApp.playerData.getPack().size() == MyApp.playerData.getPackMax())return;
            int index = MyApp.playerData.getEquip().GetEquipIndex(packItem);
            //条件不符合
            MyApp.playerData.getPack().add(packItem);
            MyApp.playerData.getEquip().setEquip(index,null);
            return;
        }
        JsonObject Attrs = EquipmentUnit.CreateEquipmentAttrs(packItem.getId(),packItem.getEquipmentData());
        List<JsonObject> AttrsObjs = new ArrayList<>();
        AttrsObjs.add(Attrs.getAsJsonObject("基础属性"));
        if(Attrs.has("附加属性")){
            AttrsObjs.add(Attrs.getAsJsonObject("附加属性"));
        }
        // suits collects the suit ids already handled in this batch, so each suit's bonuses are
        // applied once however many pieces are worn. Only a piece with suit attributes marks its
        // suit handled. With null, suit bonuses are always considered.
        boolean applySuit = suits!= null ? !suits.contains(packItem.getSuitId()) : true;
        if(applySuit && suits != null && Attrs.has("套装属性")){
            suits.add(packItem.getSuitId());
        }
        if(Attrs.has("套装属性") && applySuit){
            JsonObject JsonObj = Attrs.getAsJsonObject("套装属性");
            JsonObject Suits = new JsonObject();
            for(String key : JsonObj.keySet()){
                JsonArray data = JsonObj.get(key).getAsJsonArray();
                // Element 3 is the worn count and element 2 the required count. A single change
                // applies a bonus only at the exact threshold, while a batch applies every bonus
                // whose threshold is reached.
                int compareValue = Integer.compare(data.get(3).getAsInt(), data.get(2).getAsInt());
                if ((suits == null && compareValue == 0) || (suits != null && compareValue >= 0)){
                    //特效
                    if(key.startsWith("特效")){
                        Suits.add(key,data.get(0));
                    }else{
                        Suits.add(key,data.get(1));
                    }
                }
            }
            AttrsObjs.add(Suits);
        }
        for(JsonObject jsonObject : AttrsObjs){
            for(String key : jsonObject.keySet()){
                // Every effect key maps back to the single "特效" attribute index, while its value
                // carries which effect it is.
                int AttrsIndex = AttrsUnit.GetAttrsIndexInt(key.startsWith("特效") ? "特效" : key);
                AttrsUnit.SetAttackAttrsValue(AttrsIndex, MyApp.playerAttack, AttrsUnit.AttackAttrsValueType.All
                        , jsonObject.get(key).getAsString(), flag);
            }
        }
    }
    //计算战斗力
    private static double ZdlCom(JsonObject BaseAttrs,double ZDL,boolean isSuit){
        JsonArray weights = MyApp.daoSession.getAttrsConvertDao().load(AttrsUnit.GetAttrsIndexLong("战力")).getData();
        for(int x = 0;x < weights.size();x++){
            String attr = AttrsUnit.Attrs[weights.get(x).getAsJsonArray().get(0).getAsInt()];
            double weight = weights.get(x).getAsJsonArray().get(1).getAsDouble();
            if(BaseAttrs.has(attr)){
                ZDL += weight * (isSuit ? BaseAttrs.get(attr).getAsJsonArray().get(0).getAsDouble() : BaseAttrs.get(attr).getAsDouble());
            }
        }
        return ZDL;
    }
    //类型 属性 值
    private static double AddSlot(boolean Is_BaseAttrs,int Type,String Attrs_Name,double Attrs_Value){
        // GetSlot returns the slot's level, where 0 means no level and yields no bonus. Level L
        // uses row L−1, so level 3 reads row 2.
        JsonArray bonuses = Is_BaseAttrs ? MyApp.daoSession.getSlotDao().load(Type + 0L).getBase() : MyApp.daoSession.getSlotDao().load(Type + 0L).getAdd();
        if(MyApp.playerData.getEquip().GetSlot(Type)-1==-1)return 0;
        JsonArray data = bonuses.get(MyApp.playerData.getEquip().GetSlot(Type)-1).getAsJsonArray();
        // The first entry matching the attribute name wins, and the bonus is its ratio times the
        // already scaled value.
        for(int x = 0;x < data.size();x++){
            JsonArray entry = data.get(x).getAsJsonArray();
            if(AttrsUnit.Attrs[entry.get(0).getAsInt()].equals(Attrs_Name)){
                return entry.get(1).getAsDouble() * Attrs_Value;
            }
        }
        return 0.0;
    }
    //强化等级 值 属性
    private static double AddForce(int Intensify, double seed, String Attrs_Name){
        //读取
        JsonArray array = MyApp.daoSession.getAttrsConvertDao().load(AttrsUnit.GetAttrsIndexLong("装备强化")).getData();
        double firstSeed = array.get(Intensify).getAsJsonArray().get(0).getAsDouble();
        if(AttrsUnit.IsCanMulAttrs(Attrs_Name)){
            seed *= firstSeed;
        }else{
            return 0;
        }
        return seed;
    }
}
