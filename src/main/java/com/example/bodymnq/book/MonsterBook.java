/*
 * Keeps a kill count for every monster in two index-aligned JSON arrays and turns those counts
 * into bestiary rewards and display text. Kill totals set a damage bonus, an equipment drop bonus,
 * and how much of a monster's stats are revealed. setLayout builds the grid of monster entries.
 * setExplain renders one monster as HTML: it builds minimum and maximum stat snapshots through
 * getMonsterData and hides each line behind "???" until its kill threshold is reached. Both the
 * constructor and setExplain read MyApp.daoSession, so the database session must exist before
 * either is used.
 */
package com.example.bodymnq.book;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.data.PlaneAtData;
import com.example.bodymnq.database.Monster;
import com.example.bodymnq.database.PlaneAt;
import com.example.bodymnq.view.BooksLab;
import com.google.gson.JsonArray;

import java.util.List;

public class MonsterBook {
    public static final String[] name = {"Skills"};
    /**
     * These labels fix the order of the detail lines, and each must match a case in
     * canShowAttrsStr to get a value after its colon.
     */
    private static final String[] detailed = {"物攻", "魔攻", "物防", "魔防", "气血", "魔力", "闪避", "命中", "气血恢复", "魔力恢复", "暴击", "暴伤", "技巧", "气运", "攻速", "特效", "技能"};

    /**
     * Entry i of id and entry i of skills describe the same monster, so both arrays must stay in
     * step.
     */
    private final JsonArray id=new JsonArray();
    private JsonArray skills=new JsonArray();

    /**
     * Loads every monster row once, records its id in load order and starts its kill count at
     * zero.
     */
    public MonsterBook() {
        List<Monster> list=MyApp.daoSession.getMonsterDao().loadAll();
        for (Monster m:list){
            id.add(m.getId());
            skills.add(0L);
        }
    }

    public void setSkills(JsonArray list){
        skills= Unit.SetData(skills,list);
    }

    public JsonArray getId() {
        return id;
    }
    public JsonArray getSkills() {
        return skills;
    }

    public void setId(List<Long> l) {
    }

    /**
     * Linear search over the id array that returns the position shared by both arrays, or -1 when
     * the id is absent.
     */
    private int getIndex(Long id){
        for (int i=0;i<this.id.size();i++)
            if (this.id.get(i).getAsLong()==id)return i;
        return -1;
    }

    public long getKills(Long id){
        int i=getIndex(id);
        return skills.get(i).getAsLong();
    }

    /**
     * Every 100 kills add one percent, as a fraction. For example, 5000 kills give 5000/100.0*0.01
     * = 0.5, which setExplain shows as 50%.
     */
    public double getHurtAdd(Long id){//伤害加成
        return getKills(id)/100.0*0.01;
    }

    /**
     * Records one more kill. The count is read back as an int before adding 1.
     */
    public void setSkills(Long id){
        int i=getIndex(id);
        skills.set(i, Unit.ToJsonElement(skills.get(i).getAsInt()+1));
    }

    public boolean hasUnLock(Long id) {
        return getKills(id) > 0;
    }

    /**
     * Entries are dealt round-robin into five column layouts: monsters 0 to 4 fill one column
     * each, and monster 5 wraps back to the first.
     */
    public void setLayout(Activity activity, LinearLayout linearLayout, BookListener.LabClickListener listener) {
        LayoutInflater inflater=activity.getLayoutInflater();
        ConstraintLayout main=inflater.inflate(R.layout.book_molab,null).findViewById(R.id.book_molab_main);
        LinearLayout[] layouts={main.findViewById(R.id.book_molab_l1),main.findViewById(R.id.book_molab_l2),main.findViewById(R.id.book_molab_l3),main.findViewById(R.id.book_molab_l4),main.findViewById(R.id.book_molab_l5)};
        for (int i=0;i<id.size();i++){
            BooksLab booksLab=new BooksLab(activity);
            booksLab.setData(BookUnit.LabType.Monster,0,id.get(i).getAsLong(),null);
            layouts[i%5].addView(booksLab);
            booksLab.setListener(listener);
        }
        linearLayout.addView(main);
    }

