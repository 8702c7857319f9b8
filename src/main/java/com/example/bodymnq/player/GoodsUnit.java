/*
 * Manages the player's pack (MyApp.playerData.getPack()) and what happens when goods are used. Use
 * checks a goods row's conditions, takes the required items and equipment only after every check
 * passes, applies each effect entry through UseGet, and then removes the used count from the pack.
 * UseGet sends one effect entry to experience, gold, timed bonuses, missions, skills, levels,
 * restoration or new pack items. New items go either through AutoRecover, which handles mission
 * hand-in and auto recycling, or straight into Add. Add, Sub, Has and the lookups all read and
 * change the same shared pack list, and they drop null entries through CheckPack as they go.
 * Equipment pieces get a random quality tier and random extra attributes, and the PackFull family
 * predicts slot use before a gift or chest is opened.
 */
package com.example.bodymnq.player;

import android.content.Context;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.attack.AttackSkill;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.data.SkillData;
import com.example.bodymnq.data.SkillSaveData;
import com.example.bodymnq.database.Equipment;
import com.example.bodymnq.database.Goods;
import com.example.bodymnq.database.Skill;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GoodsUnit {

    /**
     * Outcome of Use: Has means the used entry still holds items, NoHas that it was emptied and
     * removed, Failed that a condition was not met and nothing was taken, and Full or WillFull
     * that a gift or chest would not fit.
     */
    public enum UseResult{
        Has,NoHas,Failed,Full,WillFull;
    }
    /**
     * Overload that passes the entry's id; it does not look at the entry's count.
     */
    public static UseResult Use(PackItem packItem, int num){
        return Use(packItem.getId(), num);
    }
    //使用物品，使用失败不消耗
    public static UseResult Use(Long id,int num) {

        // -1 is the value GetGoodsId returns for an unknown name, so it is rejected before any
        // lookup.
        if(id==-1)return UseResult.Failed;
        Goods goods=MyApp.daoSession.getGoodsDao().load(id);
        // 如果不是技能书
        if(!AttrsUnit.GoodsType[goods.getType()].equals("技能书")){
            // 且是礼包或宝箱
           if(AttrsUnit.GoodsType[goods.getType()].equals("礼包")||AttrsUnit.GoodsType[goods.getType()].equals("宝箱")){
               // Only gift packs and chests, whose use fills the pack, check pack space before use.
               PackStatus status= PackFull(id,num);
               // Empty falls through, so use goes on.
               switch (status){
                   case WillFull:return UseResult.WillFull;
                   case Full:return UseResult.Full;
              }

           }
        }
        //条件
        JsonArray conditions=goods.getCondition();
        //消耗道具条件
        JsonArray needDataPack=new JsonArray();
        //消耗装备条件
        JsonArray needGoodsPack=new JsonArray();
        //判断条件是否达成
        for(int ii=0;ii<goods.getCondition().size();ii++){
            // Each condition is [attrIndex, value]; the attribute name found at that index picks
            // the check.
            JsonArray condition=conditions.get(ii).getAsJsonArray();
            //每条条件
            switch (AttrsUnit.Attrs[condition.get(0).getAsInt()]){
                case "等级":
                case "力量":
                case "精神力":
                    // Values are compared as decimal strings, and the player's value must be at
                    // least the required one; level 12 against "10" passes.
                    boolean is=BigDecimalUnit.compare(
                            AttrsUnit.GetPlayerDataValue(AttrsUnit.Attrs[condition.get(0).getAsInt()])+"",
                            condition.get(1).getAsString())
                            >=0;
                    if(!is){
                        //不足条件 无法消费直接结束
                        return UseResult.Failed;
                    }
                    break;
                case "技能":
                    // A skill condition fails if the skill is already in the combat skill list or
                    // if the skill's own learning condition is not met.
                    Long skill=condition.get(1).getAsLong();
                    if(
                            //重复学习
                            MyApp.playerAttack.skill.has(skill)){
                        Unit.Toast(Unit.SetInfoNoBr("技能已学习","#ffffff"));
                       return UseResult.Failed;
                    }else{
                        // Only the first SkillData entry's condition gates learning.
                        Skill skillDataBase=MyApp.daoSession.getSkillDao().load(skill);
                        SkillData skillData=skillDataBase.getData().get(0);
                        //次条件是否达成
                        boolean skillC=AttrsUnit.CompareCondition(skillData.getCondition());
                        if(!skillC){
                            Unit.Toast(Unit.SetInfoNoBr("条件不足无法学习","#ff0000"));
                           return UseResult.Failed;
                        }
                    }
                    break;
                case "道具":
                    // The value is itself [goodsId, countPerUse], so the total needed is
                    // countPerUse times num; 2 per use with num 3 needs 6 held.
                    condition=condition.get(1).getAsJsonArray();
                    boolean has=CompareGoodsNum(condition.get(0).getAsLong(),condition.get(1).getAsInt()*num);
                    if(has){
                       // The condition is only recorded here; nothing is taken until every
                       // condition has passed, so a failed use costs nothing.
                       needDataPack.add(condition);
                    }else{
                        return UseResult.Failed;
                    }
                    break;
                case "装备":
                    condition=condition.get(1).getAsJsonArray();
                    // Each equipment entry with the matching id adds one copy of the condition, so
                    // needGoodsPack ends with one element per matching piece, added up across
                    // several equipment conditions.
                    has=false;
                    for(int i=0;i< MyApp.playerData.getPack().size();i++){
                        PackItem item=MyApp.playerData.getPack().get(i);
                        // A null entry is removed by CheckPack, and i steps back so the entry that
                        // moved into its slot is checked next.
                        if(!CheckPack(item)){
                            //消除无效
                            i--;
                            continue;
                        }
                        if(item.getId().equals(condition.get(0).getAsLong())&&AttrsUnit.GoodsType[item.getType()].equals("装备")){
                            needGoodsPack.add(condition);
                            has=true;
                        }
                    }
                    // With num 2 and three matching pieces the list has 3 elements and use goes
                    // on; with one piece it fails.
                    if(!has || needGoodsPack.size()< num){
                        return UseResult.Failed;
                    }

                    break;
                case "境界":
                    // The realm condition is the inner array at data[1], checked by ComparePla.
                    if(!AttrsUnit.ComparePla(condition.get(1).getAsJsonArray())){
                        return UseResult.Failed;
                    }
                    break;
            }
        }
        //道具消耗
        for(int i=0;i<needDataPack.size();i++){
            // Each recorded item condition is charged countPerUse * num, the same amount checked
            // above.
            JsonArray need=needDataPack.get(i).getAsJsonArray();
           Sub(need.get(0).getAsLong(),need.get(1).getAsInt()*num);
        }
        //装备消耗
        for(int i=0;i<num&&i<needGoodsPack.size();i++){
            // One matching piece is taken for each item used.
            EquipmentSub(GetHasGoods(needGoodsPack.get(i).getAsJsonArray().get(0).getAsLong(),AttrsUnit.GetGoodsType("装备")));
        }
        // Effects are applied with user=false, so new items pass through AutoRecover, and with the
        // goods' own type, so gift packs take UseGet's gift branch.
        JsonArray effect=goods.getData();
        for(int ii=0;ii<effect.size();ii++){
            JsonArray data=effect.get(ii).getAsJsonArray();
            UseGet(data,goods.getType(),num,false);
        }

        // The used item is taken last, after its effects; Sub expects a non-equipment entry with
        // this id to be in the pack.
        boolean emptied=Sub(id,num);
        return emptied?UseResult.NoHas:UseResult.Has;
    }

    /**
     * Applies one effect entry [attrIndex, value, extra] num times' worth. goodType is the source
     * goods type, and user=true sends new items straight to Add instead of AutoRecover.
     */
    public static void UseGet(JsonArray data,int goodType,int num,boolean user){
        String type;
        if(goodType!=-1){
            // goodType -1 leaves type empty, which sends item and equipment entries to the general
            // GoodsGet branch.
            type=AttrsUnit.GoodsType[goodType];
        }else{
            type="";
        }
        //增加类型
        int addWho=-1;
        // Timed and restoration entries are applied inside this switch and leave addWho at -1;
        // other cases set a code that the second switch handles.
        switch (AttrsUnit.Attrs[data.get(0).getAsInt()]){
            // A value "5@" with num 2 adds 60*60*1000*5*2 = 36,000,000 ms of timed experience; the
            // int 3,600,000 is widened by the long parse, so the product is a long.
            case "经验":
                //时间类型经验
                if(data.get(1).getAsString().endsWith("@")){
                    // 小时为单位
                    MyApp.playerData.getAdInfo().AddExpTime(60*60*1000* Long.parseLong(data.get(1).getAsString().replace("@","")) *num);
                }else{
                    //普通经验
                    addWho=4;
                }
                break;
            // Same hour-to-millisecond rule as experience, feeding the gold timer.
            case "金币":
                //时间类型金币
                if(data.get(1).getAsString().endsWith("@")){
                    // 小时为单位
                    MyApp.playerData.getAdInfo().AddGoldTime(60*60*1000* Long.parseLong(data.get(1).getAsString().replace("@","")) *num);
                }else{
                    //普通金币
                    addWho=7;
                }
                break;
            case"任务":
                addWho=0;
                break;
            case "技能":
                addWho=2;
                break;
            case "元能":
                addWho=1;
                break;
            case "道具":
                addWho=6;
                break;
            case "装备":
                addWho=5;
                break;
            case"等级":
               addWho=3;
                break;
            case "魔力恢复":
            case "气血恢复":
                // Restoration adds to the current value of 气血 or 魔力 on MyApp.playerAttack, chosen
                // by the entry's own attribute name.
                String attr=null;
                //气血还是魔力
                if(AttrsUnit.Attrs[data.get(0).getAsInt()].equals("气血恢复")){
                    attr="气血";
                }else{
                    attr="魔力";
                }
               String value=data.get(1).getAsString();
               //基于最大值
               double amount=0;
               // A trailing % scales the maximum: "50%" with a maximum of 2000 gives 1000 per
               // item, so num 3 adds 3000.
               if(value.endsWith("%")){
                   value=value.substring(0,value.length()-1);
                   amount= AttrsUnit.GetAttackAttrsValue(attr,MyApp.playerAttack, AttrsUnit.AttackAttrsValueType.Max)*(Float.parseFloat(value)/100);
               }else{
                   //实际值
                   amount=Double.parseDouble(value);
               }
               // The amount is passed as a string with ComFlag.Add, multiplied by num.
               AttrsUnit.SetAttackAttrsValue(attr,MyApp.playerAttack, AttrsUnit.AttackAttrsValueType.Now,amount*num+"", Unit.ComFlag.Add);
                break;
        }
        switch (addWho){
            case -1:break;
            // Plain experience, gold (7) and 元能 (1) all add value*num to the player attribute
            // chosen by data[0].
            case 4:
                //普通经验值直接走属性
                AttrsUnit.SetPlayerDataValue(data.get(0).getAsInt(),
                        data.get(1).getAsDouble()*num+"",Unit.ComFlag.Add);
                break;
            case 7:
                //普通金币值直接走属性
                AttrsUnit.SetPlayerDataValue(data.get(0).getAsInt(),
                        data.get(1).getAsDouble()*num+"",Unit.ComFlag.Add);
                break;
            case 0:
               // Mission goods are added only while some mission still needs them.
               if(false==MissionUnit.HasMissionGoods(data.get(1).getAsLong())){
                   //任务不需要
                   break;
               }
                MissionUnit.Add(data.get(1).getAsLong());
                break;
            case 1:
                AttrsUnit.SetPlayerDataValue(data.get(0).getAsInt(),
                        data.get(1).getAsDouble()*num+"",Unit.ComFlag.Add);
                break;
            case 2:
                //技能
                Long id=data.get(1).getAsLong();
                // The skill goes into the combat skill list at level 0 and into the saved skill
                // list, which GetSkillHasIsLearn reads.
                MyApp.playerAttack.skill.addId(id);
                MyApp.playerAttack.skill.addLv(0);
                MyApp.playerData.getSkill().add(new SkillSaveData(id));
                //更新
                if(false==AttackSkill.IsAttackSkill(id)){
                    // Only skills that are not attack skills trigger a full player refresh.
                    PlayerUnit.onlineInitPlayer();
                }
                Unit.Toast(Unit.SetInfoNoBr(MyApp.daoSession.getSkillDao().load(id).getName()+"学习成功","#ffffff"));
                break;
            case 3:
                // Levels up data[1] times, one LevelUp call each.
                for(int count=0;count<data.get(1).getAsInt();count++){
                    PlayerUnit.LevelUp(false);
                }
                break;
            case 5:
            case 6:
                //判断是否是技能书，技能书不可拾取
                if(type.equals("技能书")){
                    // Effect items from a 技能书 source are never added to the pack.
                    break;
                }
                // Gift packs use data[2] as a fixed count or quality instead of GoodsGet's random
                // roll.
                if(type.equals("礼包")){
                    PackItem packItem=new PackItem();
                    //道具
                    if(AttrsUnit.Attrs[data.get(0).getAsInt()].equals("道具")){
                        // An item entry becomes one stack of data[2]*num.
                        packItem.setData(data.get(1).getAsLong(),
                                       GetGoodsType(data.get(1).getAsLong()),
                                data.get(2).getAsInt()*num,null);
                        //拾取
                        if(user==false){
                            AutoRecover(packItem);
                        }else{
                            Add(packItem);
                        }
                    }else{
                        //装备 使用MyApp.playerAttack
                            for(int count=0;count<num;count++){
                                // Each pass makes its own piece.
                                packItem=new PackItem();
                                // Each piece gets quality data[2] and MyApp.playerAttack's level
                                // and pla through CreateEquipment.
                                packItem.setData(data.get(1).getAsLong(),
                                        AttrsUnit.GetGoodsType("装备"),
                                        1,
                                        CreateEquipment(data.get(1).getAsLong(),data.get(2).getAsInt(),MyApp.playerAttack));
                                //拾取
                                if(user==false){
                                    AutoRecover(packItem);
                                }else{
                                    Add(packItem);
                                }
                            }
                    }

                    break;
                }
                //拾取 once for each item used
                for(int count=0;count<num;count++){
                    // Each pass calls GoodsGet again, so random counts and qualities are drawn for
                    // every item used.
                    if(user==false){
                        AutoRecover(GoodsGet(data,MyApp.playerAttack));
                    }else{
                        Add(GoodsGet(data,MyApp.playerAttack));
                    }
                }
                break;
        }

    }


    //增加道具 不会触发恢复 希望调用前触发AutoRecover
    public static void Add(PackItem pack){
        // Entries at positions packMax and beyond are gathered first and removed afterwards, so
        // the index loop is not disturbed; packMax 20 with 22 entries drops the last two.
        if(MyApp.playerData.getPack().size()>MyApp.playerData.getPackMax()){
            //超出部分直接删掉
            List<PackItem> packItemList=new ArrayList<>();
            for(int i=MyApp.playerData.getPackMax();i<MyApp.playerData.getPack().size();i++){
                packItemList.add(MyApp.playerData.getPack().get(i));
            }
            for(PackItem packItem:packItemList){
                MyApp.playerData.getPack().remove(packItem);
            }
        }
        //装备不叠加
        if(AttrsUnit.GoodsType[pack.getType()].equals("装备")){
            // Each piece takes its own slot and is dropped without notice when the pack is at
            // packMax.
            if(MyApp.playerData.getPack().size()>=MyApp.playerData.getPackMax())return;
            MyApp.playerData.getPack().add(pack);
            return;
        }
        // A stackable item merges into the first entry with the same id and type, even when the
        // pack is full. A new entry needs a free slot.
        int have=-1;
        for(int i=0;i<MyApp.playerData.getPack().size();i++){
            PackItem ii=MyApp.playerData.getPack().get(i);
            // Null entries are skipped here, not removed.
            if(ii!=null &&ii.getId().equals(pack.getId()) && ii.getType()==pack.getType()){
                have=i;
                break;
            }
        }
        //已经存在直接加
        if(have!=-1){
            // A merge needs no free slot, so stackable goods are still taken when the pack is
            // full.
            MyApp.playerData.getPack().get(have).add(pack.getNum());
        }else{
            //最大空间
            if(MyApp.playerData.getPack().size()==MyApp.playerData.getPackMax())return;
            MyApp.playerData.getPack().add(pack);
        }
    }
    //增加道具 但是不可以添加装备
    public static void Add(Long id,int num){
        // Merges into the first non-equipment entry with this id. Otherwise the type is read from
        // the goods table and the item goes through Add(PackItem).
        for(int i=0;i<MyApp.playerData.getPack().size();i++){
            // Only the id and non-equipment type are matched, while Add(PackItem) matches the
            // exact type.
            if(MyApp.playerData.getPack().get(i).getId().equals(id) && !AttrsUnit.GoodsType[MyApp.playerData.getPack().get(i).getType()].equals("装备")){
                MyApp.playerData.getPack().get(i).add(num);
                return;
            }
        }
        PackItem packItem=new PackItem();
        // The type is read from the goods table, so the id must exist there.
        packItem.setData(id,
                MyApp.daoSession.getGoodsDao().load(id).getType(),
                num,null);
        Add(packItem);
    }
    //减少道具,禁装备，返回true则直接从背包删除
    public static boolean Sub(Long id,int num){
        // index stays -1 when nothing matches, so callers must make sure a non-equipment entry
        // with this id exists.
        int index=-1;
        for(int i=0;i<MyApp.playerData.getPack().size();i++){
            PackItem pack=MyApp.playerData.getPack().get(i);
            if(!CheckPack(pack)){
                //消除无效
                i--;
                continue;
            }
            if(pack.getId().equals(id) && !AttrsUnit.GoodsType[pack.getType()].equals("装备")){
                index=i;break;
            }
        }
        // An entry whose count ends at zero or below is removed, and true is returned.
        MyApp.playerData.getPack().get(index).sub(num);
        boolean is=false;
        if(MyApp.playerData.getPack().get(index).getNum()<=0){
            //清除道具
            MyApp.playerData.getPack().remove(index);
            is=true;
        }
        return is;
    }
    //道具背包是否存在某个道具
    public static boolean Has(Long id,int type){
       // Matches the exact id and type index; equipment pieces count too.
       for(int i=0;i<MyApp.playerData.getPack().size();i++){
           PackItem pack=MyApp.playerData.getPack().get(i);
           if(!CheckPack(pack)){
               //消除无效
               i--;
               continue;
           }
               // Any exception from the comparison is swallowed and that entry is skipped.
               try {
                 if(pack.getId().equals(id) && pack.getType()==type){
                         return true;
                 }
               }catch (Exception e){}
       }
       return false;
    }
    public static boolean Has(Long id,String type){
        // Turns the type name into its index first.
        return GoodsUnit.Has(id,AttrsUnit.GetGoodsType(type));
    }
    //道具背包是否存在某个道具
    public static boolean Has(PackItem packItem){
        return GoodsUnit.Has(packItem.getId(),packItem.getType());
    }
    /**
     * Returns the first entry matching id and type, equipment included, or null.
     */
    public static PackItem GetHasGoods(Long id,int type){
        for(int i=0;i<MyApp.playerData.getPack().size();i++){
            PackItem pack=MyApp.playerData.getPack().get(i);
            if(!CheckPack(pack)){
                //消除无效
                i--;
                continue;
            }
            if(pack.getId().equals(id) && pack.getType()==type){
                return pack;
            }
        }
        return null;
    }
    //删除一件装备
    public static void EquipmentSub(PackItem pack){
        // Removes that exact object; if it is not in the pack, nothing changes.
        MyApp.playerData.getPack().remove(pack);
    }
    /**
     * Builds one dropped entry from [attrIndex, goodsId, extra] and the attacker's data.
     */
    public static PackItem GoodsGet(JsonArray arr,AttackData attack){
        PackItem packItem=new PackItem();
        //道具id
        Long goodsId=arr.get(1).getAsLong();
        switch (AttrsUnit.Attrs[arr.get(0).getAsInt()]){
            case "装备":
                packItem=new PackItem();
                // Quality is rolled from luck, the monster book and the attacker's isBoss and
                // strength, and the tier is recorded in statistics.
                int strength=getEquipmentStrength(arr.get(1).getAsLong(),attack.isBoss,attack.strength);
                packItem.setData(goodsId,
                        AttrsUnit.GetGoodsType("装备"),
                        1
                        ,CreateEquipment(goodsId,strength,attack));
                //统计
                PlayerUnit.SetPlayerStatistics("EquipmentGet", strength);
                break;
            case "道具":
                 packItem=new PackItem();
                // data[2] is an inclusive "start-end" range: "2-5" gives nextInt(4)+2, which is 2
                // to 5.
                String str_array[]=arr.get(2).getAsString().split("-");
                int start=Integer.parseInt(str_array[0]);
                int end=Integer.parseInt(str_array[1]);
                Random random=new Random();
                int count=random.nextInt((end-start)+1)+start;
                //任务道具数量
                if(AttrsUnit.GoodsType[MyApp.daoSession.getGoodsDao().load(goodsId).getType()].equals("任务")){
                    //任务矫正
                    int need=MissionUnit.GetSurplusMissionGoods(goodsId);
                    // Mission goods are capped at what missions still need, so count can become 0,
                    // and they are left out of the goods statistics.
                    count=Math.min(count,need);
                }else{
                    //统计
                    PlayerUnit.SetPlayerStatistics("GoodsGet",count);
                }
                packItem.setData(goodsId,
                        MyApp.daoSession.getGoodsDao().load(goodsId).getType()
                        ,count,
                        null);
               break;
        }
        // For any other attribute, the PackItem is returned as built, without setData.
        return packItem;
    }

    /**
     * Adds luck*20, the monster book value for id plus 1, and a rank bonus to a roll from 0 to
     * 9999. The total then maps to tiers 0-9. Luck 5 and book value 0 give 101, so a raw 2950
     * becomes 3051.
     */
    private static int getEquipmentStrength(Long id,boolean isBoss,int monsterStrength){
        int probability=MyApp.playerData.getLuck()*20+MyApp.playerData.getMonsterBook().getPro(id)+1;
        Random random=new Random();
        int roll=random.nextInt(10000)+probability;
        roll+=getEquipmentStrengthMonster(monsterStrength,isBoss);
        // The cap at 10000 still leaves tier 9 reachable, since it only needs to pass tier8Max
        // (9999, or 9900 for a boss).
        roll=Math.min(roll,10000);
        //普通
        int tier0Max=3000;
        int tier1Max=4000;
        int tier2Max=5000;
        int tier3Max=6000;
        int tier4Max=7000;
        int tier5Max=8000;
        int tier6Max=8899;
        int tier7Max=9499;
        int tier8Max=9999;
        //首领
        if(isBoss){
             // Boss thresholds are lower, so the same roll lands in a higher tier: 3051 is tier 1
             // normally but tier 3 for a boss.
             tier0Max=1000;
             tier1Max=2000;
             tier2Max=3000;
             tier3Max=4000;
             tier4Max=5000;
             tier5Max=7000;
             tier6Max=8000;
             tier7Max=9000;
             tier8Max=9900;
        }
        if(roll<=tier0Max)return 0;
        if(roll<=tier1Max)return 1;
        if(roll<=tier2Max)return 2;
        if(roll<=tier3Max)return 3;
        if(roll<=tier4Max)return 4;
        if(roll<=tier5Max)return 5;
        if(roll<=tier6Max)return 6;
        if(roll<=tier7Max)return 7;
        if(roll<=tier8Max)return 8;
        return 9;
    }

    /**
     * Bonus added to the quality roll by monster rank, looked up by index in MonsterStrengthStr;
     * unlisted ranks give 10 for bosses and 0 otherwise.
     */
    private static int getEquipmentStrengthMonster(int monster,boolean isboss){
        int base=0;
        switch (AttrsUnit.MonsterStrengthStr[monster]){
            case "皇":
                base=isboss?1000:800;
                break;
            case "将":
                base= isboss?200:100;
                break;
            case "王":
                base=isboss?300:150;break;
            case "尊":
                base=isboss?1500:1000;
                break;
            default:
                base=isboss?10:0;
                break;
        }
        return base;
    }

    //自动拾取
    public static void AutoRecover(PackItem pack){
        //清除无效背包
        if(pack==null)return;
         // Skill books whose skill is not learned skip the mission hooks below.
         String type=AttrsUnit.GoodsType[pack.getType()];
        //未学习技能的技能书不触发任务
        if(type.equals("技能书") &&false==GetSkillHasIsLearn(pack)){
        }else{
            //自动完成任务和拾取任务道具
            MissionUnit.AutoFinishMission();
            // Mission hooks run before the pack is touched; the count is checked afterwards, so an
            // item left below 1 at that point is not stored.
            MissionUnit.AutoHandGoods(pack);
        }
        if(pack.getNum()<1)return;
        //捡起装备
        if(type.equals("装备")){
            //按品质设置自动回收，锁定的保留
            if(MyApp.playerData.getAutoSetting().getEquipmentRecover().get(pack.getEquipmentData().getStrength()).getAsBoolean() && !pack.getLock()){
                EquipmentRecover(pack);
            }else{
                Add(pack);
            }
        }else if(type.equals("技能书")){
            //自动回收技能书
            if(MyApp.playerData.getAutoSetting().getSkillAutoRecover()){
                //学习过自动清除，否则放入背包
                if(!SkillRecover(pack,pack.getNum()))Add(pack);

            }else{
                // With skill-book auto recycling off, or for a book whose skill is not learned,
                // the book is stored.
                Add(pack);
            }
        }else {
           //道具
           Add(pack);
       }
    }

    //生成一个装备
    public static EquipmentData CreateEquipment(Long id,int strength,AttackData attack){
        // Builds the data for a new piece of equipment id at quality strength; the caller wraps it
        // in a PackItem.
        Random random=new Random();
        EquipmentData equipmentData=new EquipmentData();
        Equipment equipment=MyApp.daoSession.getEquipmentDao().load(id);
        //装备可附加属性
        JsonArray equipmentAddAttr=new JsonArray();
        // Works on a new array holding the equipment's addable attributes, so picks can be removed
        // without touching the loaded row.
        equipmentAddAttr.addAll(equipment.getAddAttrs());
        //获取一下品质最多附加属性
        int count=MyApp.daoSession.getAttrsConvertDao().load(AttrsUnit.GetAttrsIndexLong("装备品质"))
                .getData().get(strength).getAsJsonArray().get(2).getAsInt();
        // count comes from element [2] of the quality's row in the "装备品质" data; it must not exceed
        // the number of addable attributes, since nextInt on an empty pool throws.
        JsonArray addAttr=new JsonArray();
        for(int i=0;i<count;i++){
            // Picks without replacement: each chosen attribute leaves the pool.
            int index=random.nextInt(equipmentAddAttr.size());
            addAttr.add(equipmentAddAttr.get(index));
            equipmentAddAttr.remove(equipmentAddAttr.get(index));
        }
        //品质数值范围
        JsonArray array=MyApp.daoSession.getAttrsConvertDao().load(AttrsUnit.GetAttrsIndexLong("装备品质")).getData().get(strength).getAsJsonArray();
        // Element [0] of the same row is the [min, max] bonus range; [1.0, 1.5] gives a value from
        // 1.0 up to, but not including, 1.5.
        array=array.get(0).getAsJsonArray();
        double max=array.get(1).getAsDouble();
        double min=array.get(0).getAsDouble();
        double add=new Random().nextDouble()*(max-min)+min;
        // Level and pla come from the attacker passed in.
        equipmentData.setData(0,addAttr,strength,attack.level,attack.pla,add);
        return equipmentData;
    }
    /**
     * Values are strings: most listed attributes get a rate from 0.8 up to, but not including,
     * 1.2, 气运 an integer from 1 to 10, 攻速 from 10 to 69, and any other attribute "0".
     */
    public static String getAddAttrsValue(int id){
        Random random=new Random();
        double rate=0.8+(random.nextDouble()*0.4);
        switch (AttrsUnit.Attrs[id]){
            case "物攻":
            case "物防":
            case "魔攻":
            case "魔防":
            case "气血":
            case "魔力":
            case "气血恢复":
            case "魔力恢复":
            case "闪避":
            case "命中":
            case "物攻加成":
            case "物防加成":
            case "魔攻加成":
            case "魔防加成":
            case "技巧":
                return rate+"";
            case "气运":
                //1-10
                return (1+random.nextInt(10))+"";
            case "攻速":
                return (10+random.nextInt(60))+"";
        }
        return "0";
    }
    //获取道具数量
    public static long GetGoodsNum(Long id){
        // Returns the count of the first non-equipment entry with this id, or 0, so duplicate
        // stacks are not summed.
        for(int i=0;i<MyApp.playerData.getPack().size();i++){
            PackItem pack=MyApp.playerData.getPack().get(i);
            if(!CheckPack(pack)){
                //消除无效
                i--;
                continue;
            }
            if(pack.getId().equals(id) && !AttrsUnit.GoodsType[pack.getType()].equals("装备")){
                 return pack.getNum();
            }
        }
        return 0;
    }
    //获取道具名称
    public static String GetGoodsName(Long id){
        return MyApp.daoSession.getGoodsDao().load(id).getName();
    }
    //获取道具类型
    public static int GetGoodsType(Long id){
        return MyApp.daoSession.getGoodsDao().load(id).getType();
    }
    //获取物品名称
    public static String GetGoodsName(PackItem packItem){
        // A piece at the last index of EquipmentStrengthStr shows its suit name; other pieces use
        // the equipment table's name, and non-equipment the goods table's name.
        if(AttrsUnit.GoodsType[packItem.getType()].equals("装备")){
            //套装
            if(packItem.getEquipmentData().getStrength()!=AttrsUnit.EquipmentStrengthStr.length-1){
                return MyApp.daoSession.getEquipmentDao().load(packItem.getId()).getName();
            }else{
                return packItem.getSuitName();
            }
        }else{
            return MyApp.daoSession.getGoodsDao().load(packItem.getId()).getName();
        }
    }
    //比较道具数量
    public static boolean CompareGoodsNum(Long id,int num){
        // Holding 5 with num 6 gives false.
        return GetGoodsNum(id)>=num;
    }
    //获取物品的id
    public static Long GetGoodsId(String name){
        // Only the first row with that name is used; -1L signals none, which Use rejects.
        List<Goods> list= MyApp.daoSession.getGoodsDao().queryRaw("where NAME=?",name);
        if(list.size()!=0)return list.get(0).getId();
        return -1L;
    }
    //装备回收
    public static boolean EquipmentRecover(PackItem pack){
        // Recycles a piece: grants its recover rewards, removes it, then rolls for one extra item
        // by quality and luck.
        JsonArray recover=MyApp.daoSession.getEquipmentDao().load(pack.getId()).getRecover();
        for(int i=0;i<recover.size();i++){
            // Each recover entry goes through UseGet as if from a gift pack, with num 1 and user
            // false, so the rewards pass through AutoRecover.
            UseGet(recover.get(i).getAsJsonArray(), AttrsUnit.GetGoodsType("礼包"),1,false);
        }
        int probability=0;
        //每点气运增加的概率
        int luckRate=0;
        String strengthName=AttrsUnit.EquipmentStrengthStr[pack.getEquipmentData().getStrength()];
        //从背包移除
        MyApp.playerData.getPack().remove(pack);
        // Qualities not listed keep probability and luckRate at 0, so they return before the roll.
        switch (strengthName){
            case "传承":
                probability=3;
                luckRate=2;
                break;
            case "传说":
                probability=300;
                luckRate=30;
                break;
            case "卓越":
                probability=800;
                luckRate=70;
                break;
            case "史诗":
                probability=600;
                luckRate=50;
                break;
            case "神话":
                probability=100;
                luckRate=15;
                break;
            case "精英":
                probability=1000;
                luckRate=100;
                break;
            case "绝世":
                probability=50;
                luckRate=10;
                break;
        }
        //气运加成
        probability+=luckRate*MyApp.playerData.getLuck();
        //概率为0直接返回
        if(probability==0)return true;
        //随机 1-10000
        Random random=new Random();
        // Chance is out of 10000: 史诗 with luck 4 gives 600+50*4 = 800, so results 1 to 800 (8%)
        // win.
        int result=random.nextInt(10000)+1;
        //失败
        if(result>probability){
            // Every path returns true; the roll only decides whether an extra item is added.
            return true;
        }else{
            //额外获得回收道具
              Long GoodsId=0L;
            // 传承 gives one of two named items at equal odds; other qualities give the item named
            // 灵（quality）.
            if(strengthName.equals("传承"))
            {
                int i=random.nextInt(2);
                if(i==0){
                    //永恒器魂
                    GoodsId=GetGoodsId("永恒器魂");
                }else{
                    //不朽结晶
                    GoodsId=GetGoodsId("不朽结晶");
                }
            }else{
                //灵（品质）
                GoodsId=GetGoodsId("灵"+"（"+strengthName+"）");
            }
            //添加道具
            Add(GoodsId,1);
            return true;
        }
    }
    //技能书回收，技能已学习才回收，成功返回true
    public static boolean SkillRecover(PackItem pack,long num){
           // Only skill books whose skill is already learned are recycled; other books return
           // false, so AutoRecover stores them.
           if(!AttrsUnit.GoodsType[pack.getType()].equals("技能书")){
            return false;
           }
            //技能未学习则false
            if(!GetSkillHasIsLearn(pack)){
                return false;
            }
            //获取结果
            Long goodsId=pack.getId();
            // The page count is data[2] of the book's first "道具" effect entry, or 0 if there is
            // none.
            Goods goods = MyApp.daoSession.getGoodsDao().load(goodsId);
            int pagesPerBook=0;
            JsonArray data=goods.getData();
            for(int i=0;i<data.size();i++){
                JsonArray array=data.get(i).getAsJsonArray();
                if(AttrsUnit.Attrs[array.get(0).getAsInt()].equals("道具")){
                    pagesPerBook=array.get(2).getAsInt();
                    break;
                }
            }
        // Pages equal data[2] of the first item entry times num. num books are taken from the
        // entry, which is removed once none are left, even when the page count is zero.
        int pages=(int) (pagesPerBook*num);
            //可恢复的才可以获得
        if(pages!=0)Add(GetGoodsId("武学残页"),pages);
        //从背包移除
            pack.sub(num);
            if(pack.getNum()==0)MyApp.playerData.getPack().remove(pack);
            return true;
    }
    //获取可恢复的道具获得数量，1或者2 其他0
    public static int GetRecoverCanGetGoodsNum(PackItem pack){
        // Returns 1 for skill books, 2 for the higher listed equipment qualities, 1 for the three
        // lower ones, and 0 for anything else.
        int re=0;
         switch (AttrsUnit.GoodsType[pack.getType()]){
             case "技能书":
                re=1;
                 break;
             case "装备":
                 String strengthName=AttrsUnit.EquipmentStrengthStr[pack.getEquipmentData().getStrength()];
                 switch (strengthName){
                     case "传承":
                     case "传说":
                     case "卓越":
                     case "史诗":
                     case "神话":
                     case "精英":
                     case "绝世":
                         re=2;
                         break;
                     case "优秀":
                     case "普通":
                     case "破损":
                         re=1;
                         break;
                 }
                 break;
        }
        return re;
    }
    //获取技能书的技能是否学习 false为没学习
    public static boolean GetSkillHasIsLearn( PackItem pack){
        //获取结果
        Long skillId=null;
        // The skill id is data[1] of the book's first "技能" effect entry.
        Long goodsId=pack.getId();
        Goods goods = MyApp.daoSession.getGoodsDao().load(goodsId);
        JsonArray data=goods.getData();
        for(int i=0;i<data.size();i++){
            JsonArray array=data.get(i).getAsJsonArray();
            if(AttrsUnit.Attrs[array.get(0).getAsInt()].equals("技能")){
                skillId=array.get(1).getAsLong();
                break;
            }
        }
        //不是技能书
        if(skillId==null)return false;
        // Checks the saved skill list, the same one UseGet adds to when a skill is learned.
        for(SkillSaveData skillSaveData:MyApp.playerData.getSkill()){
            if(skillSaveData.getId().equals(skillId)){
               return true;
            }
        }
        return false;
    }

    /**
     * Empty here means there is room, not that the pack has no entries.
     */
    public enum PackStatus{
        Empty,Full,WillFull;
    }
    //背包道具是否满了
    public static boolean PackFull(){
        if(MyApp.playerData.getPack().size()>=MyApp.playerData.getPackMax())return true;
        return false;
    }
    public static PackStatus PackFull(int num){
        if(PackFull())return PackStatus.Full;
        // With 18 of 20 slots used, num 3 gives 21 > 20 and WillFull; num 2 gives Empty.
        if(MyApp.playerData.getPack().size()+num>MyApp.playerData.getPackMax())return PackStatus.WillFull;
        return PackStatus.Empty;
    }
    //这个道具是否会导致满
    public static PackStatus PackFullGoods(Long id){
        // A goods id already held stacks and needs no slot; otherwise one slot is tested.
        if(!Has(id,MyApp.daoSession.getGoodsDao().load(id).getType()))return PackFull(1);
        return PackStatus.Empty;
    }
    public static PackStatus PackFull(Long goodId,int goodsNum){
        //人物默认格子数量由于道具 + 当前格子数量 >最大格子 则满了
        //所需空间
        int space=0;
        Goods goods=MyApp.daoSession.getGoodsDao().load(goodId);
        JsonArray data=goods.getData();
        for(int i=0;i<data.size();i++){
            JsonArray array=data.get(i).getAsJsonArray();
            switch (AttrsUnit.Attrs[array.get(0).getAsInt()]){
                case "道具":
                    // An item entry already held stacks; a missing one needs one slot however many
                    // uses. Two item entries, one of them held, plus one equipment entry used 3
                    // times need 1+3 = 4 slots.
                    if(false==Has(array.get(1).getAsLong(),MyApp.daoSession.getGoodsDao().load(array.get(1).getAsLong()).getType())){
                        //没有的道具直接累加空间
                        space+=1;
                    }
                    break;
                // Equipment never stacks, so each use takes a slot.
                case "装备":
                    //每个都需要占用空间
                    space+=goodsNum;
                    break;
            }

        }
        return PackFull(space);
    }
    //道具使用提示
    public static void GoodUseStatusShow(UseResult result, Context context){
        // Has and NoHas show nothing.
        switch (result){
            case Failed:
                Unit.Toast(Unit.SetInfo("条件不足无法使用","ff0000"));
                break;
            case Full:
                Unit.Toast(Unit.SetInfo("背包已满","ff0000"));
                break;
            case WillFull:
                Unit.Toast(Unit.SetInfo("背包空间不足","ff0000"));
                break;
        }
    }
    //背包空间提示
    public static void GoodsPackStatusShow(PackStatus packStatus, Context context){

        // Empty shows nothing.
        switch (packStatus){
            case WillFull:
                Unit.Toast(Unit.SetInfo("背包空间不足","ff0000"));
                break;
            case Full:
                Unit.Toast(Unit.SetInfo("背包已满","ff0000"));
                break;
        }
    }


    //根据装备key获取道具
    public static PackItem GetEquipment(String key){
        // Returns the first equipment entry whose key equals key, or null.
        for(int ii=0;ii< MyApp.playerData.getPack().size();ii++){
            PackItem pack=MyApp.playerData.getPack().get(ii);
            if(!CheckPack(pack)){
                //消除无效
                ii--;
                continue;
            }
            if(AttrsUnit.GoodsType[pack.getType()].equals("装备") && pack.getKey().equals(key)){
                 return pack;
            }
        }
        return null;

    }
    /**
     * List.remove(null) drops the first null entry; callers then step their index back by one so
     * the element that slid into that slot is checked next.
     */
    public static boolean CheckPack(PackItem pack){
        if(pack==null){
            //存在空对象直接移除
            MyApp.playerData.getPack().remove(pack);
            return false;
        }
        return true;
    }
}
