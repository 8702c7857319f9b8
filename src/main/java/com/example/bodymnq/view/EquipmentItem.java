/*
 * Draws one equipment slot of the character panel, and the equipPosition attribute selects which
 * slot (weapon if it is missing). The position picks a placeholder image and whether the images
 * sit on the left or right edge. With a PackItem set, the slot shows a strength frame, the
 * equipment icon and red "强化+" text. Without one, it shows the default frame and the placeholder.
 * Green slot-level text from the player's equipment data is drawn in both cases. Tapping a filled
 * slot opens a PackItemView, and its callback notifies the listener and redraws.
 */
package com.example.bodymnq.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.player.PackItem;

/**
 * 通过传入位置参数，来确定装备显示
 */
//装备框
public class EquipmentItem extends View {

    public EquipmentItem(Context context) {
        super(context);
        init(null);
    }

    public EquipmentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EquipmentItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private Bitmap ico, bg, frame; //三层图片，装备图标，位置图像，边框
    private Paint paint;
    private float space, lineWidth; //空出距离，线宽
    private String position; //位置
    private float textSize, textSize2; //字体大小，底部字体大小
    private PackItem item; //装备数据
    private boolean isLeft; //左右位置标志
    private ViewListener.EquipmentItemListener listener; //监听器

    private void init(AttributeSet attributeSet) {
        //获取位置属性
        position = getContext().obtainStyledAttributes(attributeSet, R.styleable.EquipmentItem).getString(R.styleable.EquipmentItem_equipPosition);
        // With no equipPosition attribute the slot behaves as the weapon slot.
        if (position == null) position = "武";
        space = 10;
        lineWidth = 6;
        textSize = 40;
        textSize2 = 30;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize2);
        paint.setStrokeWidth(lineWidth);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //根据位置参数设置图片
        if (bg == null) {
            // The placeholder is built on the first draw, because its scale depends on getHeight.
            // It is kept afterwards, since it depends only on position.
            switch (position) {
                case "武": //武器
                    isLeft = true;
                    bg = BitmapFactory.decodeResource(getResources(), R.mipmap.wuqi);
                    break;
                case "衣": //衣服
                    isLeft = true;
                    bg = BitmapFactory.decodeResource(getResources(), R.mipmap.yifu);
                    break;
                case "鞋":
                    isLeft = false;
                    bg = BitmapFactory.decodeResource(getResources(), R.mipmap.xiezi);
                    break;
                case "帽":
                    isLeft = false;
                    bg = BitmapFactory.decodeResource(getResources(), R.mipmap.maozi);
                    break;
                case "左戒":
                case "右戒":
                    // Both rings share one image. The left ring sits on the left and the right
                    // ring on the right.
                    isLeft = position.equals("左戒");
                    bg = BitmapFactory.decodeResource(getResources(), R.mipmap.jiezhi);
                    break;
            }

            //设置图片大小
            Matrix matrix = new Matrix();
            // The placeholder is scaled to 60% of the view height: a 150 px view gives a 90 px
            // image.
            float scale = (getHeight() * 0.6f) / bg.getHeight();
            matrix.setScale(scale, scale);
            bg = Bitmap.createBitmap(bg, 0, 0, bg.getWidth(), bg.getHeight(), matrix, false);
        }


        // Frames are scaled to 90% of the height, which leaves 5% on each side: with a height of
        // 150, the frame is 135 px and the inset is 7.5.
        float frameInset = getHeight() * 0.1f / 2;

        if (item != null) { //装备栏加载装备

            //未加载则加载
            if (ico == null) {
                // The frame depends on the item's strength and the icon on its id. Both are built
                // only while ico is null, which setItem forces.
                frame = ViewUnit.GetEquipImage(item.getEquipmentData().getStrength());
                ico = BitmapFactory.decodeFile(Unit.EquipDir + item.getId() + ".png");
                Matrix matrix = new Matrix();
                float scale = (getHeight() * 0.9f) / (frame.getHeight());
                matrix.setScale(scale, scale);
                frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, false);
                matrix = new Matrix();
                // The icon is scaled to 60% of the height, whatever its own size.
                scale = (getHeight() * 0.6f) / (ico.getHeight());
                matrix.setScale(scale, scale);
                ico = Bitmap.createBitmap(ico, 0, 0, ico.getWidth(), ico.getHeight(), matrix, false);
            }

            //绘制背景
            canvas.drawBitmap(frame,
                    isLeft ? frameInset : getWidth() - frameInset - frame.getWidth(),
                    frameInset, paint);

            //绘制图片
            float iconInset = (getHeight() - ico.getHeight()) / 2f;
            canvas.drawBitmap(ico,
                    isLeft ? iconInset : getWidth() - iconInset - ico.getWidth(),
                    iconInset, paint);

            //获取装备强化等级
            paint.setColor(Color.RED);
            String str = "强化+" + item.getEquipmentData().getIntensify();
            // Text starts one view-height in from the image side, next to the square image area.
            // Its baseline sits space pixels above the bottom.
            canvas.drawText(str, isLeft ? getHeight() : getWidth() - getHeight() - paint.measureText(str), getHeight() - space, paint);
        } else {
            if (frame == null) {
                // The empty-slot frame is cached until setItem clears it.
                frame = BitmapFactory.decodeResource(getResources(), R.mipmap.item);
                Matrix matrix = new Matrix();
                float scale = (getHeight() * 0.9f) / (frame.getHeight());
                matrix.setScale(scale, scale);
                frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, false);
            }

            //绘制背景
            canvas.drawBitmap(frame,
                    isLeft ? frameInset : getWidth() - frameInset - frame.getWidth(),
                    frameInset, paint);

            float iconInset = (getHeight() - bg.getHeight()) / 2f;
            canvas.drawBitmap(bg,
                    isLeft ? iconInset : getWidth() - iconInset - bg.getWidth(),
                    iconInset, paint);
        }


        //根据位置，获取相应槽位文字
        String str = slot();
        paint.setColor(Color.GREEN);
        canvas.drawText(str,
                isLeft ? getHeight() : getWidth() - getHeight() - paint.measureText(str), textSize2 + space, paint);

    }

    //获取所需位置子所数据
    private String slot() {
        // Both rings read slot index 3. A position outside these cases falls back to index 0.
        int index = 0;
        switch (position) {
            case "武":
                index = 0;
                break;
            case "衣":
                index = 1;
                break;
            case "帽":
                index = 2;
                break;
            case "左戒":
            case "右戒":
                index = 3;
                break;
            case "鞋":
                index = 4;
                break;
        }
        return "槽位+" + MyApp.playerData.getEquip().GetSlot(index);
    }

    //用于接收角色数据，显示装备
    public void setItem(PackItem item) {
        // ico and frame are cleared so the next draw loads the new item's images; bg is kept because
        // it depends only on position.
        this.item = item;

        //更新重绘
        ico = null;
        frame = null;
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            // Taps on an empty slot are consumed but open nothing.
            if (item != null) {
                //打开界面
                PackItemView packItemView = new PackItemView(getContext(), () -> {
                    //回调更新
                    if (listener != null) listener.onUpdate();
                    invalidate();
                });
                packItemView.show();
                packItemView.setItem(item);
            }
        }
        return true;
    }

    public void setListener(ViewListener.EquipmentItemListener listener) {
        this.listener = listener;
    }
}
