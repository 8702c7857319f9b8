/*
 * Draws one square day cell of a sign-in calendar: a framed box with centred status text whose
 * colour shows whether that day was signed. The cell compares its id with today's day of month to
 * mark itself past, today or future. Only today's unsigned cell reacts to a tap, which marks its
 * Sign record signed, applies its data, saves it and notifies the listener.
 */
package com.example.bodymnq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.Sign;

import java.util.Calendar;

public class SignLab extends View {
    private String text;
    private Long id;
    private Status status;
    private int width;
    private float space;
    private float lineWidth;
    private boolean has;
    private Paint paint;
    private float textSize;
    private ViewListener.SignListener listener;

    public SignLab(Context context, Long id, ViewListener.SignListener listener, int width) {
        super(context);
        init(id);
        this.listener = listener;
        this.width = width;
    }

    public SignLab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignLab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SignLab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    private void init(Long id) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        lineWidth = 4;
        space = 5;
        this.id = id;
        this.status = Status.Over;
        if (id != null) {
            Calendar calendar = Calendar.getInstance();
            this.has = MyApp.daoSession.getSignDao().load(id).getHas();
            // id is zero-based against the day of month: id 4 is the 5th, so on the 5th it is
            // Today, on the 3rd Future, and from the 6th on it is Over.
            if (calendar.get(Calendar.DATE) == id + 1) {
                status = Status.Today;
            } else if (calendar.get(Calendar.DATE) < id + 1) {
                status = Status.Future;
            }
            if (status == Status.Over) {
                paint.setColor(has ? 0xFF00FF0C : Color.RED);
                this.text = has ? "已签到" : "未签到";
            } else {
                paint.setColor(has ? 0xFF00FF0C : Color.WHITE);
                this.text = has ? "已签到" : "签到";
            }
        } else {
            // A null id gives a blank cell with status Over, which ignores touches.
            this.text = "";
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored and the cell is width by width. The text is a quarter of the
        // inner width: width 100 gives (100 − 10 − 8) / 4 = 20.5.
        textSize = (width - space * 2 - lineWidth * 2) / 4;
        paint.setTextSize(textSize);
        this.setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        // The frame is inset by space plus half of lineWidth on each side, 7 with the defaults.
        canvas.drawRect(space + lineWidth / 2, space + lineWidth / 2,
                getWidth() - space - lineWidth / 2, getHeight() - space - lineWidth / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, (getHeight() + textSize) / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action of today's unsigned cell keeps the gesture so that
        // ACTION_UP arrives; every other cell returns false and gets no further events.
        if (status == Status.Today && !has) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Sign sign = MyApp.daoSession.getSignDao().load(id);

                sign.setHas(true);
                AttrsUnit.ConditionUse(sign.getData(), Unit.ComFlag.Add, true);
                MyApp.daoSession.getSignDao().insertOrReplace(sign);
                Unit.Toast(Unit.SetInfo("签到成功", "签到"));
                MyApp.playerData.setSign(System.currentTimeMillis());
                // Local state switches as well, so later touches fall through and the redraw shows
                // the green signed text.
                this.has = true;
                paint.setColor(0xFF00FF0C);
                text = "已签到";
                listener.onSigned();
                invalidate();
            }
            return true;
        }
        return false;
    }

    private enum Status {
        Over, Today, Future
    }
}
