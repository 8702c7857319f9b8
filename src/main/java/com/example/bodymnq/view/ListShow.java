/*
 * Builds its rows in code, wraps them in a ScrollView and places its window at the anchor's left
 * edge, just below it. Each word row's click listener holds its own text and index, reports them
 * to the listener and dismisses the list. The title row has no listener, so a tap on it does
 * nothing.
 */
package com.example.bodymnq.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonArray;

/**
 * A list dropped down under a TextView: the title, then one row per word. A tap on a row reports
 * the word and its index and closes the list; a tap outside closes it.
 */
public class ListShow extends Dialog {
    public interface ListShowListener {
        void onSelect(String str, int index);
    }

    private final TextView anchor;
    private final JsonArray list;
    private final String title;
    private final ListShowListener listener;

    public ListShow(Activity activity, TextView anchor, JsonArray list, String title, ListShowListener listener) {
        super(activity);
        this.anchor = anchor;
        this.list = list;
        this.title = title;
        this.listener = listener;
        // requestWindowFeature must come before any content is set, which is why it is called in
        // the constructor; without it a title bar would sit above the list.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xEE333333);
        // The anchor's width is known only after it has been laid out; the list is then at least
        // as wide as the anchor.
        layout.setMinimumWidth(anchor.getWidth());
        layout.addView(row(title, Color.YELLOW));
        for (int i = 0; i < list.size(); i++) {
            String str = list.get(i).getAsString();
            // A copy of i, because the lambda below needs an effectively final value.
            int index = i;
            TextView row = row(str, Color.WHITE);
            row.setOnClickListener(v -> {
                listener.onSelect(str, index);
                dismiss();
            });
            layout.addView(row);
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(layout);
        setContentView(scroll);

        Window window = getWindow();
        // With a transparent window background, only the layout's 0xEE333333 colour shows, not the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        WindowManager.LayoutParams params = window.getAttributes();
        // With TOP|START, x and y are offsets from the top-left. An anchor at (40, 300) with
        // height 50 puts the list at (40, 350).
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = location[0];
        params.y = location[1] + anchor.getHeight();
        window.setAttributes(params);
    }

    private TextView row(String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(14);
        view.setPadding(20, 15, 20, 15);
        return view;
    }
}
