/*
 * Holds shared constants and static helpers for plane and level progression. It gives the
 * millisecond durations that PlayerPlaneAt uses for gathering ticks, breach rolls and status
 * expiry, the divination enum with its labels and a daily draw, and lookups into the PlaneAt
 * table. The player's position is read from MyApp.playerData.getPla(), a JSON array whose element
 * 0 is the plane id and element 1 the level index in that plane's data list.
 */
package com.example.bodymnq.planeat;

import com.example.bodymnq.MyApp;
import com.google.gson.JsonArray;

import java.util.Random;

public class PlaneAtUnit {
    public enum PlaneAtStatus {Wait, Breach, Injury, Drop, Success}

    /**
     * All durations are in milliseconds. Success, Injury and Drop fall back to Wait 40, 30 and 60
     * minutes after breachTime.
     */
    public static final long SuccessTime = 1000 * 60 * 40;
    public static final long InjuryTime = 1000 * 60 * 30;
    public static final long DropTime = 1000 * 60 * 60;

    /**
     * GatherGo runs once per GatherUpdateTime (1 s), and energy is credited once per
     * GatherBalanceTime (60 s).
     */
    public static final long GatherUpdateTime = 1000;
    public static final long GatherBalanceTime = 1000 * 60;

    /**
     * A breach runs for 60 s from breachTime, with one danger roll each time the 5 s wait ends
     * before that.
     */
    public static final long BreachTime = 1000 * 60;
    public static final long BreachBalanceTime = 1000 * 5;

    /**
     * Energy cost of one 元晶: 50000 when converted by hand from storage, 150000 in automatic
     * conversion.
     */
    public static final double EnergyManualYuanJing=50000;
    public static final double EnergyAutoYuanJing=150000;

    /**
     * A new divination can be drawn at most once per 24 hours.
     */
    public static final long DivinationTime=1000 * 60 * 60 * 24;

    public enum Divination {MaxLuck, GoodLuck, Luck, Normal, UnLuck, BigUnLuck, MaxUnLuck}

    public static String GetDivinationStr(Divination d) {
        switch (d) {
            case MaxLuck:
                return "天运";
            case GoodLuck:
                return "大吉";
            case Luck:
                return "吉";
            case Normal:
                return "祸福难料";
            case UnLuck:
                return "凶";
            case BigUnLuck:
                return "大凶";
            case MaxUnLuck:
                return "厄难";
        }
        // Returned only for a value that matches no case.
        return "天运";
    }

    public static void BeginDivination() {
        // Does nothing until 24 hours have passed since the last draw.
        if (System.currentTimeMillis() - MyApp.playerData.getPlaneAt().getDivinationTime() < DivinationTime) return;
        MyApp.playerData.getPlaneAt().setDivinationTime(System.currentTimeMillis());
        Random random = new Random();
        // roll is uniform over 1..10000, so a band's width over 10000 is its chance: 1..5 gives
        // MaxLuck (0.05%), and 6010 and up gives Normal.
        int roll = random.nextInt(10000) + 1;
        Divination divination;
        if (roll <= 5) divination = Divination.MaxLuck;
        else if (roll <= 10) divination = Divination.MaxUnLuck;
        else if (roll <= 510) divination = Divination.GoodLuck;
        else if (roll < 1010) divination = Divination.BigUnLuck;
        else if (roll <= 2010) divination = Divination.GoodLuck;
        else if (roll <= 3010) divination = Divination.BigUnLuck;
        else if (roll < 4510) divination = Divination.Luck;
        else if (roll < 6010) divination = Divination.UnLuck;
        else divination = Divination.Normal;
        MyApp.playerData.getPlaneAt().setDivination(divination);
        MyApp.playerData.getPlaneAt().setDivinationTime(System.currentTimeMillis());
    }

    /**
     * Loads the PlaneAt record by plane id and returns the energy limit of the current level
     * entry.
     */
    public static double GetBaseEnergyLimit() {
        JsonArray pla = MyApp.playerData.getPla();
        Long id = pla.get(0).getAsLong();
        int lv = pla.get(1).getAsInt();
        return MyApp.daoSession.getPlaneAtDao().load(id).getData().get(lv).getLimit();
    }

    /**
     * Returns the number of level entries for the given plane id; the int is turned into a long
     * key for the DAO.
     */
    public static int GetNowPlaLv(int id) {
        long d = Long.parseLong(id + "");
        return MyApp.daoSession.getPlaneAtDao().load(d).getData().size();
    }

    /**
     * Base breach chance of the current level, in the 1/10000 units that compareRandom uses.
     */
    public static int GetBreachPro() {
        return MyApp.daoSession.getPlaneAtDao().load(MyApp.playerData.getPla().get(0).getAsLong()).getData().get(MyApp.playerData.getPla().get(1).getAsInt()).getPro();
    }
}
