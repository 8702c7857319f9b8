/*
 * Two single-method callbacks, onFor and onRemove, each given one EffectInfo.
 */
package com.example.bodymnq.effect;

public interface EffectListener {
    interface ForEffectListener {
        void onFor(EffectInfo info);
    }

    interface Remove {
        void onRemove(EffectInfo info);
    }
}
