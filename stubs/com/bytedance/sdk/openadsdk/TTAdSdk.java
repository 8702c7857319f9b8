// Stand-in for the reward-video ad SDK's entry point (com.bytedance.sdk.openadsdk.TTAdSdk): init
// always succeeds, and every load fills one ad that plays to the end and grants its reward (the
// test hooks below make a load fail or the ad be skipped).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    /**
     * Test hook: while set, every load reports onError(LOAD_ERROR_CODE, loadError) instead of an ad.
     */
    public static String loadError;
    public static final int LOAD_ERROR_CODE = -1;
    /**
     * Test hook: while set, a shown ad is skipped and closed before its reward is verified.
     */
    public static boolean skip;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        post(callback::success);
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager() {
            @Override
            public TTAdNative createAdNative(Context context) {
                return (adSlot, listener) -> post(() -> {
                    if (loadError != null) {
                        listener.onError(LOAD_ERROR_CODE, loadError);
                        return;
                    }
                    TTRewardVideoAd ad = newRewardVideoAd();
                    listener.onRewardVideoAdLoad(ad);
                    listener.onRewardVideoCached();
                    listener.onRewardVideoCached(ad);
                });
            }

            @Override
            public void requestPermissionIfNecessary(Context context) {
            }
        };
    }

    /**
     * Showing "plays" the video at once: shown, completed, reward verified and arrived, closed
     * (with skip set: shown, skipped, closed).
     */
    private static TTRewardVideoAd newRewardVideoAd() {
        return new TTRewardVideoAd() {
            private RewardAdInteractionListener listener;

            @Override
            public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
                this.listener = listener;
            }

            @Override
            public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
                post(() -> {
                    listener.onAdShow();
                    if (skip) {
                        listener.onSkippedVideo();
                        listener.onAdClose();
                        return;
                    }
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, 1, scenesName, 0, "");
                    listener.onRewardArrived(true, 0, new Bundle());
                    listener.onAdClose();
                });
            }
        };
    }

    // Callbacks reach the caller on the main thread, as they would in an activity.
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
