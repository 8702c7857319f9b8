/*
 * Static helpers for the forge pages. They read configuration rows through MyApp.daoSession and
 * turn them into conditions, probabilities and display strings. Strength, advancement, suit and
 * replacement data each come from one AttrsConvert row found by an attribute name, whose data
 * array holds an entry per level or per id. Synthesis rows come from their own table, keyed by
 * goods id. GetAddNum turns an item's plane progress into the number used for suit conditions, and
 * CreateUpdateThread keeps a page's update callback running once a second.
 */
package com.example.bodymnq.forge;

import android.view.View;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.AttrsConvert;
import com.example.bodymnq.database.Synthesis;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.PackItem;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

public class ForgeUnit {
    /**
     * Largest quantity for one synthesis. ForgeSynthesisView enforces it with the plus button and
     * passes it to its number dialog.
     */
    public static final int SynthesisMaxNum = 100;

    public static AttrsConvert GetStrengthData(){
        return MyApp.daoSession.getAttrsConvertDao().load(AttrsUnit.GetAttrsIndexLong("装备强化"));
    }

    public static int GetMaxStrength(){
        // There is one data entry per strength level, so lookups use 0 to size-1, and
        // IsMaxStrength treats a strength equal to the count as the top.
        return GetStrengthData().getData().size();
    }

    public static boolean IsMaxStrength(final int strength){
        return strength==GetMaxStrength();
    }

    public static JsonArray GetStrengthCondition(final int strength){
        // Each strength entry holds the add text, then the success, down and disappear
        // probabilities, with the condition array at position 4. Every getter loads the row again
        // through the DAO.
        return GetStrengthData().getData().get(strength).getAsJsonArray().get(4).getAsJsonArray();
    }

    public static String GetStrengthAdd(final int strength){
        return GetStrengthData().getData().get(strength).getAsJsonArray().get(0).getAsString();
    }

    public static int GetStrengthSuccessPro(final int strength){
        return GetStrengthData().getData().get(strength).getAsJsonArray().get(1).getAsInt();
    }

    public static int GetStrengthDownPro(final int strength){
        return GetStrengthData().getData().get(strength).getAsJsonArray().get(2).getAsInt();
    }

    public static int GetStrengthDisappearPro(final int strength){
        return GetStrengthData().getData().get(strength).getAsJsonArray().get(3).getAsInt();
    }

    public static String GetStrengthPro(final int strength){
        // Probabilities are stored in hundredths of a percent, so 2550 becomes 25.5 before
        // RemoveLastZero formats it. Success is always shown. The down and disappear parts are
        // added, each after a comma, only when they are not zero.
        final StringBuilder string = new StringBuilder();
        final int nextSuccessPro = ForgeUnit.GetStrengthSuccessPro(strength);
        final int nextDownPro = ForgeUnit.GetStrengthDownPro(strength);
        final int nextDisappearPro = ForgeUnit.GetStrengthDisappearPro(strength);

        Unit.SetInfoNoBr(string,"成功率："+ Unit.RemoveLastZero(""+(nextSuccessPro/(float)100),2)+"%","#ffffff");
        if(nextDownPro!=0){
            Unit.SetInfoNoBr(string,",","#ffffff");
            Unit.SetInfoNoBr(string,"失败掉级概率："+Unit.RemoveLastZero(""+(nextDownPro/(float)100),2)+"%","#ff0000");
        }
        if(nextDisappearPro!=0){
            Unit.SetInfoNoBr(string,",","#ffffff");
            Unit.SetInfoNoBr(string,"失败消失概率："+Unit.RemoveLastZero(""+(nextDisappearPro/(float)100),2)+"%","#000000");
        }

        return string.toString();
    }

    public static JsonArray GetAdvancedData(){
        return MyApp.daoSession.getAttrsConvertDao().load(AttrsUnit.GetAttrsIndexLong("装备进阶")).getData();
    }

    public static int GetAdvancedLimitIndex(){
        // Advancement entries start one level above the strength of "普通", and each getter
        // subtracts this value to get the entry index. For example, if that strength is 5,
        // strength 7 reads entry 1.
        return AttrsUnit.GetEquipmentStrength("普通")+1;
    }

    public static JsonArray GetAdvancedCondition(final int strength){
        final int index = strength-GetAdvancedLimitIndex();
        // In each advancement entry, the condition is at position 1, followed by the success,
        // broken and drop probabilities at 2, 3 and 4.
        return GetAdvancedData().get(index).getAsJsonArray().get(1).getAsJsonArray();
    }

    public static int GetAdvancedSuccessPro(final int strength){
        final int index = strength-GetAdvancedLimitIndex();
        return GetAdvancedData().get(index).getAsJsonArray().get(2).getAsInt();
    }

    public static int GetAdvancedBrokenPro(final int strength){
        final int index = strength-GetAdvancedLimitIndex();
        return GetAdvancedData().get(index).getAsJsonArray().get(3).getAsInt();
    }

    public static int GetAdvancedDropPro(final int strength){
        final int index = strength-GetAdvancedLimitIndex();
        return GetAdvancedData().get(index).getAsJsonArray().get(4).getAsInt();
    }

    public static boolean GetAdvancedIsMax(final int strength){
        return strength==AttrsUnit.GetEquipmentStrength("绝世");
    }

