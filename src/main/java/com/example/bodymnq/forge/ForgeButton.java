/*
 * A selectable custom view with three modes chosen by model. NAME draws a tab image pair picked by
 * its title. SLOT draws an equipment slot with its icon, its slot level and a tap area on the
 * right. REPLACE draws a text toggle. Title and model come from XML attributes or from setTitle
 * and setModel, and until a title is set nothing is drawn and touches pass through. On release the
 * view updates its selected state; NAME and REPLACE first deselect every sibling in the parent
 * LinearLayout. The result is reported through the listener as onContentSelect or onButtonClick.
 */
package com.example.bodymnq.forge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;

public class ForgeButton extends View {

    /**
     * Values of model. forgeModel is read as one of these, and NAME is used when it is absent.
     */
    public final static int NAME = 0;
    public final static int SLOT = 1;
    public final static int REPLACE = 2;

    /**
     * Text size in pixels, also used for the REPLACE height and the SLOT text baseline. radius is
     * the corner of the REPLACE background and space is its padding.
     */
    private float size;
    private float radius;
    private float space;

    private Paint paint;
    private Bitmap imageSelected;
    private Bitmap imageNormal;
    /**
     * Equipment type icon for SLOT mode. It stays null when the type matches no case, and then
     * drawSlot draws nothing.
     */
    private Bitmap now;

    /**
     * Hit area of the SLOT action text. It is set in drawSlot and tested in onTouchEvent, so it
     * stays null until the view has been drawn in SLOT mode.
     */
    private RectF point;

    private ForgeListener.ForgeButtonListener listener;

    /**
     * Holds a label or, in SLOT mode, an equipment index. It is turned into a string by
     * concatenation when it is drawn or parsed.
     */
    private Object title;

    private int model;

    public ForgeButton(Context context, ForgeListener.ForgeButtonListener listener) {
        super(context);

        init(listener);
    }

    public ForgeButton(Context context, AttributeSet attrs){
        super(context,attrs);

        initAttrs(attrs);
    }

