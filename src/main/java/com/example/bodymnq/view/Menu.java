/*
 * Draws its words itself rather than through child views. onMeasure asks for a height of two font
 * lines. onDraw splits the width into equal cells, centres each word and underlines the selected
 * tab. onTouchEvent maps where a finger lifts to a cell. index is the only state that changes.
 * setListener must be called before the first tap, because every lift calls the listener.
 */
package com.example.bodymnq.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.example.bodymnq.attack.AttackListener;

/**
 * A row of equal text cells. The words come from android:entries. The first android:max words
 * (all when it is not set) are tabs: a tap selects and marks one. The words after them are
 * buttons that only call the listener. The first word is selected at the start.
 */
public class Menu extends View {
    private final String[] items;
    private final int tabs;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int index;
    private AttackListener.MenuListener listener;

    public Menu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TypedArray indices 0 and 1 follow this array's order, entries then max. android:entries
        // must be set, since getTextArray returns null when it is missing.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries, android.R.attr.max});
        CharSequence[] entries = a.getTextArray(0);
        items = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            items[i] = entries[i].toString();
        }
        // The default of items.length makes every word a tab.
        tabs = a.getInt(1, items.length);
        a.recycle();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListener(AttackListener.MenuListener listener) {
        this.listener = listener;
    }

    public String getItem() {
        return items[index];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Two font spacings give the text half a line of room above and below; resolveSize
        // respects an exact or at-most height from the parent.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (paint.getFontSpacing() * 2), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (float) getWidth() / items.length;
        // ascent is negative, so subtracting the mean of descent and ascent puts the glyphs'
        // vertical centre at mid-height.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < items.length; i++) {
            // index starts at 0 and is only set to tab indices; with tabs 0 no word is shown as
            // selected.
            boolean selected = i == index && index < tabs;
            paint.setColor(selected ? Color.WHITE : 0xFFAAAAAA);
            canvas.drawText(items[i], w * i + w / 2, y, paint);
            if (selected) {
                // A 6 px bar across the bottom of the cell, drawn in the white still set on the
                // paint.
                canvas.drawRect(w * i, getHeight() - 6, w * (i + 1), getHeight(), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The cell is x*count/width, clamped to 0..count-1. With width 600, 4 words and x 450
            // it is 3; a lift outside the view lands on an end cell.
            int i = Math.min(items.length - 1, Math.max(0, (int) (event.getX() * items.length / getWidth())));
            if (i < tabs) {
                index = i;
                invalidate();
            }
            // Buttons (i ≥ tabs) also reach the listener but leave index unchanged.
            listener.onSelect(i, items[i]);
        }
        // Returning true for every event makes the view receive the ACTION_UP that follows a down.
        return true;
    }
}
