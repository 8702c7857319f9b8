/*
 * A square View that draws a skill icon inside a border in the skill's color, then covers it with
 * a translucent pie wedge and a seconds countdown while that skill is cooling down. The skill id
 * is set later through setId; before that, only a black border is drawn and touches report a null
 * id. Two kinds of Timer call postInvalidate every 50 ms from background threads: one is started
 * in init and stopped by end(), and each setId call starts another that stops itself. The setId
 * timer and drawTime share the coolUpdate and timeShow flags.
 */
package com.example.bodymnq.skill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 技能显示
 */
public class SkillLab extends View {
    private Paint paint;//画笔
    private float space = 10;//线离边界距离
    private float line = 3;//线宽
    private int max = 4;//一行显示数量
    private float textSize;//字体大小
    private float textLine = 9;//字体描边宽度
    private Bitmap skillIcon;//技能图标
    private Long id;
    private boolean coolUpdate;//技能冷却结束刷新一次
    private SkillListener.SkillLabListener listener;//点击监听器
    private Timer timer;
    /**
     * Written only at the end of drawTime, once a countdown has actually been painted. The setId
     * timer reads it to request a redraw after cooling has stopped.
     */
    private boolean timeShow;

    public SkillLab(Context context, SkillListener.SkillLabListener listener) {
        super(context);
        init(listener);
    }

    /**
     * Views inflated from XML get no listener here, so init installs a no-op listener until
     * setListener is called.
     */
    public SkillLab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }

    public SkillLab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(null);
    }

    private void init(SkillListener.SkillLabListener listener) {
        paint = new Paint();//初始化画笔，
        paint.setAntiAlias(true);//抗锯齿
        paint.setDither(true);//防抖动
        paint.setTypeface(Typeface.DEFAULT_BOLD);//设置粗体
        coolUpdate = false;
        timeShow = false;
        // The no-op listener lets onTouchEvent call the listener without a null check.
        if (listener == null) {
            listener = l -> {
                //空方法
            };
        }
        this.listener = listener;
        // TimerTask runs on a background thread, so it must use postInvalidate rather than
        // invalidate. It fires immediately and then every 50 ms until end() cancels it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //刷新
                postInvalidate();
            }
        }, 0, 50);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is read, and the measured height is set to the same value, so the
        // view is always square.
        int size = MeasureSpec.getSize(widthMeasureSpec);//测量父元素给定的大小
        // Example: a width of 200 gives (200 - 20 - 9) / 4 = 42.75 for the text size.
        textSize = (size - 2 * space - 3 * line) / max;//给定字体大小，可设置，自适应
        paint.setTextSize(textSize);//设置字体大小
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawText(canvas);
        drawTime(canvas);
    }

    /**
     * 绘制技能图标和边框
     */
    private void drawText(Canvas canvas) {
        paint.setStrokeWidth(line);//设置线宽
        // The icon is decoded and scaled only on the first draw, because getWidth() is only known
        // after layout. It is scaled so its width is the view width minus both margins. With a
        // width of 200 and a 90 px icon, scale = 180 / 90 = 2.0. Until setId there is no icon to
        // draw, only the border.
        if (skillIcon == null && id != null) {
            skillIcon = BitmapFactory.decodeFile(Unit.SkillDir + id + ".png");
            Matrix matrix = new Matrix();
            float scale = (getWidth() - 2 * space) / skillIcon.getWidth();
            matrix.setScale(scale, scale);
            skillIcon = Bitmap.createBitmap(skillIcon, 0, 0
                    , skillIcon.getWidth(), skillIcon.getHeight(), matrix, false);
        }
        if (skillIcon != null) canvas.drawBitmap(skillIcon, (getWidth() - skillIcon.getWidth()) / 2.0F
                , (getHeight() - skillIcon.getHeight()) / 2.0F, paint);
        paint.setColor(id == null ? Color.BLACK : SkillUnit.GetColor(id));
        float start = space - line / 2;
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(start, start, getWidth() - start, getHeight() - start, paint);
        // Style is reset to FILL because drawTime and later frames reuse the same Paint.
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 绘制冷却时间
     */
    private void drawTime(Canvas canvas) {
        if (id == null) {
            return;
        }
        // The value is in milliseconds, as the division by 1000 below shows. Zero or a negative
        // value means the skill is ready, so no overlay is drawn.
        long time = MyApp.playerAttack.skill.getCoolingSurplusTime(id);//剩余冷却时间
        if (time <= 0) {
            return;
        }
        canvas.save();
        // The clip keeps the oversized wedge inside the border. save/restore removes the clip
        // again before the text is drawn.
        canvas.clipRect(new RectF(space, space, getWidth() - space, getHeight() - space));
        paint.setColor(AttrsUnit.GetAttrsColorInt("技能冷却"));
        paint.setAlpha(100);
        // This is the remaining fraction times 360, negated so the wedge sweeps counter-clockwise
        // from 12 o'clock (-90). Example: 3000 of 6000 ms left gives -180, which covers half the
        // square.
        float sweepAngle = -(float) time / MyApp.playerAttack.skill.getCoolingTime(id) * 360;
        // The oval is three times the view's size and centered on it, so the wedge reaches the
        // square's corners instead of leaving them uncovered.
        canvas.drawArc(-getWidth(), -getHeight(), 2 * getWidth(), 2 * getHeight()
                , -90, sweepAngle, true, paint);
        paint.setAlpha(255);
        canvas.restore();
        // Integer division truncates: 2500 ms shows "2", and 800 ms shows "0".
        String t = time / 1000 + "";
        float x = (getWidth() - paint.measureText(t)) / 2;
        float y = (getHeight() + textSize) / 2;
        int color = SkillUnit.GetColor(id);
        // The digits are drawn twice. First comes a thick contrasting outline with a shadow, black
        // when the skill color is white and white otherwise. Then the fill in the skill color goes
        // on top.
        paint.setStrokeWidth(textLine);
        paint.setColor(color == Color.WHITE ? Color.BLACK : Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setShadowLayer(8, 0, 0, Color.BLACK);
        canvas.drawText(t, x, y, paint);
        paint.setColor(color);
        // The shadow is cleared so the next frame's icon and border are drawn without it.
        paint.setShadowLayer(0, 0, 0, 0);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(t, x, y, paint);
        timeShow = !coolUpdate;
    }

    /**
     * Each call starts a new 50 ms timer. It stops itself once the view is detached or its
     * ancestor three levels up is GONE, so the view is expected to sit at least three levels deep
     * under a View. While the skill is cooling, each tick redraws the view.
     */
    public void setId(Long id) {
        this.id = id;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getParent() == null) {
                    timer.cancel();
                    return;
                }
                if (((View) getParent().getParent().getParent()).getVisibility() == GONE) {
                    timer.cancel();
                    return;
                }
                if (MyApp.playerAttack.skill.isCooling(id)) {
                    coolUpdate = false;
                    postInvalidate();
                } else if (timeShow) {
                    coolUpdate = true;
                    postInvalidate();
                }
            }
        }, 0, 50);
        // Redraws at once so the icon is decoded and shown without waiting for a timer tick.
        postInvalidate();
    }

    public void setListener(SkillListener.SkillLabListener listener) {
        this.listener = listener;
    }

    /**
     * Stops only the repaint timer started in init. Because the field is nulled, a second call
     * would throw.
     */
    public void end() {
        timer.cancel();
        timer = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps the gesture with this view, so ACTION_UP arrives
        // and fires the listener with the current id.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                listener.onClick(id);
                break;
        }
        return true;
    }
}
