// Stand-in for the anti-addiction SDK's UI kit (com.tapsdk.antiaddictionui.AntiAddictionUIKit):
// every startup passes the check, and the player is an adult unless a test sets otherwise.
package com.tapsdk.antiaddictionui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tapsdk.antiaddiction.Config;

import java.util.Map;

public class AntiAddictionUIKit {
    /**
     * Code reported to the callback when the user's check has passed.
     */
    public static final int CODE_LOGIN_SUCCESS = 500;

    /**
     * Test hooks: 18 is an adult; any other range (e.g. 8 or 16) is a minor, who may play for
     * remainingTime more seconds.
     */
    public static int ageRange = 18;
    public static int remainingTime = 3600;

    private static AntiAddictionCallback callback;

    public interface AntiAddictionCallback {
        void onCallback(int code, Map<String, Object> extras);
    }

    public static void init(Activity activity, Config config, AntiAddictionCallback callback) {
        AntiAddictionUIKit.callback = callback;
    }

    public static void startup(Activity activity, String userId) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCallback(CODE_LOGIN_SUCCESS, null));
    }

    public static void enterGame() {
    }

    public static int getAgeRange() {
        return ageRange;
    }

    public static int getRemainingTime() {
        return remainingTime;
    }
}
