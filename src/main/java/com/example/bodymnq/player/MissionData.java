/*
 * Holds a mission id and a progress array with one entry per condition. Each entry is measured
 * against the target stored at position 3 of the matching condition in the mission record, which
 * is loaded again on every check.
 */
package com.example.bodymnq.player;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.google.gson.JsonArray;

import java.util.Date;

public class MissionData{
    private Long id;
    private JsonArray progress;

    public void setData(Long id,JsonArray progress,Date freshTime){
        this.id = id;
        this.progress = progress;
    }

    public Long getId(){
        return id;
    }
    public JsonArray getProgress(){
        return progress;
    }

    public void addProgress(double count,int index){
        // Only one element is appended, so this covers index equal to the current size.
        if(index >= progress.size()){
            progress.add(0);
        }
        double p = progress.get(index).getAsDouble() + count;
        // Progress is capped at the target: target 10, progress 8, add 5 gives 10.
        p = p > getSourceProgress(index)?getSourceProgress(index):p;
        progress.set(index, Unit.ToJsonElement(p));
    }

    public void addNewProgress(double count){
        progress.add(count);
    }

    public boolean isMax(int index){
        return (progress.get(index).getAsDouble() >= getSourceProgress(index)?true:false);
    }

    public double getSurplusProgress(int index){
        double p = getSourceProgress(index) - progress.get(index).getAsDouble();
        return p < 0?0:p;
    }

    public double getSourceProgress(int index){
        return MyApp.daoSession.getMissionDao().load(id).getCondition().get(index).getAsJsonArray().get(3).getAsDouble();
    }

    public String name(){
        // Turns a literal backslash-n in the stored text into a real line break.
        return MyApp.daoSession.getMissionDao().load(id).getName().replace("\\n","\n");
    }

    public String explain(){
        return MyApp.daoSession.getMissionDao().load(id).getExplain().replace("\\n","\n");
    }
}
