/*
 * Draws one square cell of the collection book: a monster cell shows the record's name as wrapped
 * text on a white panel, while an equipment or suit cell layers a background chosen by strength
 * level under the equipment icon. setData stores the type, strength, id and suit id, works out the
 * unlock flag from the player's book records and schedules a redraw. setStrength and update
 * refresh the same flag later. A locked cell that has an id is drawn under a translucent black
 * rectangle. A finished touch reports the id and suit id to the listener, which does nothing until
 * setListener replaces it.
 */
package com.example.bodymnq.view;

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
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.book.BookListener;
import com.example.bodymnq.book.BookUnit;

import java.util.ArrayList;
import java.util.List;

/*
    图鉴中的格子控件
 */
public class BooksLab extends View {
    public BooksLab(Context context) {
        super(context);
        init();
    }

    public BooksLab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BooksLab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BooksLab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private Paint paint; //画笔
    private Bitmap bg, ico; //两层图片
    private boolean unlock; //是否解锁
    private int strength; //强化等级
    private int max; //最大行数
    private float space, lineWidth, size; //空隙，线宽，字体大小
    private int lockColor, lineColor; //未解锁颜色，添加进入框的颜色
    private Long id; //装备或者怪物id
    private Long suitId; //套装id
    private BookUnit.LabType type; //记录类型
    private BookListener.LabClickListener listener; //监听接口

    private void init() {
        space = 5; //内距
        lineWidth = 5; //线宽
        paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
        paint.setDither(true);
        lockColor = 0xFF6E6E6E;
        lineColor = 0xFF00FFE4;
        // An empty listener lets onTouchEvent call it without a null check before setListener is
        // used.
        listener = (id, suitId) -> { };
        max = 4;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is set from the width spec too, so the cell stays square. The text size is one
        // max-th of the inner width: a width of 400 gives (400 - 20 - 10) / 4 = 92.5.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        //高宽相等
        size = (width - space * 4 - lineWidth * 2) / max;
        paint.setTextSize(size);
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //判断类型 调用各自绘制
        switch (type) {
            case Monster:
                drawText(canvas);
                break;
            case Equipment:
            case Suit:
                drawImage(canvas);
                break;
        }
    }

    //绘制图片
    private void drawImage(Canvas canvas) {
        Matrix matrix = new Matrix();

        //加载装备图片
        if (ico == null) {
            // The icon is loaded from Unit.EquipDir plus the id and ".png", scaled to 60% of the
            // view width, and cached for later draws.
            ico = BitmapFactory.decodeFile(Unit.EquipDir + id + ".png");
            float scale = getWidth() * 0.6f / ico.getWidth();
            matrix.setScale(scale, scale);
            ico = Bitmap.createBitmap(ico, 0, 0, ico.getWidth(), ico.getHeight(), matrix, false);

            matrix = new Matrix();
        }

        //根据强化等级，加载不同背景，无法获取则默认
        if (unlock && strength != -1) bg = ViewUnit.GetEquipImage(strength);
        else bg = BitmapFactory.decodeResource(getResources(), R.mipmap.item);
        // The background is decoded and rescaled on every draw, so a new strength shows on the
        // next redraw. It is scaled to 90% of the width: a 100 px image in a 200 px view becomes
        // 180 px.
        float scale = getWidth() * 0.9f / bg.getWidth();
        matrix.setScale(scale, scale);
        bg = Bitmap.createBitmap(bg, 0, 0, bg.getWidth(), bg.getHeight(), matrix, false);

        //绘制图片
        canvas.drawBitmap(bg, (getWidth() - bg.getWidth()) / 2f, (getHeight() - bg.getHeight()) / 2f, paint);
        canvas.drawBitmap(ico, (getWidth() - ico.getWidth()) / 2f, (getHeight() - ico.getHeight()) / 2f, paint);

        //未解锁则覆盖透明黑色
        if (!unlock) {
            // pd of 5 + 2.5 = 7.5 puts the overlay at the same inset as the panel drawn for
            // monster cells.
            float pd = space + lineWidth / 2;
            RectF rect = new RectF(pd, pd, getWidth() - pd, getHeight() - pd);
            paint.setColor(0xC9000000);
            canvas.drawRect(rect, paint);
        }
    }

