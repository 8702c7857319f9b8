/*
 * Groups three callback interfaces: one receives an attribute string, one has separate offline and
 * completion callbacks, and one carries a single map-related request.
 */
package com.example.bodymnq.player;

public interface PlayerListener {
    interface SportGo {
        void onSport(String attr);
    }

    interface InitFinishListener {
        /**
         * 离线做某事
         */
        void onLeaveBalance();

        /**
         * 完成
         */
        void onFinish();
    }

    interface MapListener {
        void onWatchAd();
    }
}