    public void setExplain(Long id, TextView textView){
        StringBuilder str= new StringBuilder();
        Monster m=MyApp.daoSession.getMonsterDao().load(id);
        long kills=getKills(id);
        Unit.SetInfo(str,m.getName(),"#000000");
        Unit.SetInfo(str,"击杀数:"+ AttrsUnit.GetNumberShow(kills+""),"#ff0000");
        Unit.SetInfo(str,"伤害加成:"+AttrsUnit.GetNumberShow(getHurtAdd(id)*100+"")+"%","#ff6600");
        // getPro returns hundredths of a percent and the int division drops the remainder. For
        // example, 500 becomes "5%".
        Unit.SetInfo(str,"装备掉率加成:"+getPro(id)/100+"%","#13baff");
        // The "怪物强度" conversion row holds pairs. Its first pair and the pair at the monster's max
        // index give the strength range, and a boss also adds the values from the last pair.
        JsonArray attrs=MyApp.daoSession.getAttrsConvertDao().load(Long.parseLong(AttrsUnit.GetAttrsIndexInt("怪物强度")+"")).getData();
        double min=m.getIsBoss()?attrs.get(attrs.size()-1).getAsJsonArray().get(0).getAsDouble()+attrs.get(0).getAsJsonArray().get(0).getAsDouble():attrs.get(0).getAsJsonArray().get(0).getAsDouble();
        double max=m.getIsBoss()?attrs.get(attrs.size()-1).getAsJsonArray().get(1).getAsDouble()+attrs.get(m.getMax()).getAsJsonArray().get(0).getAsDouble():attrs.get(m.getMax()).getAsJsonArray().get(0).getAsDouble();
        // The two snapshots differ only in the strength multiplier, which lets range lines show
        // low-to-high values.
        AttackData minData=getMonsterData(m,min);
        AttackData maxData=getMonsterData(m,max);
        for (int i=0;i<detailed.length;i++){
            Unit.SetInfo(str,canShowAttrsStr(m,detailed[i],minData,maxData,kills),"#000000");
        }
        textView.setText(Html.fromHtml(str.toString()));
    }

    /**
     * Adds the attributes from the monster's own list, its plane-at upgrades and the level data of
     * that plane entry. It then adds source*max to each multipliable attribute. For example, a
     * source of 100 with max 0.5 adds 50. Skills are copied last as level/id pairs.
     */
    private AttackData getMonsterData(Monster monster, double max) {
        AttackData attackData=new AttackData();
        attackData.key=System.currentTimeMillis();
        // Only the first entry of the level array is used.
        attackData.level=monster.getLv().get(0).getAsInt();
        attackData.pla=monster.getPlaneAt();
        for (int i=0;i<monster.getAttrs().size();i++){
            JsonArray attr=monster.getAttrs().get(i).getAsJsonArray();
            AttrsUnit.SetAttackAttrsValue(attr.get(0).getAsInt(),attackData, AttrsUnit.AttackAttrsValueType.All,attr.get(1).getAsString(), Unit.ComFlag.Add);
        }
        AttrsUnit.SetPlaneAtUpAttrs(attackData.pla,false,attackData);
        PlaneAt planeAt=MyApp.daoSession.getPlaneAtDao().load(attackData.pla.get(0).getAsLong());
        // pla holds a plane-at row id at index 0 and a data index at index 1.
        PlaneAtData planeAtData=planeAt.getData().get(attackData.pla.get(1).getAsInt());
        AttrsUnit.SetPlaneAtLvAttrs(planeAtData.getLvAttrs(),attackData,false, Unit.ComFlag.Add);
        attackData.isBoss=monster.getIsBoss();
        // The multiplier is stored before the scaling loop below, which reads it back from
        // attackData.add.
        attackData.add=max;
        for (String a:AttrsUnit.CanMulAttrs){
            double source=AttrsUnit.GetAttackAttrsValue(a,attackData, AttrsUnit.AttackAttrsValueType.Source);
            double num=source*attackData.add;
            AttrsUnit.SetAttackAttrsValue(a,attackData,AttrsUnit.AttackAttrsValueType.All,num+"",Unit.ComFlag.Add);
        }
        for (int i=0;i<monster.getSkill().size();i++){
            attackData.skill.addLv(monster.getSkill().get(i).getAsJsonArray().get(1).getAsInt());
            attackData.skill.addId(monster.getSkill().get(i).getAsJsonArray().get(0).getAsLong());
        }
        return attackData;
    }

