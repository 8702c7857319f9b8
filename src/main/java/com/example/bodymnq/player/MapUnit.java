/*
 * Static lookups on a map's stored record. Its condition array of [attribute index, value] pairs
 * gives the level and plane requirements, and gather is read directly.
 */
package com.example.bodymnq.player;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.attrs.AttrsUnit;
import com.google.gson.JsonArray;

public class MapUnit {
    /**
     * Returns the value of the "等级" pair as text, or an empty string if there is none.
     */
    public static String GetMapLevelStr(Long mapId){
        JsonArray arr = MyApp.daoSession.getMapInfoDao().load(mapId).getCondition();
        for(int i = 0;i < arr.size();i++){
            JsonArray data = arr.get(i).getAsJsonArray();
            if(AttrsUnit.Attrs[data.get(0).getAsInt()].equals("等级")){
                return data.get(1).getAsString();
            }
        }
        return "";
    }

    public static String GetMapPlaneAtStr(Long mapId){
        JsonArray arr = MyApp.daoSession.getMapInfoDao().load(mapId).getCondition();
        for(int i = 0;i < arr.size();i++){
            JsonArray data = arr.get(i).getAsJsonArray();
            if(AttrsUnit.Attrs[data.get(0).getAsInt()].equals("境界")){
                // The "境界" value is itself an array, formatted by AttrsUnit.GetPlaneAtStr.
                return AttrsUnit.GetPlaneAtStr(data.get(1).getAsJsonArray());
            }
        }
        return "";
    }

    public static double GetMapGather(Long mapId){
        return MyApp.daoSession.getMapInfoDao().load(mapId).getGather();
    }
}
