/*
 * A single callback with no arguments for a manual shop update.
 */
package com.example.bodymnq.shop;

public interface ShopListener {
    interface ManualUpdateListener {
        void onUpdate();
    }
}
