/*
 * Custom view that draws a text label on the left and a rounded square box on the right, and
 * toggles its selected state when a touch is released. onMeasure sizes the view from the label
 * width, the box size and the padding. onDraw paints the label, outlines the box, and fills the
 * box cyan while the view is selected. Each release flips the state and reports the new state to
 * the CheckBoxListener.
 */
package com.example.bodymnq.customcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CheckBox extends View {
    private String text;
    private float textSize;
    private float space;
    private float rectWidth;
    private float lineWidth;
    private Paint paint;
    private int textColor;
    private ControlListener.CheckBoxListener listener;

    /**
     * Only this constructor sets a listener. Views built from attributes must get one through
     * setListener before any touch is released, because onTouchEvent calls the listener directly.
     */
    public CheckBox(Context context, ControlListener.CheckBoxListener listener) {
        super(context);
        this.listener=listener;
        init();
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){
        text="";
        textSize=30;
        space=20;
        rectWidth=30;
        lineWidth=5;
        textColor=Color.BLACK;

        paint=new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setStrokeWidth(lineWidth);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the label width, plus padding on both sides, plus the box: a 100 px label gives
        // 100 + 40 + 30 = 170. Height is the larger of text size and box size plus 40, so 30 + 40
        // = 70. The measure specs from the parent are not used.
        float width= paint.measureText(text)+space*2+rectWidth;
        float height=Math.max(textSize,rectWidth)+space*2;
        setMeasuredDimension((int)width,(int)height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        // The baseline sits at (height + textSize) / 2, which roughly centres the text vertically:
        // (70 + 30) / 2 = 50.
        canvas.drawText(text,0, (getHeight() +textSize)/2f,paint);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // The box ends space px from the right edge and is centred vertically. The left and top
        // edges are moved in by half the stroke width so the outline is not clipped on those
        // sides.
        RectF rect=new RectF(getWidth() -space-rectWidth + lineWidth /2, (getHeight() -rectWidth)/2f + lineWidth /2, getWidth() -space, (getHeight() +rectWidth)/2);
        canvas.drawRoundRect(rect,10,10,paint);
        paint.setStyle(Paint.Style.FILL);
        if(isSelected()){
            paint.setColor(Color.CYAN);
            // The fill is inset by one stroke width on every side so the cyan does not cover the
            // black outline.
            canvas.drawRoundRect(new RectF(rect.left+ lineWidth,rect.top+ lineWidth,rect.right- lineWidth,rect.bottom- lineWidth),10,10,paint);
        }
    }

    /**
     * requestLayout is needed because the measured width depends on the text, while postInvalidate
     * only repaints at the current size.
     */
    public void setText(String text) {
        this.text = text;
        requestLayout();
        postInvalidate();
    }

    public void setTextColor(String color) {
        this.textColor = Color.parseColor(color);
        postInvalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP toggles the state. Returning true for every event keeps the gesture
        // routed here, so the UP event actually arrives.
        if(event.getAction()==MotionEvent.ACTION_UP){
            setSelected(!this.isSelected());
            listener.select(this,isSelected());
        }
        return true;
    }

    public void setListener(ControlListener.CheckBoxListener listener) {
        this.listener = listener;
    }
}