    public ForgeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(attrs);
    }

    private void init(ForgeListener.ForgeButtonListener listener){
        size = 30;
        model = NAME;
        radius = 10;
        space = 10;

        paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        paint.setAntiAlias(true);
        paint.setDither(true);

        paint.setTextSize(size);

        setSelected(false);

        // A no-op listener replaces a missing one, so touch handling can call it without null
        // checks.
        if(listener == null){
            this.listener = new ForgeListener.ForgeButtonListener() {
                @Override
                public void onButtonClick(Object lab) { }

                @Override
                public void onContentSelect(Object content) { }
            };
        }
        else
            this.listener = listener;
    }

    /**
     * XML path. init runs first so that the attribute values override its defaults. In SLOT mode
     * the title is parsed as an integer index into AttrsUnit.EquipmentType, and the matching type
     * picks the icon; the frame pair is the same for every slot.
     */
    private void initAttrs(AttributeSet attrs){
        init(null);

        TypedArray type = getContext().obtainStyledAttributes(attrs,R.styleable.ForgeButton);
        title = type.getString(R.styleable.ForgeButton_forgeTitle);
        model = type.getInt(R.styleable.ForgeButton_forgeModel,NAME);

        if(title !=null && model == SLOT){
            imageSelected = BitmapFactory.decodeResource(getResources(),R.mipmap.item2);
            imageNormal = BitmapFactory.decodeResource(getResources(),R.mipmap.item);
            switch (AttrsUnit.EquipmentType[Integer.parseInt(""+title)]){
                case "帽子":
                    now = BitmapFactory.decodeResource(getResources(),R.mipmap.maozi);
                    break;
                case "戒指":
                    now = BitmapFactory.decodeResource(getResources(),R.mipmap.jiezhi);
                    break;
                case "武器":
                    now = BitmapFactory.decodeResource(getResources(),R.mipmap.wuqi);
                    break;
                case "衣服":
                    now = BitmapFactory.decodeResource(getResources(),R.mipmap.yifu);
                    break;
                case "鞋子":
                    now = BitmapFactory.decodeResource(getResources(),R.mipmap.xiezi);
                    break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // REPLACE height is the text size plus padding above and below: 30 + 10 * 2 = 50 px with
        // the defaults.
        int height = (int)(size+space*2);
        switch (model){
            case NAME:
                // No images before a known title: nothing is drawn, so no height is taken.
                if(imageSelected == null) {
                    setMeasuredDimension(widthMeasureSpec, 0);
                    break;
                }
                // Height follows the image's aspect ratio at the view's width, plus 20 px. A width
                // of 600 with a 300 x 100 image gives 600 / 300 * 100 + 20 = 220.
                setMeasuredDimension(widthMeasureSpec, (int) ((float) MeasureSpec.getSize(widthMeasureSpec) / imageSelected.getWidth() * imageSelected.getHeight()) + 20);
                break;
            case SLOT:
                setMeasuredDimension(Unit.dip2px(100), Unit.dip2px(40));
                break;
            case REPLACE:
                // With a title, the width fits the text plus padding on both sides.
                if(title == null)
                    setMeasuredDimension(widthMeasureSpec, height);
                else
                    setMeasuredDimension((int)(paint.measureText(""+title)+space*2), height);
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(title == null) return;
        switch (model){
            case NAME:
                drawName(canvas);
                break;
            case SLOT:
                drawSlot(canvas);
                break;
            case REPLACE:
                drawReplace(canvas);
                break;
        }
    }

    private void drawName(Canvas canvas){
        if(imageSelected == null) return;
        Matrix matrix = new Matrix();
        // A uniform scale makes the image's width fill the view. The crop uses imageSelected's
        // size for both images, so the normal image must be at least that large.
        matrix.setScale((float)getWidth()/imageSelected.getWidth(),(float)getWidth()/imageSelected.getWidth());
        Bitmap bitmap = Bitmap.createBitmap(isSelected()?imageSelected:imageNormal,0,0,imageSelected.getWidth(),imageSelected.getHeight(),matrix,false);
        canvas.drawBitmap(bitmap,0,0,paint);
    }

    private void drawReplace(Canvas canvas){
        if(isSelected()) {
            paint.setColor(Color.WHITE);
            RectF bac = new RectF(0,0,getWidth(),getHeight());
            canvas.drawRoundRect(bac, radius, radius, paint);
        }
        paint.setColor(0xFF00D2FF);
        // The text is centered horizontally, and the baseline at size + space keeps it inside the
        // height measured in onMeasure.
        float left = (getWidth() - paint.measureText("" + title)) / 2;
        canvas.drawText("" + title, left, size + space, paint);
    }

    private void drawSlot(Canvas canvas){
        if(now == null) return;

        Bitmap bitmap = isSelected()?imageSelected:imageNormal;
        Matrix matrix = new Matrix();
        // The frame is scaled so its height matches the view, and its scaled width becomes the
        // left offset for the icon and the text.
        matrix.setScale((float)getHeight()/bitmap.getHeight(),(float)getHeight()/bitmap.getHeight());
        bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,false);
        canvas.drawBitmap(bitmap,0,0,paint);

        float left = bitmap.getWidth();

        matrix = new Matrix();
        // The icon is scaled to half the view height and centered inside the frame's area.
        matrix.setScale(getHeight()/2f/ now.getHeight(),
                getHeight()/2f/ now.getHeight());
        bitmap = Bitmap.createBitmap(now,0,0,now.getWidth(), now.getHeight(),matrix,false);
        canvas.drawBitmap(bitmap,(left-bitmap.getWidth())/2,(getHeight()-bitmap.getHeight())/2,paint);

        int lab = Integer.parseInt(""+title);
        String str;
        float bottom = (getHeight()+size)/2;
        str = "+" + MyApp.playerData.getEquip().GetSlot(lab);
        paint.setColor(isSelected()?0xFF00D2FF:Color.WHITE);
        canvas.drawText(str,left+20,bottom,paint);

        str = "强化";
        // The action text sits 20 px from the right edge. Its rectangle spans the full height, so
        // taps above or below the text still count.
        point = new RectF(getWidth()-20-paint.measureText(str),0,
                getWidth()-20,getHeight());
        paint.setColor(0xFFFF8003);
        canvas.drawText(str,point.left,bottom,paint);
    }

    public void setTitle(Object title){
        this.title = title;

        // Only NAME mode loads images, and an unrecognized title keeps whatever images were loaded
        // before. requestLayout is needed because the NAME height depends on the image.
        if(model == NAME)
            switch (title+"") {
                case "装备强化":
                    imageSelected = BitmapFactory.decodeResource(getResources(),R.mipmap.zbqh_s);
                    imageNormal = BitmapFactory.decodeResource(getResources(),R.mipmap.zbqh_n);
                    break;
                case "槽位强化":
                    imageSelected = BitmapFactory.decodeResource(getResources(),R.mipmap.cwqh_s);
                    imageNormal = BitmapFactory.decodeResource(getResources(),R.mipmap.cwqh_n);
                    break;
                case "属性替换":
                    imageSelected = BitmapFactory.decodeResource(getResources(),R.mipmap.sxth_s);
                    imageNormal = BitmapFactory.decodeResource(getResources(),R.mipmap.sxth_n);
                    break;
            }

        requestLayout();
        invalidate();
    }

    public void setModel(int model){
        this.model = model;
        invalidate();
    }

    public void setListener(ForgeListener.ForgeButtonListener listener){
        this.listener = listener;
    }

    public Bitmap getNow(){
        return now;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every other event is what keeps ACTION_UP coming after ACTION_DOWN.
        if(title == null) return false;

        if(event.getAction() == MotionEvent.ACTION_UP) {
            switch (model) {
                case NAME:
                    // A selected tab ignores further taps. Otherwise the siblings are cleared
                    // before this tab is selected and reported.
                    if (isSelected()) return false;

                    showOne();
                    setSelected(true);
                    listener.onContentSelect(title);
                    break;
                case SLOT:
                    // A selected slot reacts only to taps on the action area. An unselected slot
                    // becomes selected on any tap, and the tap position then decides between
                    // onButtonClick and onContentSelect. Siblings are not deselected in this mode.
                    if(isSelected() && !Unit.ComparePoint(new PointF(event.getX(),event.getY()),point)) return false;
                    setSelected(true);

                    if (Unit.ComparePoint(new PointF(event.getX(), event.getY()), point)) {
                        listener.onButtonClick(title);
                    }
                    else
                        listener.onContentSelect(title);
                    break;
                case REPLACE:
                    // showOne also clears this view, so the state is read before it and toggled.
                    boolean selected = isSelected();
                    showOne();
                    setSelected(!selected);

                    // The listener receives the new selection state as a Boolean rather than the
                    // title.
                    listener.onButtonClick(isSelected());
                    break;
            }
            invalidate();
        }
        return true;
    }

    /**
     * Deselects every child of the parent, this view included. The parent must be a LinearLayout,
     * or the cast fails.
     */
    private void showOne(){
        LinearLayout father = (LinearLayout)getParent();
        for(int i=0;i<father.getChildCount();i++){
            View view = father.getChildAt(i);
            view.setSelected(false);
            view.invalidate();
        }
    }
}
