/*
 * Callbacks for the forge screen: a button click and a content selection, both with an untyped
 * argument, plus an update notice with no arguments.
 */
package com.example.bodymnq.forge;

public interface ForgeListener {
    /**
     * The argument is the button's title (String) or, for a REPLACE button, its new selected
     * state (Boolean).
     */
    interface ForgeButtonListener {
        void onButtonClick(Object o);

        void onContentSelect(Object o);
    }

    interface UpdateListener {
        void onUpdate();
    }
}
