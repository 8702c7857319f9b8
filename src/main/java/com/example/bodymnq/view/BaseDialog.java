/*
 * The common base for the app's full-screen dialogs. Subclasses call dismissID only after
 * setContentView, because findViewById finds no views before the layout is set.
 */
package com.example.bodymnq.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog whose layout fills the screen: a tap on the backdrop closes it.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * A tap on the view main (the full-screen root) closes the dialog; children that take taps
     * keep them.
     */
    public void dismissID(int main) {
        findViewById(main).setOnClickListener(v -> dismiss());
    }

    /**
     * As dismissID(main), and taps on the panel view inside it do not close the dialog.
     */
    public void dismissID(int main, int panel) {
        dismissID(main);
        // The empty listener makes the panel clickable, so it consumes its own taps and they never
        // reach the backdrop's dismiss listener.
        findViewById(panel).setOnClickListener(v -> {
        });
    }
}
