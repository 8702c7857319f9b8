/*
 * Save record for one skill: its DAO id, a progress amount kept as a decimal string, and a
 * zero-based level index. Each method that needs level data loads the Skill row from SkillDao
 * through MyApp.daoSession, so that row must exist. LevelUp tests the next level's condition
 * against the progress; if it passes, the cost is applied, the level rises, and the player's
 * attack state is synced.
 */
package com.example.bodymnq.data;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.AttackSkill;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.Skill;
import com.example.bodymnq.player.PlayerUnit;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.List;

public class SkillSaveData {

    private String progress;
    private Long id;
    /**
     * lv indexes the skill's data list. The level shown to the player is lv + 1, and the last
     * index means max level.
     */
    private int lv=0;

    public SkillSaveData(Long id) {
        progress ="0";
        this.id=id;
    }

    //设置进度修练熟练度
    public void setProgress(String progress){
        this.progress=progress;
    }
    //增加进度修练熟练度
    public void addProgress(String progress){
        // Both operands are strings, and the sum is computed through BigDecimalUnit, so progress
        // stays a decimal string.
        this.progress= BigDecimalUnit.add(progress,this.progress);
    }

    public void LevelUp(){
        Skill ss= MyApp.daoSession.getSkillDao().load(id);
        List<SkillData> lData=ss.getData();
        // With three data entries, lv 2 is the last index, so the guard fails and nothing changes.
        if(lv<lData.size()-1){
            SkillData sd=lData.get(lv+1);
            // The next level's condition is checked against the progress. If met, its cost is
            // subtracted before lv rises. The player's attack skill level is then synced, and
            // attack data is rebuilt only for skills that are not attack skills.
            if(AttrsUnit.CompareCondition(sd.getCondition(),new JsonElement[]{MyApp.gson.toJsonTree(progress)})){
                AttrsUnit.ConditionUse(sd.getCondition(), Unit.ComFlag.Sub);
                lv++;
                MyApp.playerAttack.skill.setLv(id,lv);
                if(!AttackSkill.IsAttackSkill(id))
                    PlayerUnit.initPlayerAttackData();
            }
        }
    }

    public JsonArray getCondition() {
        // At max level there is no lv + 1 entry, so null is returned instead of indexing past the
        // end.
        if(isMax())
            return null;

        Skill ss=MyApp.daoSession.getSkillDao().load(id);
        SkillData sd=ss.getData().get(lv+1);
        return sd.getCondition();
    }

    public String getName(){
       Skill ss=MyApp.daoSession.getSkillDao().load(id);
       return ss.getName();
    }

    public String getExplain(){
        Skill ss=MyApp.daoSession.getSkillDao().load(id);
        SkillData sd=ss.getData().get(lv);
        return sd.getExplain();
    }

    public boolean isMax(){
       Skill ss=MyApp.daoSession.getSkillDao().load(id);
       // With four data entries, this is true only when lv is 3.
       return ss.getData().size()-1==lv;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProgress(){
        return progress;
    }

    public Long getId() {
        return id;
    }

    public void setLv(int lv){
        this.lv=lv;
    }

    public int getLv(){
        return lv;
    }

    public String getShowName(){
        String name=getName();
        // For example, lv 0 below max gives the name followed by "Lv1"; at the last index it gives
        // the name followed by "Max".
        String level=isMax()?"Max":"Lv"+(lv+1);//max与lv1-n
        return name+level;
    }

}
