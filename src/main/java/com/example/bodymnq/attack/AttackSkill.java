/*
 * Holds one combatant's skills and their cooldowns. Owned ids and their levels are kept in two
 * lists with matching positions. use holds the attack skills ready to cast, and cooling holds
 * entries [id, start ms, duration ms]. setUse casts through SkillUnit.Use and moves a skill with a
 * nonzero cooldown into cooling, and Update moves expired entries back into use. Passive skills,
 * found by name, adjust attribute values instead of being cast.
 */
package com.example.bodymnq.attack;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.data.SkillData;
import com.example.bodymnq.skill.Skill1;
import com.example.bodymnq.skill.SkillUnit;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AttackSkill {
    private final List<Long> list;//角色拥有的全部技能
    private final List<Long> use;//所有可用技能
    private final JsonArray cooling;//CD冷却技能[(技能ID,开始冷却时间，冷却时间)]
    /**
     * Matches list by position, so addId and addLv must be called in the same order for each
     * skill.
     */
    private final List<Integer> levels;//每个技能的等级对应
    /**
     * Ids that getSkillID leaves out until clearFailed is called.
     */
    private final List<Long> failed;

    public AttackSkill()
    {
        list=new ArrayList<>();
        cooling=new JsonArray();
        use=new ArrayList<>();
        levels=new ArrayList<>();
        failed=new ArrayList<>();
    }

    public void addLv(int lv){
        levels.add(lv);
    }

    /**
     * Passive skills (IsAttackSkill false) are owned but never put in use.
     */
    public void addId(Long id){
        list.add(id);
        if (IsAttackSkill(id))
            use.add(id);
    }

    public List<Long> getList(){
        return list;
    }

    public JsonArray getCooling(){
        return cooling;
    }

    public List<Long> getUse() {
        return use;
    }

    /**
     * The id must be owned; indexOf gives -1 otherwise, and set then throws.
     */
    public void setLv(Long id,int lv){
        int index=list.indexOf(id);
        levels.set(index,lv);
    }

    /**
     * Removes the entry at this position in cooling, not in list, and makes its skill ready again.
     */
    public void removeCooling(int index){
        Long skill_id=cooling.get(index).getAsJsonArray().get(0).getAsLong();
        use.add(skill_id);
        cooling.remove(index);
    }

    /**
     * Records the current time and the cooldown worked out from the skill's present level.
     */
    public void addCooling(Long skill_id){
        use.remove(skill_id);
        JsonArray data=new JsonArray();
        data.add(skill_id);
        data.add(System.currentTimeMillis());
        data.add(getCoolingTime(skill_id));
        cooling.add(data);
    }

    public void addFailed(Long id){
        failed.add(id);
    }
    public void clearFailed(){
        failed.clear();
    }

    public void setTime(Long skill_id,long time){
        // The entry is found by its id, since cooling is not in the order of list.
        for (int i=0;i<cooling.size();i++) {
            JsonArray data = cooling.get(i).getAsJsonArray();
            if (data.get(0).getAsLong() == skill_id) {
                // Moving the start time shifts the remaining cooldown, since that is counted from
                // this value.
                data.set(1, MyApp.gson.fromJson(time+"",JsonElement.class));
            }
        }
    }

    /**
     * Picks at random among ready skills that have not failed, and falls back to id 1 when none
     * are left.
     */
    public Long getSkillID(){
        List<Long> skill_ids=new ArrayList<>();
        for (Long item:use){
            if (!failed.contains(item))skill_ids.add(item);
        }
        if (skill_ids.size()<=0)return 1L;
        return skill_ids.get(new Random().nextInt(skill_ids.size()));
    }

    public SkillData getSkillData(Long id){
        // The level is used as an index into the skill's data entries loaded through the DAO.
        return MyApp.daoSession.getSkillDao().load(id).getData().get(levels.get(list.indexOf(id)));
    }

    public int getLevel(Long id){return levels.get(list.indexOf(id));}

    //释放技能
    public boolean setUse(Long skill_id,AttackData attackData){
        // A skill whose cooldown is 0 stays in use after it is cast.
        if (SkillUnit.Use(skill_id,getLevel(skill_id),attackData)){
            if (getCoolingTime(skill_id)!=0L){
                use.remove(skill_id);
                addCooling(skill_id);
            }
            return true;
        }
        return false;
    }


    public long getCoolingTime(Long skill_id){
        // The stored cooldown is in seconds, so 1.5 gives 1500 ms.
        return (long) (getSkillData(skill_id).getCooling()*1000);
    }

    public long getCoolingSurplusTime(Long skill_id){
        for (int i=0;i<cooling.size();i++) {
            JsonArray data = cooling.get(i).getAsJsonArray();
            if (data.get(0).getAsLong() == skill_id) {
                // The duration is worked out again from the current level. With 3000 ms and 1000
                // ms elapsed the result is 2000; it goes negative once the cooldown is past but
                // Update has not yet run, and it is 0 for a skill not cooling.
                return getCoolingTime(skill_id)-(System.currentTimeMillis()-data.get(1).getAsLong());
            }
        }
        return 0;
    }

    public void removeCooling(Long skill_id){
        use.add(skill_id);
        for (int i=0;i<cooling.size();i++) {
            JsonArray data = cooling.get(i).getAsJsonArray();
            if (data.get(0).getAsLong() == skill_id) {
                cooling.remove(i);
            }
        }
    }

    /**
     * Anything not in use counts as cooling, including passive and unowned ids.
     */
    public boolean isCooling(Long skill_id){
        return !use.contains(skill_id);
    }

    /**
     * Expired ids are collected first and removed afterwards, so cooling is not changed while it
     * is being scanned.
     */
    public void Update(){
        List<Long> removes=new ArrayList<>();
        for (int i=0;i<cooling.size();i++){
            JsonArray data=cooling.get(i).getAsJsonArray();
            if (System.currentTimeMillis()-data.get(1).getAsLong()>=data.get(2).getAsLong()){
                removes.add(data.get(0).getAsLong());
            }
        }
        for (Long remove:removes){
            removeCooling(remove);
        }
    }

    public String name(Long id){
        return MyApp.daoSession.getSkillDao().load(id).getName();
    }

    public boolean has(Long id){
        return list.contains(id);
    }

    /**
     * Adds the bonus from each owned 炼体术 skill at its level to value.
     */
    public double AttrsAdd(double value,String name){
        double value_whole=0;
        for (Long id:list){
            if (id==null)continue;
            switch (name(id)){
                case "炼体术":value_whole+= Skill1.BodyTraining(getLevel(id),value,name);break;
            }
        }
        value+=value_whole;
        return value;
    }

    /**
     * Only 炼体术 counts as a non-attack skill.
     */
    public static boolean IsAttackSkill(Long id){
        switch (SkillUnit.GetSkillName(id)){
            case "炼体术":
                return false;
            default:
                return true;
        }
    }

    public double MagicAdd(double value,AttackData attackData){
        for (Long id:list){
            switch (name(id)){
                case "魔源秘术":
                    // Each owned 魔源秘术 transforms value in turn, so several of them compound.
                    value= Skill1.MagicSourceSecretSkill(getLevel(id),value,"魔力");
            }
        }
        return value;
    }

    public boolean SkillCritical(double critical){
        for (Long id:list){
            switch (name(id)){
                case "魔源秘术":
                    critical= Skill1.MagicSourceSecretSkill(getLevel(id),critical,"技暴");
            }
        }
        // The chance is capped at 99. A roll of 1 to 100 below critical succeeds, so critical 30
        // succeeds on 1 to 29, 29 percent of the time.
        critical= Math.min(99,critical);
        return new Random().nextInt(100)+1<critical;
    }

    //判断目标是否是某名字的技能范围内
    public Long GetRemoteAttackSkill(AttackData attacker,AttackData target){
        // Only 雷击 and 咆哮 are range-checked, in the order of use, and the first that reaches the
        // target is returned. It returns null for a missing or dead side.
        for (int i=0;i<use.size();){
            if (target==null||attacker==null)return null;
            if (target.model== AttackUnit.AttackModel.DEATH||attacker.model==AttackUnit.AttackModel.DEATH)break;
            Long id=use.get(i);
            switch (name(id)){
                case "雷击":
                case "咆哮":
                    if (AttackUnit.TargetIsInRange(name(id),attacker,target,getLevel(id)))
                        return id;break;
            }
            i++;
        }
        return null;
    }

    public int size(){
        return list.size();
    }

    /**
     * The index-based accessors read by position in list.
     */
    public String getName(int index){
        return MyApp.daoSession.getSkillDao().load(this.list.get(index)).getName();
    }

    public int getLevel(int index){return levels.get(index);}

    public Long getId(int index){
        return this.list.get(index);
    }
}
