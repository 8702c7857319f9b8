/*
 * Builds the current month's sign-in grid inside a dialog. onCreate inflates the layout and keeps
 * its container, and onCreate must run first because layout is assigned there. Each onStart clears
 * that container and refills it with a row of weekday names and then one SignLab per day, in
 * horizontal rows that addRow appends. The same listener goes to every cell, so the cells decide
 * when onSigned fires.
 */
package com.example.bodymnq.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bodymnq.R;
import com.example.bodymnq.Unit;

import java.util.Calendar;

/**
 * Sign-in calendar of the current month: one SignLab per day (id = day of month - 1) in rows of
 * seven under the weekday names, the 1st placed under its weekday.
 */
public class SignView extends BaseDialog {
    private final ViewListener.SignListener listener;
    private LinearLayout layout;

    public SignView(Context context, ViewListener.SignListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signview);
        dismissID(R.id.signview_main, R.id.signview_panel);
        Unit.SetDialog(getWindow());
        layout = findViewById(R.id.signview_layout);
    }

    /**
     * Main keeps one instance, so the cells are rebuilt on every show to follow the date.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Clears the previous show's cells, because onStart runs on every show and would otherwise
        // stack a second grid under the first.
        layout.removeAllViews();
        Calendar calendar = Calendar.getInstance();
        ((TextView) findViewById(R.id.signview_title)).setText((calendar.get(Calendar.MONTH) + 1) + "月签到");
        // Gives each of the seven columns an equal share of the screen width less 40 dp. For
        // example, a 1080 px screen at density 3 gives (1080 - 120) / 7 = 137 px, and the integer
        // division drops the remainder.
        int width = (getContext().getResources().getDisplayMetrics().widthPixels - Unit.dip2px(40)) / 7;
        LinearLayout row = addRow();
        for (String day : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView text = new TextView(getContext());
            text.setText(day);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            row.addView(text, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // Reads the length of the current month, from 28 to 31 days.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Counts the blank cells before the 1st. DAY_OF_WEEK gives SUNDAY as 1, so a month
        // starting on a Wednesday (4) gets 3 blanks, which lines up with the header starting at 日.
        int blank = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // i starts at -blank, so blank cells get a null id and days get ids 0 to days - 1. With 3
        // blanks and 30 days, 33 cells fill four full rows and a fifth partial row.
        for (int i = -blank; i < days; i++) {
            // A new row opens every seventh cell, counted from the first blank. The first cell
            // (sum 0) therefore opens a fresh row at once, which keeps day cells out of the header
            // row.
            if ((i + blank) % 7 == 0) row = addRow();
            row.addView(new SignLab(getContext(), i < 0 ? null : (long) i, listener, width));
        }
    }

    /**
     * Appends an empty horizontal row to layout and returns it for the caller to fill.
     */
    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(row);
        return row;
    }
}
