// Stand-in for the TapTap login SDK's helper (com.taptap.sdk.TapLoginHelper). Login state lives
// only in this process, so each start begins logged out; a login always succeeds for the account
// named by the system property "bodymnq.account" (default "player"), whose openid is derived from
// that name alone, so the same account has the same openid on every device.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.net.Api;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class TapLoginHelper {
    /**
     * Test hook: while set, a login reports onLoginError with this message instead of succeeding.
     */
    public static String loginError;

    private static AccessToken accessToken;
    private static Profile profile;
    private static TapLoginResultCallback loginCallback;

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken accessToken);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    public static void init(Context context, String clientId) {
    }

    public static AccessToken getCurrentAccessToken() {
        return accessToken;
    }

    public static Profile getCurrentProfile() {
        return profile;
    }

    public static void fetchProfileForCurrentAccessToken(Api.ApiCallback<Profile> callback) {
        post(() -> {
            if (accessToken == null) {
                callback.onError(new IllegalStateException("no account logged in"));
                return;
            }
            profile = new Profile(accessToken.openid);
            callback.onSuccess(profile);
        });
    }

    public static void registerLoginCallback(TapLoginResultCallback callback) {
        loginCallback = callback;
    }

    public static void startTapLogin(Activity activity, String... permissions) {
        post(() -> {
            if (loginError != null) {
                loginCallback.onLoginError(new AccountGlobalError(loginError));
                return;
            }
            String account = System.getProperty("bodymnq.account", "player");
            accessToken = new AccessToken(UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
            loginCallback.onLoginSuccess(accessToken);
        });
    }

    /**
     * Test hook: forgets the login, as a new process would.
     */
    public static void logout() {
        accessToken = null;
        profile = null;
    }

    // Callbacks reach the caller on the main thread, as they would in an activity.
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
