/*
 * A square bag-slot view that draws an empty-slot background, an item picture with a count or
 * "+level" badge, an optional two-line name and lock overlays, and turns taps into callbacks.
 * onMeasure makes the slot square and derives text sizes from its width. onDraw builds scaled
 * bitmaps on first use, caches them, and draws the background, then the item, then the slot lock.
 * setItem clears the item caches so the next draw decodes the new item, and the other setters
 * store state and ask for a redraw. Taps act only on release and are handled according to status
 * and model.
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
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.player.PackItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PackLab extends View {
    /**
     * Status values: a LOCK slot draws the lock picture instead of the empty background, and any
     * tap on it goes straight to listener whatever the model.
     */
    public static final int UNLOCK=0;
    public static final int LOCK=1;
    /**
     * Model values choose what a tap does in onTouchEvent. NORMAL shares the value 0 with UNLOCK,
     * but the two are kept in different fields.
     */
    public static final int NORMAL=0,MORE=2,CLICK=3,DOUBLE_CLICK=4;
    /**
     * ONE is also a model value, so models run from 0 to 4 with ONE between NORMAL and MORE.
     */
    public static final int ONE=1;
    //数字间的间隔
    private float space;
    private float cornerTextSize,nameTextSize;
    //线宽
    private float lineWidth;
    private Paint paint;
    private boolean isWear,isGood,preview,showName;
    private int status,index,model;
    private Bitmap bg,itemBitmap,equipBitmap,lockBitmap;
    private ViewListener.PackLabListener listener;
    private ViewListener.PackLabListenerDouble listenerDouble;
    private PackItem item;
    /**
     * -1 means no first tap is pending in the DOUBLE_CLICK model; otherwise it holds the time of
     * that tap.
     */
    private long clickTime;
    /**
     * Fires the single-click callback 300 ms after a first tap unless a second tap cancels it.
     */
    private Timer timer;

    /**
     * Constructor for code-built slots. The XML constructors leave listener null, so setListener
     * must be called before a tap reaches a branch that uses it.
     */
    public PackLab(Context context,ViewListener.PackLabListener listener) {
        super(context);
        this.listener=listener;
        init();
    }

    public PackLab(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PackLab(Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Defaults shared by every constructor; text sizes wait for onMeasure because they depend on
     * the width.
     */
    private void init(){
        //设置间隔
        space=5;
        lineWidth=6;
        paint=new Paint();
        paint.setStrokeWidth(lineWidth);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setAntiAlias(true);
        status=UNLOCK;
        model=NORMAL;
        isWear=false;
        index=-1;
        clickTime=-1;
        preview=false;
        showName=false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width=MeasureSpec.getSize(widthMeasureSpec);
        // Both text sizes scale with width. For a width of 120: cornerTextSize = 20 and
        // nameTextSize = (120-10-6)/6 ≈ 17.3.
        cornerTextSize=width/6f;
        nameTextSize=(width-space*2-lineWidth)/6f;
        // The width spec is passed for the height too, so the slot is always as tall as it is
        // wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.BLACK);
        // Selection shows red only in the ONE and MORE models.
        if(model==ONE||model==MORE) {
            paint.setColor(isSelected() ? Color.RED:Color.BLACK);
        }
        // Decoded once and scaled so its width is 90% of the view width; for a 120 px view and a
        // 60 px image the scale is 1.8, giving 108 px.
        if(bg==null){
            Matrix matrix=new Matrix();
            bg= BitmapFactory.decodeResource(getResources(),R.mipmap.item);
            float w=getWidth()*0.9f/bg.getWidth();
            matrix.setScale(w,w);
            bg=Bitmap.createBitmap(bg,0,0,bg.getWidth(),bg.getHeight(),matrix,false);
        }
        // Only empty, unlocked slots show this background; filled slots draw their own in
        // drawItem.
        if(item==null&&status!=LOCK){
            canvas.drawBitmap(bg,(getWidth()-bg.getWidth())/2f,(getHeight()-bg.getHeight())/2f,paint);
        }
        if(isSelected()){
            paint.setStyle(Paint.Style.STROKE);
            // Inset by half the stroke width so the whole 6 px border lies inside the view.
            canvas.drawRect(lineWidth/2,lineWidth/2,getWidth()-lineWidth/2,getHeight()-lineWidth/2,paint);
            paint.setStyle(Paint.Style.FILL);
        }
        // The lock is drawn last so it covers the item.
        drawItem(canvas);
        drawLock(canvas);
    }

    private void drawItem(Canvas canvas){
        if(item==null){
            return;
        }
        // Every type other than the equipment label counts as goods: goods image folder, count
        // badge and goods name.
        boolean isGoods=!AttrsUnit.GoodsType[item.getType()].equals("装备");
        // Without an id only the background from onDraw remains.
        if(item.getId()==null){
            return;
        }
        // The item image, scaled to 60% of the width, and its 90% background are built once and
        // cached until setItem.
        if(itemBitmap==null) {
            //物品
            itemBitmap = BitmapFactory.decodeFile((isGoods? Unit.GoodsDir: Unit.EquipDir) + item.getId() + ".png");
            Matrix matrix = new Matrix();
            // Scales the item to 60% of the width; a 48 px image in a 120 px slot gets 72/48 =
            // 1.5.
            float w= getWidth() * 0.6f / (itemBitmap.getWidth());
            matrix.setScale(w, w);
            itemBitmap = Bitmap.createBitmap(itemBitmap, 0, 0, itemBitmap.getWidth(), itemBitmap.getHeight(), matrix, false);
            //背景
            if (!isGoods) {
                // The equipment background depends on its strength tier; if none is returned, only
                // the item picture is drawn.
                equipBitmap = ViewUnit.GetEquipImage(item.getEquipmentData().getStrength());
            } else {
                equipBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.item));
            }
            if (equipBitmap != null) {
                matrix = new Matrix();
                w = getWidth() * 0.9f / (equipBitmap.getWidth());
                matrix.setScale(w, w);
                equipBitmap = Bitmap.createBitmap(equipBitmap, 0, 0, equipBitmap.getWidth(), equipBitmap.getHeight(), matrix, false);
            }
        }
        //背景
        if(equipBitmap!=null) {
            canvas.drawBitmap(equipBitmap, (getWidth() - equipBitmap.getWidth()) / 2f, (getHeight() - equipBitmap.getHeight()) / 2f, paint);
        }
        //物品
        canvas.drawBitmap(itemBitmap, (getWidth() - itemBitmap.getWidth()) / 2f, (getHeight() - itemBitmap.getHeight()) / 2f, paint);
        //数字或强化等级
        paint.setTextSize(cornerTextSize);
        String str;
        if(isGoods) {
            paint.setColor(Color.WHITE);
            // Preview hides the count. The count is drawn twice at the same spot, black stroke
            // then white fill, giving outlined white text.
            if(!preview) {
                str = AttrsUnit.GetNumberShow(item.getNum() + "");
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
                // Right edge sits 3*space from the right and the baseline at cornerTextSize*2 -
                // lineWidth; for width 120 that is x = 105 minus the text width and y = 34.
                canvas.drawText(str, getWidth() - space * 3f - paint.measureText(str), cornerTextSize * 2 - lineWidth, paint);
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(str, getWidth() - space * 3f - paint.measureText(str), cornerTextSize * 2 - lineWidth, paint);
            }
        }else{
            paint.setColor(Color.RED);
            // Equipment shows its intensify level as a red "+N" in the same corner.
            str="+"+item.getEquipmentData().getIntensify();
            canvas.drawText(str,getWidth()-paint.measureText(str)-space*3f,cornerTextSize*2-lineWidth,paint);
            paint.setColor(Color.parseColor(AttrsUnit.EquipmentStrengthColor[item.getEquipmentData().getStrength()]));
        }
        //名字
        paint.setTextSize(nameTextSize);
        if(showName) {
            List<String> strs = new ArrayList<>();
            // line counts lines started and last stays 0, so every collected line is drawn.
            int line = 1, last = 0;
            String name;
            if (isGoods) {
                // The name is loaded from the database by item id on every draw; equipment of the
                // last strength tier in EquipmentStrengthStr shows its suit name instead.
                name = MyApp.daoSession.getGoodsDao().load(item.getId()).getName();
            } else {
                if (item.getEquipmentData().getStrength() == AttrsUnit.EquipmentStrengthStr.length - 1) {
                    name = MyApp.daoSession.getEquipmentDao().load(item.getId()).getSuitName();
                } else {
                    name = MyApp.daoSession.getEquipmentDao().load(item.getId()).getName();
                }
            }
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < name.length(); i++) {
                // A line breaks when the next character would pass the width minus 2*space and
                // 2*lineWidth (98 px for width 120). When the second line overflows, its last
                // character becomes "..." and the loop stops, so at most two lines are drawn.
                if (paint.measureText(s.toString() + name.substring(i, i + 1)) > getWidth() - space * 2f - lineWidth * 2) {
                    if (line == 2) {
                        int len = s.length();
                        s = s.delete(len - 1, len);
                        s.append("...");
                        strs.add(s.toString());
                        break;
                    }
                    line++;
                    strs.add(s.toString());
                    s = new StringBuilder();
                    s.append(name.substring(i, i + 1));
                } else {
                    s.append(name.substring(i, i + 1));
                }
            }
            //截断时最后一行已加入
            if (strs.size() < line) {
                // Adds the last, unbroken line; after truncation the list already holds both
                // lines.
                strs.add(s.toString());
            }
            // top is the offset that vertically centres the block of lines. All lines share left,
            // which centres the first line only.
            float top = (getHeight() - nameTextSize * line) / 2f;
            float left = (getWidth() - paint.measureText(strs.get(0))) / 2f;
            for (int i = last; i < strs.size(); i++) {
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
                // Baselines step down by nameTextSize from top, each line stroked black then
                // filled white.
                canvas.drawText(strs.get(i), left, top + nameTextSize * (i + 1), paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawText(strs.get(i), left, top + nameTextSize * (i + 1), paint);
            }
        }
        // Only equipment carries the small lock marker.
        if(!isGoods){
            drawEquipLock(canvas);
        }
    }

    /**
     * Draws the slot lock picture, scaled to 90% of the width, only when status is LOCK.
     */
    private void drawLock(Canvas canvas){
        //锁
        if(status==LOCK){
            // The lock image has its own cache, apart from the item's.
            if(lockBitmap==null) {
                lockBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.item_lock);
                Matrix matrix = new Matrix();
                float w = getWidth() * 0.9f / (lockBitmap.getWidth());
                matrix.setScale(w, w);
                lockBitmap = Bitmap.createBitmap(lockBitmap, 0, 0, lockBitmap.getWidth(), lockBitmap.getHeight(), matrix, false);
            }
            canvas.drawBitmap(lockBitmap,(getWidth()-lockBitmap.getWidth())/2f,(getHeight()-lockBitmap.getHeight())/2f,paint);
        }
    }

    //显示装备锁,仅在装备被锁定时绘制
    private void drawEquipLock(Canvas canvas){
        if(!item.getLock()){
            return;
        }
        paint.setTextSize(cornerTextSize);
        // The shadow gives the glyph a black glow and is cleared afterwards, so the shared paint
        // does not shadow later drawing.
        paint.setShadowLayer(5,0,0,Color.BLACK);
        paint.setColor(Color.WHITE);
        // Sits in the bottom-right corner, inset by space plus lineWidth from both edges.
        canvas.drawText("锁",getWidth()-space-paint.measureText("锁")-lineWidth,getHeight()-space-lineWidth,paint);
        paint.setShadowLayer(0,0,0,0);
    }

    /**
     * Clearing both caches makes the next draw decode images for the new item; a null item leaves
     * the slot empty.
     */
    public void setItem(PackItem item){
        this.item=item;
        itemBitmap=null;
        equipBitmap=null;
        postInvalidate();
    }

    public void setStatus(int i){
        status=i;
        postInvalidate();
    }

    public void setModel(int i){
        model=i;
        postInvalidate();
    }

    public PackItem getItem() {
        return item;
    }

    public boolean isWear() {
        return isWear;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setWear(boolean wear) {
        isWear = wear;
        postInvalidate();
    }

    public void setListener(ViewListener.PackLabListener listener) {
        this.listener = listener;
    }

    public void setListenerDouble(ViewListener.PackLabListenerDouble listenerDouble) {
        this.listenerDouble = listenerDouble;
    }

    public void setPreview(boolean preview) {
        // No redraw is requested here; the new value shows on the next draw and is handed to the
        // detail popup on tap.
        this.preview = preview;
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
        // Unlike the other setters this uses invalidate, so it must be called on the UI thread.
        invalidate();
    }

    public boolean getShowName(){
        return showName;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release acts. Returning true for every event keeps this view receiving the
        // gesture, so ACTION_UP arrives.
        if(event.getAction()==MotionEvent.ACTION_UP){
            if(status==UNLOCK) {
                // Empty unlocked slots ignore taps except in the CLICK and DOUBLE_CLICK models.
                if(item!=null||model==CLICK||model==DOUBLE_CLICK) {
                    switch (model){
                        case NORMAL:
                            // NORMAL opens a detail popup whose callback reports back through
                            // listener.
                            PackItemView packItemView=new PackItemView(getContext(),()->listener.onUpdate(this));
                            packItemView.show();
                            packItemView.setPreview(preview);
                            packItemView.setItem(item);
                            if(preview){
                                return true;
                            }
                            break;
                        case ONE:
                        case MORE:
                            // ONE and MORE toggle the selected state, which onDraw shows as a red
                            // border, and notify listener.
                            setSelected(!isSelected());
                            listener.onUpdate(this);
                            invalidate();
                            break;
                        case CLICK:
                            listener.onUpdate(this);
                            break;
                        case DOUBLE_CLICK:
                            // A first tap stores its time and schedules the single-click callback
                            // in 300 ms. A second tap before then cancels the timer and fires
                            // onDoubleClick instead.
                            if(clickTime==-1){
                                clickTime=System.currentTimeMillis();
                                if(timer!=null){
                                    timer.cancel();
                                    timer=new Timer();
                                }
                                timer=new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // The task runs on the timer's thread, so the callback is
                                        // posted through MyApp.handler rather than called
                                        // directly.
                                        MyApp.handler.post(()->{
                                            listenerDouble.onClick(getView());
                                        });
                                        clickTime=-1;
                                    }
                                },300);
                            }else{
                                clickTime=-1;
                                timer.cancel();
                                listenerDouble.onDoubleClick(getView());
                            }
                            break;
                    }
                }
            }else{
                // On a locked slot every tap reports to listener, whatever the model.
                listener.onUpdate(this);
            }
        }
        return true;
    }

    /**
     * Lets the anonymous TimerTask pass this view, since this inside the task refers to the task.
     */
    private PackLab getView(){
        return this;
    }
}
