/*
 * Square help-icon view that draws a resource bitmap scaled to a fixed size. When a touch is
 * released, it opens an AlterBuild dialog whose title is this view's title and whose body is
 * DataHelper.getText for that title. The title comes from the questionTitle XML attribute or from
 * setTitle. With no title, the release is declined and no dialog opens.
 */
package com.example.bodymnq.customcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.bodymnq.R;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.database.DataHelper;

public class QuestionButton extends View {

    private float size;
    private float line;
    private float space;
    private Paint paint;
    private String title;
    private Bitmap questionIcon;
    private Matrix scaleMatrix;

    public QuestionButton(Context context) {
        super(context);
        init(null);
    }

    public QuestionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public QuestionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.QuestionButton);
        title=a.getString(R.styleable.QuestionButton_questionTitle);
        size=40;
        line=6;
        space=15;
        paint=new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        questionIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.que);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The side is size + space = 55 px. The scale matrix is created here, so onDraw depends on
        // onMeasure having run first.
        float s=size+space;
        scaleMatrix=new Matrix();
        // Both axes use the icon's width as the divisor, so the height is scaled by the same
        // factor and the icon keeps its aspect ratio.
        scaleMatrix.setScale(s / questionIcon.getWidth(), s/ questionIcon.getWidth());//长宽x轴y轴的缩放比例
        setMeasuredDimension((int)s,(int)s);
    }

    public void setTitle(String title){
        // Nothing is repainted, because the title is never drawn; it is only read when a touch is
        // released.
        this.title=title;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A new scaled bitmap is made from the decoded resource on every draw.
        Bitmap scaled = Bitmap.createBitmap(questionIcon, 0, 0, questionIcon.getWidth(),
                questionIcon.getHeight(), scaleMatrix, false);//创建缩放后的图片
        canvas.drawBitmap(scaled,0,0,paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_UP){
            if(title==null){
                // Only the release returns false for a missing title; down and move events still
                // reach the final return true.
                return false;
            }
            AlterBuild.init(getContext())
                    .setTittleText(title)
                    .setContentText(DataHelper.getText(title))
                    .build();
        }
        return true;
    }
}
