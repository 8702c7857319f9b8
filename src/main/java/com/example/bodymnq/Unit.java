/*
 * Static helpers called without an instance: html colour text, time and decimal formatting, chance
 * rolls and one private preferences file. makeDir must run before GoodsDir, EquipDir or SkillDir
 * are read, and helpers that use MyApp.context, MyApp.handler or MyApp.activity need those set
 * first.
 */
package com.example.bodymnq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.example.bodymnq.ad.ADUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Shared helpers: html text, numbers, time, preferences, icon folders, windows and permissions.
 */
public class Unit {
    public enum ComFlag {
        Add, Sub, Mul, Div
    }

    /**
     * Release build: the debug branches (fixed account DebugName, test data) stay off.
     */
    public static boolean IsDebug = false;
    public static String DebugName = "debug";

    /**
     * Icon folders, each ending in a separator so that dir + id + ".png" is the file. Set by makeDir.
     */
    public static String GoodsDir;
    public static String EquipDir;
    public static String SkillDir;

    /**
     * Unit marks for AttrsUnit.GetNumberShow, indexed by the count of dropped digits minus one.
     * Only multiples of three are dropped, so only every third entry is shown.
     */
    public static final String[] Letter = {"", "", "K", "", "", "M", "", "", "B", "", "", "T"};

    private static final Random random = new Random();

    // ---------------- html text ----------------

    /**
     * color is "#rrggbb", "rrggbb" or an attribute name looked up in the color table.
     */
    public static String SetInfoNoBr(String text, String color) {
        // A six-digit hex code without "#" gets one ("ff0000" becomes "#ff0000"); anything else,
        // even a three-digit code, goes to the color table. color must not be null.
        if (!color.startsWith("#")) {
            color = color.matches("^[0-9a-fA-F]{6}$") ? "#" + color : AttrsUnit.GetAttrsColor(color);
        }
        return "<font color='" + color + "'>" + text + "</font>";
    }

    public static String SetInfo(String text, String color) {
        return SetInfoNoBr(text, color) + "<br>";
    }

    public static void SetInfoNoBr(StringBuilder builder, String text, String color) {
        builder.append(SetInfoNoBr(text, color));
    }

    public static void SetInfo(StringBuilder builder, String text, String color) {
        builder.append(SetInfo(text, color));
    }

    public static TextView CreateText(String text, Activity activity, int color) {
        // The text is parsed as html, so font tags from SetInfo keep their own colors over the
        // color given here; size 12 is in sp.
        TextView view = new TextView(activity);
        view.setText(Html.fromHtml(text));
        view.setTextColor(color);
        view.setTextSize(12);
        return view;
    }

    /**
     * Shows html text; callable from any thread. time is how long it stays, in milliseconds.
     */
    public static void Toast(String text, int time) {
        // The toast is made and shown on MyApp.handler's thread, and a second post on the same
        // handler cancels it after time milliseconds.
        MyApp.handler.post(() -> {
            android.widget.Toast toast = android.widget.Toast.makeText(MyApp.context, Html.fromHtml(text), android.widget.Toast.LENGTH_SHORT);
            toast.show();
            MyApp.handler.postDelayed(toast::cancel, time);
        });
    }

    public static void Toast(String text) {
        Toast(text, 2000);
    }

    // ---------------- numbers and time ----------------

    /**
     * Milliseconds as "1天2小时3分4秒"; leading zero units are left out. model 1 keeps the
     * milliseconds in the seconds ("1.523秒").
     */
    public static String TimeToStr(String time, int model) {
        // The string may carry decimals ("1523.7"); the cast drops them. Example 90061523 ms: s
        // 90061, d 1, h 25 % 24 = 1, m 1501 % 60 = 1, giving "1天1小时1分1秒", or "1天1小时1分1.523秒" with
        // model 1.
        long t = (long) Double.parseDouble(time);
        long s = t / 1000, d = s / 86400, h = s / 3600 % 24, m = s / 60 % 60;
        StringBuilder str = new StringBuilder();
        if (d != 0) str.append(d).append("天");
        // Once a larger unit is shown the smaller ones follow even at zero: 86400000 ms gives
        // "1天0小时0分0秒".
        if (d != 0 || h != 0) str.append(h).append("小时");
        if (d != 0 || h != 0 || m != 0) str.append(m).append("分");
        // For model 1, t % 60000 / 1000.0 keeps the milliseconds within the minute, and
        // RemoveLastZero trims "2.0" to "2".
        str.append(model == 1 ? RemoveLastZero(t % 60000 / 1000.0 + "", 3) : s % 60 + "").append("秒");
        return str.toString();
    }

