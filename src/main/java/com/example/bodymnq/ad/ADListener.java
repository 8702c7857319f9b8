/*
 * Two callbacks: one when the reward is confirmed, one on failure.
 */
package com.example.bodymnq.ad;

public interface ADListener {
    void onRewardVerify();

    void onFailed();
}
