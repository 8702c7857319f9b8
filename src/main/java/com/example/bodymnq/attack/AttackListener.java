/*
 * Callback types for the attack screens: a monster is ready, a menu item is picked, a tip has
 * ended.
 */
package com.example.bodymnq.attack;

public interface AttackListener {
    interface CreateMonsterListener {
        void onFinish(AttackData data);
    }

    /**
     * index is the tapped item's position in the menu, title its word.
     */
    interface MenuListener {
        void onSelect(int index, String title);
    }

    interface TipListener {
        void onEnd();
    }
}
