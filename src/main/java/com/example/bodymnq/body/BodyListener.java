/*
 * Argument-free callback types for level, button and speed events of body items.
 */
package com.example.bodymnq.body;

public interface BodyListener {
    interface BodyCanLevelListener {
        void onLevel();
    }

    interface CreateButtonListener {
        void onUpdate();
    }

    interface LevelListener {
        void onLevel();
    }

    interface SpeedListener {
        void onSpeedOk();
    }
}
