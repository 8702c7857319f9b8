/*
 * Defines the ad type numbers, used as request codes, and the result codes for the ad screen. It
 * also provides two ways to launch ADView for a result.
 */
package com.example.bodymnq.ad;

import android.app.Activity;
import android.content.Intent;

import com.example.bodymnq.MyApp;
import com.google.gson.JsonObject;

public class ADUnit {
    /**
     * Result codes that ADView sets on finishing, read alongside the request code in the caller's
     * activity result.
     */
    public final static int AD_SUCCESS=0;
    public final static int AD_FAILED=1;

    public final static int AD_CREATE_SPEED=3;
    public final static int AD_LEVEL_SPEED=2;
    public final static int AD_GOLD=1;
    public final static int AD_PACK_NUM=0;
    public final static int AD_GATHER=4;
    public final static int AD_DIVINATION=5;
    public final static int AD_SHOP_GOODS=6;
    public final static int AD_SHOP_EQUIP=7;
    public final static int AD_MAP_JOIN=8;
    public final static int AD_EXP=11;

    /**
     * These two values sit between the ad types (8 and 11), so all request codes here stay
     * distinct.
     */
    public final static int PERMISSION=9;
    public final static int OVERLAY=10;

    public static void ShowAd(Activity activity,int type)
    {
        Intent intent=new Intent(activity,ADView.class);
        activity.startActivityForResult(intent,type);
    }
    /**
     * Launches from MyApp.activity and attaches the JSON as the "data" extra. ADView returns its
     * own intent as the result data, so the extra comes back with the result.
     */
    public static void ShowAd(int type,JsonObject jsonObject)
    {
        Intent intent=new Intent(MyApp.activity,ADView.class);
        intent.putExtra("data",jsonObject.toString());
        MyApp.activity.startActivityForResult(intent,type);
    }
}
