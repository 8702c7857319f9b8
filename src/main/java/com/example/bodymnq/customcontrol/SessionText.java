/*
 * Holds a text; start reveals it prefix by prefix from a background thread through MyApp.handler,
 * waits, then calls the listener.
 */
package com.example.bodymnq.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.bodymnq.MyApp;

/**
 * Types a text out one character at a time, then tells the listener. The TextView attributes in
 * the layout (size, colour, gravity) style it.
 */
public class SessionText extends TextView {
    private ControlListener.SessionTextListener listener;
    private String text = "";

    public SessionText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ControlListener.SessionTextListener listener) {
        this.listener = listener;
    }

    /**
     * The text that start plays.
     */
    public void setText(String text) {
        // Only stores the text; nothing is shown until start.
        this.text = text;
    }

    /**
     * One character every 100 ms, then the whole text stays 2 s before onEnd, which is called on
     * the background thread.
     */
    public void start() {
        Thread thread = new Thread(() -> {
            try {
                for (int i = 1; i <= text.length(); i++) {
                    // shown is typed CharSequence so setText below reaches TextView's method that
                    // displays it, not this class's String overload that only stores.
                    CharSequence shown = text.substring(0, i);
                    MyApp.handler.post(() -> setText(shown));
                    Thread.sleep(100);
                }
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Reached after about n × 100 + 2000 ms, so 3000 ms for 10 characters; an interrupt
            // jumps here early and onEnd still runs.
            listener.onEnd();
        });
        thread.setDaemon(true);
        thread.start();
    }
}
