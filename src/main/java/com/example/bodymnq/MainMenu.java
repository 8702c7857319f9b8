package com.example.bodymnq;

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

import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.attrs.AttrsUnit;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The model attribute chooses one of three layouts. TOP is a text row, BOTTOM is an icon bar, and
 * RIGHT is icons stacked upward.
 */
public class MainMenu extends View
{
    private static final int TOP = 0;
    private static final int BOTTOM = 1;
    private static final int RIGHT = 2;

    private int model;
    private int textColor;
    private int color2;
    private float width;
    private float textSize;
    private float space;
    private int index;
    private int oldIndex;
    private Paint paint;
    private ArrayList<RectF> points;
    private String[] menuList = {"锻造", "技能", "背包", "健身房", "战斗", "角色", "境界", "商店", "更多"};

    private Bitmap[] image_un;
    private Bitmap[] image_sel;

    private MenuListener.MainMenu listener;

    public MainMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(null, attrs);
    }

    public MainMenu(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(null, attrs);
    }

    public MainMenu(Context context, MenuListener.MainMenu listener)
    {
        super(context);
        init(listener, null);
    }

    private void init(MenuListener.MainMenu listener, AttributeSet attrs)
    {
        final TypedArray array = getContext().obtainStyledAttributes(
                attrs, R.styleable.MainMenu);
        // When the attribute is absent, model 1 selects the BOTTOM bar.
        model = array.getInt(R.styleable.MainMenu_menuModel, BOTTOM);
        textSize = array.getFloat(R.styleable.MainMenu_menuTextSize, 40);

        switch(model)
        {
            case TOP:
            {
                index = 0;
                menuList = new String[]{"", "", "", "", "", ""};
                image_sel = new Bitmap[]{
                        BitmapFactory.decodeResource(getResources(), R.mipmap.gold),
                        BitmapFactory.decodeResource(getResources(), R.mipmap.yuanjing)
                };

                update();
                break;
            }
            case BOTTOM:
            {
                index = 4;

                int[] ids_sel = {R.mipmap.dz_s, R.mipmap.jn_s, R.mipmap.bb_s, R.mipmap.jsf_s, R.mipmap.zd_s, R.mipmap.js_s, R.mipmap.jj_s, R.mipmap.sc_s, R.mipmap.gd_s};
                image_sel = new Bitmap[9];
                for(int i = 0; i < image_sel.length; i++)
                {
                    image_sel[i] = BitmapFactory.decodeResource(getResources(), ids_sel[i]);
                }

                int[] ids_un = {R.mipmap.dz_n, R.mipmap.jn_n, R.mipmap.bb_n, R.mipmap.jsf_n, R.mipmap.zd_n, R.mipmap.js_n, R.mipmap.jj_n, R.mipmap.sc_n, R.mipmap.gd_n};
                image_un = new Bitmap[9];
                for(int i = 0; i < image_un.length; i++)
                {
                    image_un[i] = BitmapFactory.decodeResource(getResources(), ids_un[i]);
                }

                break;
            }
            case RIGHT:
            {
                index = 0;
                menuList = new String[]{"图鉴", "签到"};
                image_sel = new Bitmap[]{
                        BitmapFactory.decodeResource(getResources(), R.mipmap.tj_s),
                        BitmapFactory.decodeResource(getResources(), R.mipmap.sign_n)
                };

                break;
            }
        }

        paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        points = new ArrayList<>();

        space = 20;

        textColor = Color.WHITE;
        color2 = Color.RED;

        if(listener == null)
        {
            this.listener = (menu, previous) ->
            {
            };
        }
        else
        {
            this.listener = listener;
        }

        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        switch(model)
        {
            case TOP:
            {
                StringBuilder menu = new StringBuilder();
                for(String s : menuList)
                {
                    menu.append(s);
                }

                float size = (width - menuList.length * space * 3) / menu.length();
                textSize = Math.max(model == TOP ? 25 : 35, size);

                if(model == BOTTOM)
                {
                    height = (int) (textSize + space * 4);
                }
                break;
            }
            case BOTTOM:
            {
                // Each cell is as wide as the smaller of 1.5 times the selected icon width and an
                // equal share of the view. The height is the unselected icon scaled to that width,
                // plus space. For a 100x80 icon in 1080 px with 9 items: min(150, 120) = 120, then
                // 120/100*80 + 20 = 116.
                height = (int) (Math.min(image_sel[0].getWidth() * 1.5f, (float) width / menuList.length) / image_un[0].getWidth() * image_un[0].getHeight() + space);

                // This is the cell width that drawBottom uses to scale every icon.
                this.width = Math.min(image_sel[0].getWidth() * 1.5f, (float) width / menuList.length);
                break;
            }
            case RIGHT:
            {
                // The measure spec width is ignored. Width is three characters plus padding on
                // each side.
                width = (int) (paint.measureText("商店商") + space * 2);
                // All icons are stacked using the first icon's aspect ratio at this width.
                height = (int) (width / (float) image_sel[0].getWidth() * image_sel[0].getHeight() * menuList.length);
                break;
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Hit areas are rebuilt on every draw, and onTouchEvent tests against the last draw. A tap
        // before the first draw matches nothing.
        points.clear();
        switch(model)
        {
            case TOP:
            {
                drawTop(canvas);
                break;
            }
            case BOTTOM:
            {
                drawBottom(canvas);
                break;
            }
            case RIGHT:
            {
                drawRight(canvas);
                break;
            }
        }
    }

    private void drawTop(Canvas canvas)
    {
        float x = space;

        // This roughly centres text vertically by treating textSize as the glyph height.
        float baseline = (getHeight() + textSize) / 2;
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        for(String text : menuList)
        {
            if(text != null)
            {
                Bitmap bitmap = null;
                if(text.startsWith("金币"))
                {
                    bitmap = image_sel[0];
                }
                else if(text.startsWith("元晶"))
                {
                    bitmap = image_sel[1];
                }

                if(bitmap != null && textSize > 0)
                {
                    Matrix matrix = new Matrix();
                    // The currency icon is scaled to 80% of the view height, drawn before its
                    // text, and x moves past it.
                    float scale = getHeight() * 0.8f / bitmap.getHeight();
                    matrix.setScale(scale, scale);

                    final Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

                    canvas.drawBitmap(scaled, x, (getHeight() - scaled.getHeight()) / 2f, paint);

                    x += scaled.getWidth();
                }

                canvas.drawText(text, x, baseline, paint);

                // Only the text is tappable. The icon to its left is outside the hit area.
                points.add(new RectF(x, baseline - textSize, x + paint.measureText(text), baseline));
                x += paint.measureText(text) + space;
            }
        }
    }

    private void drawBottom(Canvas canvas)
    {
        points.clear();

        float offset = (float) getWidth() / menuList.length;
        float x = 0;

        Matrix matrix = new Matrix();
        matrix.setScale(width / image_un[0].getWidth(), width / image_un[0].getWidth());
        for(int i = 0; i < menuList.length; i++)
        {
            // Both bitmap arrays must hold at least menuList.length entries, which is 9 here.
            Bitmap bitmap = (i == index) ? image_sel[i] : image_un[i];

            final Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

            canvas.drawBitmap(scaled, x + (offset - scaled.getWidth()) / 2, space, paint);

            points.add(new RectF(x, 0, x + offset, getHeight()));
            x += offset;
        }
    }

    private void drawRight(Canvas canvas)
    {
        points.clear();

        // Items are drawn from the bottom edge upward, so item 0 sits lowest.
        float offset = getHeight();

        for(int i = 0; i < menuList.length; i++)
        {
            String text = menuList[i];
            Bitmap bitmap = image_sel[i];

            if(text.equals("签到"))
            {
                // The sign row is keyed by day of month minus one, giving 0 to 30. A true flag
                // swaps in the signed icon.
                if(MyApp.daoSession.getSignDao().load(Calendar.getInstance().get(Calendar.DATE) - 1L).getHas())
                {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sign_s);
                }
            }

            Matrix matrix = new Matrix();
            float scale = (float) getWidth() / bitmap.getWidth();

            matrix.setScale(scale, scale);

            final Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

            canvas.drawBitmap(scaled, 0, offset - scaled.getHeight(), paint);

            points.add(new RectF(0, offset - scaled.getHeight(), getWidth(), offset));
            offset -= scaled.getHeight();
        }
    }

    public void setListener(MenuListener.MainMenu listener)
    {
        this.listener = listener;
    }

    public void update()
    {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only ACTION_UP acts. Returning true for every event, including ACTION_DOWN, keeps the
        // rest of the gesture coming to this view.
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            PointF point = new PointF(event.getX(), event.getY());
            for(int i = 0; i < points.size(); i++)
            {
                if(Unit.ComparePoint(point, points.get(i)))
                {
                    if(i != index)
                    {
                        // TOP and RIGHT only move the selection. The listener fires after the
                        // loop, even when no item was hit.
                        if(model == TOP || model == RIGHT)
                        {
                            oldIndex = index;
                            index = i;
                            break;
                        }
                        else if(model == BOTTOM)
                        {
                            if(menuList[i].equals("健身房"))
                            {
                                // While the body level is 0, the gym tab shows an unlock dialog
                                // instead of switching.
                                if(MyApp.playerData.getPlayerBody().getLevel() == 0)
                                {
                                    bodyShow(i);
                                    break;
                                }
                            }

                            executeEvent(i);
                            break;
                        }
                    }
                }
            }

            if(model == TOP || model == RIGHT)
            {
                listener.onItemClick(menuList[index], menuList[index]);
            }
        }

        return true;
    }

    private void bodyShow(int i)
    {
        JsonArray conditions = MyApp.daoSession.getBodyDataDao().load(1L).getCondition();
        JsonArray list = AttrsUnit.GetConditionStrAll(conditions);

        final StringBuilder info = new StringBuilder();
        boolean can = AttrsUnit.CompareCondition(conditions);
        Unit.SetInfo(info, "解锁需要满足以下条件:", "#ffffff");
        for(int j = 0; j < list.size(); j++)
        {
            JsonObject object = list.get(j).getAsJsonObject();
            Unit.SetInfo(info, object.get("name").getAsString() + object.get("now").getAsString() + "/" + object.get("co").getAsString(), object.get("has").getAsBoolean() ? "#ffffff" : "ff0000");
        }

        AlterBuild
                .init(getContext())
                .setTittleText(can ? "是否解锁健身房" : "健身房暂时无法解锁")
                .setTitleColor(can ? Color.BLACK : Color.RED)
                .setContentText(info.toString())
                .setOkListener((view) ->
                {
                    if(can)
                    {
                        // The level is raised before switching, so the next tap on the gym no
                        // longer opens the dialog.
                        MyApp.body.bodyLevelUp();
                        executeEvent(i);
                    }
                })
                .setOkText(can ? "解锁" : "确定")
                .setCancelListener(() ->
                {
                })
                .build();
    }

    public void setIndex(int index)
    {
        this.index = index;
        invalidate();
    }

    public float getTextSize()
    {
        return textSize;
    }

    public int getIndex()
    {
        return index;
    }

    public String getIndexStr()
    {
        return menuList[index];
    }

    public int getOldIndex()
    {
        return oldIndex;
    }

    public int getIndex(String name)
    {
        for(int i = 0; i < menuList.length; i++)
        {
            if(name.equals(menuList[i]))
            {
                return i;
            }
        }

        // -1 means no entry has that name.
        return -1;
    }

    public void setTextSize(float textSize)
    {
        this.textSize = textSize;

        paint.setTextSize(textSize);

        requestLayout();
        invalidate();
    }

    private void executeEvent(int index)
    {
        // "更多" notifies the listener without changing the selection.
        if(menuList[index].equals("更多"))
        {
            listener.onItemClick(menuList[index], menuList[index]);
        }
        else
        {
            int oldIndex = this.index;
            this.oldIndex = oldIndex;
            this.index = index;

            // An oldIndex of -1 is reported as an empty name rather than indexing the array.
            listener.onItemClick(menuList[index], oldIndex == -1 ? "" : menuList[oldIndex]);
        }

        invalidate();
    }

    /**
     * With no match, index is left unchanged. Unlike setIndex(int), this requests no redraw.
     */
    public void setIndex(String name)
    {
        for(int i = 0; i < menuList.length; i++)
        {
            if(menuList[i].equals(name))
            {
                index = i;
                break;
            }
        }
    }
}