    //画文字
    private void drawText(Canvas canvas) {
        paint.setColor(Color.WHITE);

        //绘制背景以及线
        float pd = space + lineWidth / 2;
        RectF rect = new RectF(pd, pd, getWidth() - pd, getHeight() - pd);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        pd += lineWidth / 2;
        canvas.drawRect(pd, pd, getWidth() - pd, getHeight() - pd, paint);
        paint.setStyle(Paint.Style.FILL);

        // A cell with no id shows only the panel and border, with no text and no locked overlay.
        if (id == null) return;
        String name = "";

        //获取名字
        switch (type) {
            case Monster:
                name = MyApp.daoSession.getMonsterDao().load(id).getName();
                break;
            case Suit:
                name = MyApp.daoSession.getEquipmentDao().load(id).getSuitName();
                break;
            case Equipment:
                name = MyApp.daoSession.getEquipmentDao().load(id).getName();
                break;
        }

        //文字多行切断
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        boolean flag = false;
        // The name is split into single characters and added one by one until the measured text is
        // wider than the inner width (view width minus 30).
        String[] content = name.split("");
        float width = getWidth() - space * 4 - lineWidth * 2;
        for (var str : content) {
            if (paint.measureText("" + builder + str) > width) {
                // If max lines are already stored when the text overflows again, the current line
                // loses its last two characters and ends with "...". It is added as one more line
                // and the loop stops.
                if (list.size() == max) {
                    builder.delete(builder.length() - 2, builder.length());
                    builder.append("...");
                    flag = true;
                }
                list.add(builder.toString());
                builder.delete(0, builder.length());
                if (flag) break;
                builder.append(str);
            } else builder.append(str);
        }
        // Leftover characters form the last line unless the text was cut off with "...".
        if (!flag && builder.length() != 0) list.add(builder.toString());

        //锁住默认红色的字
        int color = Color.RED;

        //根据类型上色文字
        switch (type) {
            case Monster:
                paint.setColor(unlock ? Color.BLACK : color);
                break;
            case Suit:
            case Equipment:
                // Unlocked equipment and suit names use the colour at the strength index of
                // AttrsUnit.EquipmentStrengthColor. Locked names are red.
                paint.setColor(unlock ? Color.parseColor(AttrsUnit.EquipmentStrengthColor[strength]) : color);
                break;
        }

        //多行绘制文字
        float hei = (getHeight() - size * list.size()) / 2;
        for (var s : list) {
            hei += size;
            canvas.drawText(s, (getWidth() - paint.measureText(s)) / 2, hei, paint);
        }

        //未解锁添加透明黑色背景
        if (!unlock) {
            // The border is drawn again on top of the overlay so it stays visible on locked cells.
            paint.setColor(0xC9000000);
            canvas.drawRect(rect, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(lineColor);
            canvas.drawRect(rect, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    public void setData(BookUnit.LabType type, int strength, Long id, Long suitId) {
        this.strength = strength;
        this.id = id;
        this.type = type;
        this.suitId = suitId;
        // unlock() switches on type and reads id and suitId, so all three are assigned before it.
        unlock();
        //更新
        postInvalidate();
    }

    //根据类型设置解锁状态
    private void unlock() {
        switch (type) {
            case Monster:
                // Monster unlocks depend only on id. Suit and equipment checks also pass whether
                // the cell is a suit, and the suit id.
                unlock = MyApp.playerData.getMonsterBook().hasUnLock(id);
                break;
            case Suit:
                unlock = MyApp.playerData.getEquipmentBook().hasUnLock(id, true, suitId);
                break;
            case Equipment:
                unlock = MyApp.playerData.getEquipmentBook().hasUnLock(id, false, suitId);
                break;
        }
    }

    //设置强化等级
    public void setStrength(int strength) {
        this.strength = strength;
        unlock();
        postInvalidate();
    }

    //主界面控制更新
    public void update() {
        // Only locked cells are checked again, and a redraw is posted only when one of them has
        // just become unlocked.
        if (unlock) return;
        unlock();
        if (unlock) postInvalidate();
    }

    public Long getID() { return id; }

    public void setListener(BookListener.LabClickListener listener) { this.listener = listener; }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only ACTION_UP fires the listener. Returning true for every event keeps the gesture here
        // so that the up event arrives.
        if (action == MotionEvent.ACTION_UP) {
            //调用监听
            listener.onClick(id, suitId);
        }
        return true;
    }
}
