/*
 * Loads one rewarded video ad through the ad SDK and plays it in the given activity once the SDK
 * reports it cached. The outcome goes back to the ADListener as onRewardVerify when the reward is
 * verified, or as onFailed on a load error, a video error, a close before any verify result, or a
 * verify that comes back false.
 */
package com.example.bodymnq.ad;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.alter.AlterBuild;

public class ADCreate {
    /**
     * Returns at once. The result arrives later through the listener, so the caller must stay
     * alive (ADView waits on it) until onRewardVerify or onFailed is called.
     */
    public static void CreateRewardAd(Activity activity, ADListener adListener) {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // Permission handling is asked of the SDK with the same activity before the native loader
        // is created from it.
        TTAdSdk.getAdManager().requestPermissionIfNecessary(activity);
        TTAdNative adNative = ttAdManager.createAdNative(activity);
        // The slot asks for a single vertical ad with 1080x1920 image and express sizes and
        // deep-link support. The code id string is passed to the SDK as it stands.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("949924681")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(1080, 1920)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        // Loading is asynchronous. Only the cached callback that carries the ad object acts, while
        // the load callback and the argument-less cached callback are left empty, so nothing plays
        // until the video is cached.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The error dialog is attached to MyApp.activity rather than the ad activity,
                // because onFailed closes the ad activity right after.
                AlterBuild.init(MyApp.activity)
                        .setTittleText("广告加载错误")
                        .setContentText(message)
                        .build();
                adListener.onFailed();
            }
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

            }
            @Override
            public void onRewardVideoCached() {

            }
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                // The interaction listener is set before showRewardVideoAd, so callbacks raised by
                // the show reach it.
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // Starts false. A close, a video error or a verify result each set it, so a
                    // later close or error no longer calls onFailed.
                    private boolean reported;

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    // Closing or skipping the ad, or a video error, before the reward is verified
                    // reports a failure; the listener hears once.
                    @Override
                    public void onAdClose() {
                        if (!reported)
                            adListener.onFailed();
                        reported = true;
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {
                        if (!reported)
                            adListener.onFailed();
                        reported = true;
                    }

                    @Override
                    public void onRewardVerify(boolean verify, int amount, String name, int errorCode, String errorMsg) {
                        // Set before dispatching, so the onAdClose that follows a verified reward
                        // does not turn a success into a failure.
                        reported = true;
                        if (verify)
                            adListener.onRewardVerify();
                        else
                            adListener.onFailed();
                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    @Override
                    public void onRewardArrived(boolean verify, int type, Bundle extra) {

                    }
                });
                // Plays in the activity passed in (ADView in this package), using the custom-scene
                // constant and the scene name "ad_video".
                ttRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "ad_video");
            }
        });
    }
}
