/*
 * Callback for main-menu taps; comparing menu with previous tells a repeat tap from a real move.
 */
package com.example.bodymnq;

public interface MenuListener {
    /**
     * menu is the tapped item; previous is the item selected before it ("" when none, menu itself
     * when the selection does not move).
     */
    interface MainMenu {
        void onItemClick(String menu, String previous);
    }
}
