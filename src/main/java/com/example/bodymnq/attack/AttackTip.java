/*
 * Shows a floating text tip over another view, lets it drift upward, then removes it. setData sets
 * the colour, then on the UI thread sizes and places the tip next to the target and makes it
 * visible. The first onDraw with a non-zero width starts a timer that lifts the tip in 40 small
 * steps, then detaches it from its RelativeLayout parent and calls the listener's onEnd. Crit tips
 * use larger red text.
 */
package com.example.bodymnq.attack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class AttackTip extends View {
    private String text;
    private int move;
    private View tipView;
    private float textSize;
    private Paint paint;
    private Timer timer;
    private boolean isCrit;
    private AttackListener.TipListener listener;

    public AttackTip(Context context, AttributeSet attrs) {
        super(context,attrs);
        init();
    }

    public AttackTip(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        init();
    }

    public AttackTip(Context context, AttackListener.TipListener listener,boolean isCrit) {
        super(context);
        this.listener = listener;
        this.isCrit = isCrit;
        init();
    }

    private void init() {
        // isCrit is read here, so the two inflation constructors always get size 25 because isCrit
        // is still false when they call init.
        textSize = isCrit ? 40 : 25;
        paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        move = 0;
        // Hidden until setData has applied its layout params, so the tip is not shown before it is
        // placed.
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //画字
        canvas.drawText(text,0,getHeight(),paint);

        // A zero width means setData's params are not applied yet; the null check makes later
        // redraws reuse the running timer instead of restarting the drift.
        if (getWidth() > 0) {
            if (timer == null) {
                timer = new Timer();
                // Ticks every 10 ms off the UI thread, so view changes are posted; each tick lifts
                // by textSize/40 (1 px for crits, 0.625 px otherwise), a full text height after 40
                // ticks.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        //设置显示位置
                        post(() -> setTranslationY(-textSize * move / 40));

                        //每次移动一点，移动40次后消失
                        move += 1;
                        // After 41 ticks, about 410 ms, the timer stops and removal is posted.
                        if (move > 40) {
                            timer.cancel();
                            post(() -> {
                                // onEnd fires only if the tip is still attached and has a
                                // listener (an inflated tip has none), and the parent must be a
                                // RelativeLayout.
                                if (getParent() != null) {
                                    ((RelativeLayout)getParent()).removeView(tipView);
                                    if (listener != null) listener.onEnd();
                                }
                            });
                        }
                    }
                },0,10);
            }
        }
    }

    public void setData(View v,String text,int color) {
        //获取画笔(暴击时是红色字符,否则为传入的颜色)
        paint.setColor(isCrit ? Color.RED : color);
        // Kept so the posted removal can pass this view to the parent.
        tipView = this;
        this.text = text;
        // Posted so v's position and width are read on a later UI-thread pass.
        post(() -> {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            int w = (int) paint.measureText(text);
            int h = (int) textSize;
            params.width = w;
            params.height = h;
            //设置显示位置
            params.leftMargin = v.getLeft() + (v.getWidth() - w) / 2;
            // One text height above v, or, when v's top is 0, topMargin h below that edge.
            params.topMargin = v.getTop() - (v.getTop() == 0 ? -1 : 1) * h;
            setLayoutParams(params);
            invalidate();
            setVisibility(VISIBLE);
        });
    }
}