    /**
     * Each attribute has its own kill threshold. Single-value stats read only the min snapshot,
     * while range stats show min-max.
     */
    private String canShowAttrsStr(Monster m,String key,AttackData min,AttackData max,long kills){
        StringBuilder str=new StringBuilder(key+":");
        switch (key){
            case "气血":{
                str.append(getRange(min,max,key,700,kills));
                break;
            }
            case "魔力":{
                str.append(getRange(min,max,key,800,kills));
                break;
            }
            case "命中":{
                str.append(getFixed(min,key,3000,kills));
                break;
            }
            case "闪避":{
                str.append(getFixed(min,key,2000,kills));
                break;
            }
            case "暴击":{
                str.append(getFixed(min,key,5000,kills));
                break;
            }
            case "暴伤":{
                str.append(getFixed(min,key,8000,kills));
                break;
            }
            case "攻速":{
                str.append(getFixed(min,key,2500,kills));
                break;
            }
            case "技巧":{
                str.append(getFixed(min,key,10000,kills));
                break;
            }
            case "气运":{
                str.append(getFixed(min,key,20000,kills));
                break;
            }
            case "物攻":{
                str.append(getRange(min,max,key,200,kills));
                break;
            }
            case "魔攻":{
                str.append(getRange(min,max,key,300,kills));
                break;
            } case "物防":{
                str.append(getRange(min,max,key,400,kills));
                break;
            } case "魔防":{
                str.append(getRange(min,max,key,600,kills));
                break;
            } case "气血恢复":{
                str.append(getRange(min,max,key,1000,kills));
                break;
            } case "魔力恢复":{
                str.append(getRange(min,max,key,1200,kills));
                break;
            }
            case "特效":{
                if (min.effect.size()==0){
                    str.append("无");
                }else {
                    for (int i = 0; i < min.effect.size(); i++) {
                        // Effect i is revealed at 30000 + i*10000 kills, so the second effect
                        // needs 40000 kills.
                        if (kills < 30000 + i * 10000)str.append("???");
                        else str.append(min.effect.get(i).name());
                        if (i != max.effect.size() - 1) str.append(",");
                    }
                }
                break;
            }
            case "技能":{
                for (int i=0;i<max.skill.size();i++){
                    // Skill i is revealed at 40000 + i*15000 kills, so the second skill appears at
                    // 55000.
                    if (kills<40000+i*15000)
                        str.append("???");
                    else {
                        str.append(min.skill.getName(i));
                        str.append("Lv");
                        str.append(min.skill.getLevel(i));
                    }
                    if (i!=max.skill.size()-1)str.append(",");
                }
                break;
            }
        }
        return str.toString();
    }

    /**
     * Both ends of the range stay hidden until kills reach num.
     */
    private String getRange(AttackData minData, AttackData maxData, String key,int num,long kills) {
        if (kills<num)return "???-???";
        return getValue(minData,key)+"-"+getValue(maxData,key);
    }

    private String getFixed(AttackData ad, String key,int num,long kills){
        if (kills<num)return "???";
        return getValue(ad,key);
    }

    /**
     * Reads the Source value of the attribute, without later additions, and formats it for
     * display.
     */
    private String getValue(AttackData ad,String key){
        double num= AttrsUnit.GetAttackAttrsValue(key,ad, AttrsUnit.AttackAttrsValueType.Source);
        return AttrsUnit.GetNumberShow(Unit.ShowAll(num));
    }

    /**
     * Step table in hundredths of a percent. For example, 99 kills give 0, 5000 give 500 (5%), and
     * 100000 or more give 1000 (10%).
     */
    public int getPro(Long id){
        long kills=getKills(id);
        if (kills<100)return 0;
        if (kills<1000)return 200;
        if (kills<10000)return 500;
        if (kills<40000)return 600;
        if (kills<100000)return 800;
        return 1000;
    }
}