    public static String GetAdvancedProStr(final int strength){
        final int index = strength-GetAdvancedLimitIndex();
        final StringBuilder string = new StringBuilder();
        final int nextSucPro = ForgeUnit.GetAdvancedSuccessPro(index+2);
        final int nextDroPro = ForgeUnit.GetAdvancedDropPro(index+2);
        final int nextBroPro = ForgeUnit.GetAdvancedBrokenPro(index+2);

        // Builds the same layout as GetStrengthPro: success always, then drop and broken parts
        // only when they are not zero.
        Unit.SetInfoNoBr(string,"成功率："+ Unit.RemoveLastZero(""+(nextSucPro/(float)100),2)+"%","#ffffff");
        if(nextDroPro!=0){
            Unit.SetInfoNoBr(string,",","#ffffff");
            Unit.SetInfoNoBr(string,"失败品质降低概率："+Unit.RemoveLastZero(""+(nextDroPro/(float)100),2)+"%","#ff0000");
        }
        if(nextBroPro!=0){
            Unit.SetInfoNoBr(string,",","#ffffff");
            Unit.SetInfoNoBr(string,"失败破碎概率："+Unit.RemoveLastZero(""+(nextBroPro/(float)100),2)+"%","#000000");
        }

        return string.toString();
    }

    public static JsonArray GetSuitCondition(){
        // Only the first data entry is used as the suit condition.
        return MyApp.daoSession.getAttrsConvertDao().load(AttrsUnit.GetAttrsIndexLong("套装打造")).getData().get(0).getAsJsonArray();
    }

    public static JsonArray GetReplaceData(){
        return MyApp.daoSession.getAttrsConvertDao().load(AttrsUnit.GetAttrsIndexLong("属性替换")).getData();
    }

    public static JsonArray GetReplaceCondition(final int id){
        final JsonArray data = GetReplaceData();
        // Entries are id and condition pairs searched in order. The first matching id wins, and
        // null is returned when none matches.
        for(int i=0;i<data.size();i++){
            final JsonArray array = data.get(i).getAsJsonArray();
            if(id==array.get(0).getAsInt()){
                return array.get(1).getAsJsonArray();
            }
        }

        return null;
    }

    public static List<Integer> GetReplaceIdList(){
        final List<Integer> list = new ArrayList<>();
        final JsonArray data = GetReplaceData();
        for(int i=0;i<data.size();i++){
            final JsonArray array = data.get(i).getAsJsonArray();
            list.add(array.get(0).getAsInt());
        }

        return list;
    }

    public static List<Integer> GetReplaceNowAllIdList(final Long id){
        // Loads the equipment row by id and collects the first element of each added attribute
        // entry, in stored order.
        final JsonArray array = MyApp.daoSession.getEquipmentDao().load(id).getAddAttrs();
        final List<Integer> list = new ArrayList<>();
        for(int i=0;i<array.size();i++){
            list.add(array.get(i).getAsJsonArray().get(0).getAsInt());
        }

        return list;
    }

    public static JsonArray GetSynthesisNameList(final int type){
        final JsonArray array = new JsonArray();

        // The int type is joined into the raw where clause. Names keep the order of the query
        // results.
        final List<Synthesis> synthesisList = MyApp.daoSession.getSynthesisDao().queryRaw("where type="+type);
        for(Synthesis synthesis:synthesisList){
            array.add(GoodsUnit.GetGoodsName(synthesis.getId()));
        }

        return array;
    }

    public static JsonArray GetSynthesisCondition(final Long id){
        return MyApp.daoSession.getSynthesisDao().load(id).getCondition();
    }

    // Accumulates a weight over every plane step passed so far; later planes count more per step.
    public static int GetAddNum(PackItem item){
        final JsonArray pla = item.getEquipPla();
        final int plane =pla.get(0).getAsInt();
        final int step = pla.get(1).getAsInt();

        item.getEquipLevel();
        // Example: plane 2, step 3, plane 0 data size 5 and plane 1 size 4. Plane 0 adds 4×1,
        // plane 1 adds 3×2 and plane 2 adds 3×3, so num = 1+4+6+9 = 20. On plane 0 the result is
        // always 1, whatever the step.
        int num = 1;
        if(plane!=0){
            int weight = 1;
            for(int i=0;i<=plane;i++){
                // Each finished plane counts its data size minus one, loaded with the plane number
                // as id. The current plane counts only the steps reached.
                final int lengthAll = i!=plane?MyApp.daoSession.getPlaneAtDao().load(Long.parseLong(i+"")).getData().size()-1: step;

                for(int u=0;u<lengthAll;u++){
                    num = num + weight;
                }
                weight++;
            }
        }

        return num;
    }

    // Calls update once per second on the UI thread until the view is detached or hidden.
    public static void CreateUpdateThread(final View view, final ForgeListener.UpdateListener update){
        new Thread(()->{
            while (true){
                try {
                    // The sleep comes first, so the first update runs one second after the thread
                    // starts. An interrupt is only logged, and the loop keeps going.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Only detaching or GONE ends the loop; an INVISIBLE view keeps getting updates.
                // Nothing else holds the thread, so this check is the only way it stops.
                if(view == null || view.getParent()==null || view.getVisibility()== View.GONE){
                    break;
                }

                // The callback is posted instead of run here because update changes views, which
                // Android only allows on the UI thread.
                MyApp.handler.post(update::onUpdate);
            }
        }).start();
    }
}