    /**
     * The full decimal form, without exponent.
     */
    public static String ShowAll(double d) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 stays "0.1" and 1e20 prints as
        // "100000000000000000000".
        return BigDecimal.valueOf(d).toPlainString();
    }

    public static String ShowAll(float f) {
        // Building from Float.toString keeps the short form: 0.1f gives "0.1", not the long binary
        // expansion that new BigDecimal(0.1f) would hold.
        return new BigDecimal(Float.toString(f)).toPlainString();
    }

    /**
     * Rounds to scale decimals and drops the trailing zeros: ("12.50", 2) gives "12.5", ("3.0", 0) "3".
     */
    public static String RemoveLastZero(String num, int scale) {
        // toPlainString matters after stripTrailingZeros: ("100", 0) strips to 1E+2 but still
        // prints "100".
        return new BigDecimal(num).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String isNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * True with a chance of pro in 100.
     */
    public static boolean IsProGet100(int pro) {
        // nextInt(100) gives 0 to 99, so pro 30 wins on 30 of the 100 values; pro 0 or less never
        // wins, 100 or more always does.
        return random.nextInt(100) < pro;
    }

    /**
     * True with a chance of pro in 10000.
     */
    public static boolean IsProGET10000(int pro) {
        // Same rule over 0 to 9999: pro 250 is a 2.5% chance.
        return random.nextInt(10000) < pro;
    }

    public static JsonElement ToJsonElement(Object object) {
        return MyApp.gson.toJsonTree(object);
    }

    /**
     * Copies saved values over the defaults by index. The defaults keep their length, so rows
     * added to a table since the save keep their default value.
     */
    public static JsonArray SetData(JsonArray source, JsonArray data) {
        // Example: defaults [0,0,0] and save [5,7] give [5,7,0]; saved entries past the defaults'
        // length are dropped. source is changed in place and returned.
        for (int i = 0; i < Math.min(source.size(), data.size()); i++) {
            source.set(i, data.get(i));
        }
        return source;
    }

    public static String GetMD5(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            // The digest is read as a positive number, and %032x pads it back to 32 lowercase hex
            // digits, since BigInteger drops leading zero bytes.
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected; it is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    public static boolean ComparePoint(PointF point, RectF rect) {
        return point.x >= rect.left && point.x <= rect.right && point.y >= rect.top && point.y <= rect.bottom;
    }

    // ---------------- preferences ----------------

    public static SharedPreferences GetShare() {
        return MyApp.context.getSharedPreferences("bodymnq", Context.MODE_PRIVATE);
    }

    public static String GetOpenId() {
        return GetShare().getString("openId", "");
    }

    public static void SetOpenId(String openId) {
        // commit writes synchronously, so the value is on disk when this returns; its boolean
        // result is ignored.
        GetShare().edit().putString("openId", openId).commit();
    }

    /**
     * Time of the last local save as "yyyy-MM-dd HH:mm:ss", "" before the first one.
     */
    public static String GetSaveTime() {
        return GetShare().getString("saveTime", "");
    }

    public static void SetSaveTime() {
        GetShare().edit().putString("saveTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).commit();
    }

    public static boolean GetSpam() {
        return GetShare().getBoolean("spam", false);
    }

    /**
     * Written at once, since the callers exit the process right after.
     */
    public static void SetSpam(boolean spam) {
        GetShare().edit().putBoolean("spam", spam).commit();
    }

    // ---------------- folders, windows, permissions ----------------

    public static void makeDir() {
        String root = MyApp.context.getExternalFilesDir(null) + File.separator;
        GoodsDir = root + "goods" + File.separator;
        EquipDir = root + "equip" + File.separator;
        SkillDir = root + "skill" + File.separator;
        new File(GoodsDir).mkdirs();
        new File(EquipDir).mkdirs();
        new File(SkillDir).mkdirs();
    }

    public static void HideBottom(Window window) {
        // The LAYOUT flags keep content laid out as if the bars were hidden, and IMMERSIVE_STICKY
        // lets a swipe show the bars briefly before they hide again.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Dialog windows fill the screen with a clear background; the layout draws its own panel.
     */
    public static void SetDialog(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        HideBottom(window);
    }

    public static int dip2px(int dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * MyApp.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean HasSuspendPermission() {
        // Before Android 6.0 the overlay permission is granted at install, so there is nothing to
        // check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(MyApp.context);
    }

    /**
     * True when the overlay may be shown; otherwise opens the system page (answered with
     * ADUnit.OVERLAY) and returns false.
     */
    public static boolean SuspendPermission() {
        if (HasSuspendPermission()) return true;
        // The answer comes back to MyApp.activity's onActivityResult with this request code, where
        // HasSuspendPermission can be checked again.
        MyApp.activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + MyApp.context.getPackageName())), ADUnit.OVERLAY);
        return false;
    }

    public static boolean CanRunInBackground() {
        // Battery optimization exists only from Android 6.0, so older systems count as allowed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ((PowerManager) MyApp.context.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(MyApp.context.getPackageName());
    }

    public static void requestIgnoreBatteryOptimizations() {
        // Returns at once without the answer; CanRunInBackground tells later whether it was
        // granted.
        MyApp.activity.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + MyApp.context.getPackageName())));
    }

    /**
     * Refreshes gold, yuanjing, realm, level and name in Main's top bar; callable from any thread.
     */
    public static void UpdateTop() {
        ((Main) MyApp.activity).updateTop();
    }
}
