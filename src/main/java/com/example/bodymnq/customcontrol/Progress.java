/*
 * Horizontal bar view that fills its left part in proportion to value / max and can draw a border
 * around the whole view. The colours and border width come from styled XML attributes. Setters
 * store their value and repaint. The value setters also report the new value to a
 * ProgressListener, which defaults to a no-op, so they work before setListener is called.
 */
package com.example.bodymnq.customcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.bodymnq.R;

public class Progress extends View {

    private Paint paint;//绘图
    private int color;//进度颜色
    private int lineColor;//线条颜色
    private float lineWidth;//线宽
    private double value;//当前值
    private double min; //最小值
    private double max;//最大值
    private ControlListener.ProgressListener listener;

    public Progress(Context context) {
        super(context);
        init(null);
    }

    public Progress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Progress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        // With the one-argument constructor attrs is null, so every attribute falls back to the
        // default given in the get call. A line width of 0 means no border is drawn.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Progress);
        color = a.getColor(R.styleable.Progress_progressColor,Color.GREEN);
        lineWidth=a.getFloat(R.styleable.Progress_progressLineWidth,0);
        lineColor =a.getColor(R.styleable.Progress_progressLineColor,-6316129);
        paint=new Paint();
        paint.setAntiAlias(true);
        value =0;
        max =100;
        listener= (d) -> {};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A max of 0 draws a full bar. The fraction is capped at 1 so values above max never draw
        // past the view's width. For example, 30 / 120 = 0.25 fills a quarter of the width.
        float fraction=max==0?1: (float) (value / max);
        fraction=Math.min(fraction,1);
        paint.setColor(color);
        canvas.drawRect(0,0,fraction*getWidth(),getHeight(),paint);
        if(lineWidth!=0){
            paint.setColor(lineColor);
            paint.setStrokeWidth(lineWidth);
            paint.setStyle(Paint.Style.STROKE);
            // The border rectangle is inset by half the stroke on each side so the whole stroke
            // stays inside the view. The style is reset to FILL afterwards so the next bar fill is
            // not drawn as an outline.
            canvas.drawRect(lineWidth/2,lineWidth/2,getWidth()-lineWidth/2,getHeight()-lineWidth/2,paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    public void setValue(double value) {
        this.value = value;
        listener.onValueUpdate(value);
        postInvalidate();
    }

    public void setValueMin(double value){
        // The stored value is the argument minus min. With min 50, an argument of 80 stores and
        // reports 30. min stays 0 until setMin is called.
        this.value =value-min;
        listener.onValueUpdate(this.value);
        postInvalidate();
    }

    public void setMax(double max) {
        this.max = max;
        postInvalidate();
    }

    public  void setMin(double min){
        this.min=min;
        postInvalidate();
    }

    public void setColor(int color) {
        this.color = color;
        postInvalidate();
    }

    public double getMax() {
        return max;
    }

    public double getValue() {
        return value;
    }

    /**
     * True once value reaches or passes max. Unlike onDraw, this check has no special case for a
     * max of 0.
     */
    public boolean CanLevel(){
        return value>=max;
    }

    public void setListener(ControlListener.ProgressListener listener) {
        this.listener = listener;
    }
}
