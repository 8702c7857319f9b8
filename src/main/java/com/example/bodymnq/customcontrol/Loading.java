/*
 * Draws a 270-degree arc and, while running, turns it 10 degrees and asks for a redraw every 30
 * ms, so one full turn takes 36 frames, about 1.08 s.
 */
package com.example.bodymnq.customcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A turning arc shown while the game loads.
 */
public class Loading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle;
    private boolean running;

    public Loading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void start() {
        running = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * Stops the turning and hides the view.
     */
    public void end() {
        // The next onDraw sees running false and schedules no further frame.
        running = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        // Insetting by half the stroke keeps the line inside the view: a 200 by 100 view gives
        // size 100, stroke 10 and a box from (55, 5) to (145, 95).
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        paint.setStrokeWidth(stroke);
        canvas.drawArc(left, top, left + size - stroke, top + size - stroke, angle, 270, false, paint);
        if (running) {
            angle = (angle + 10) % 360;
            postInvalidateDelayed(30);
        }
    }
}
