/*
 * Draws a detail card for one pack item, either ordinary goods or equipment, one third of the
 * screen wide. onMeasure lays out the whole card as a list of draw commands in the draw array,
 * computing the height as it goes. Index 0 of that array is the border colour string, and later
 * entries are text or line commands. onDraw paints the frame, background and icon, then replays
 * the commands. The action buttons and their hit rectangles in points share indexes, which lets
 * onTouchEvent report a tapped label to the listener.
 */
package com.example.bodymnq.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.Equipment;
import com.example.bodymnq.database.Goods;
import com.example.bodymnq.player.EquipmentUnit;
import com.example.bodymnq.player.PackItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 物品展示View
 */

@SuppressLint("ViewConstructor")
public class GoodsShowView extends View {

    /**
     * Shared by measuring and drawing: its text size must be set before each measureText call
     * during layout, and onDraw changes its colour, style and shadow freely.
     */
    private Paint paint;
    private PackItem item;
    /**
     * True when the item type is anything but "装备"; it picks both the layout routine and the icon
     * directory.
     */
    private boolean isGoods;
    /**
     * Display size in pixels, filled in init; the card width is size.x / 3.
     */
    private Point size;
    /**
     * The init values are placeholders, because onMeasure derives textSize, textSize2 and
     * icoHeight from the card width; icoHeight is the height of the header band holding the icon
     * box and its margins.
     */
    private float textSize,space,lineWidth,textSize2,icoHeight;

    /**
     * Hit rectangles for the buttons, in the same order as buttons, so points.get(i) belongs to
     * buttons[i].
     */
    private List<RectF> points;
    private final ViewListener.GoodsShowViewListener listener;
    private String[] buttons;
    /**
     * Rebuilt on every measure; element 0 is a colour string, and every later element is an object
     * with color, type, text, point and size.
     */
    private JsonArray draw;
    /**
     * Scaled bitmaps cached by onDraw; setItem clears ico so both are rebuilt for the new item.
     */
    private Bitmap bg,ico;

    public GoodsShowView(Context context, PackItem item,ViewListener.GoodsShowViewListener listener) {
        super(context);
        this.listener = listener;
        this.item = item;
        init();
    }

    //初始化
    private void init() {
        textSize = 35;
        space = 20;
        // getSize fills this with the default display's size.
        size = new Point();
        ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        lineWidth = 3;
        textSize2 = 30;

        paint = new Paint(); //画笔
        paint.setAntiAlias(true); //抗锯齿
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        points = new ArrayList<>(); //点集合
        setLayerType(LAYER_TYPE_SOFTWARE,paint); //软件渲染(阴影需要)
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Worked example with size.x = 1080: width 360, textSize (360 - 40) / 10 = 32, textSize2
        // 320 / 12 ≈ 26.7, icoHeight 360 / 3.5 + 60 ≈ 162.9.
        int width = size.x / 3,height; //宽高
        // A fresh array each measure keeps repeated measure passes from stacking duplicate
        // commands.
        draw = new JsonArray(); //绘制参数
        textSize = (width - space * 2) / 10;
        textSize2 = (width - space * 2) / 12;
        isGoods = !AttrsUnit.GoodsType[item.getType()].equals("装备");
        icoHeight = (width / 3.5F) + space * 3;
        //判断物品类型
        height = isGoods ? getGoodsHeight(width) : getEquipmentHeight(width);
        setMeasuredDimension(width,height);
    }

    /**
     * 获取物品高度
     */
    private int getGoodsHeight(int width){
        // The goods record is loaded by the item id; its name, explanation and type drive this
        // layout.
        Goods goods = MyApp.daoSession.getGoodsDao().load(item.getId());
        // The first name line's baseline sits two spaces plus one text height from the top.
        float heightDrawer = (space * 2) + textSize;
        String color = "#ffffffff"; //颜色
        draw.add(color);
        paint.setTextSize(textSize);
        // The name starts at x = icoHeight, to the right of the icon box. Each character is tried
        // in turn, and the line is flushed when adding it would pass size.x / 3 - x - space. That
        // leaves about 177 px for the 1080-wide example.
        float x = icoHeight;
        List<String> name = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for(int index = 0;index < goods.getName().length();index ++){
            if(paint.measureText(builder.toString() + goods.getName().substring(index,index + 1)) > ((size.x / 3.0F) - x - space)){
                name.add(builder.toString());
                builder.delete(0,builder.length());
            }
            builder.append(goods.getName().substring(index, index + 1));
        }
        name.add(builder.toString());

        for (String s : name) {
            addDraw("text", s,new PointF(x, heightDrawer),textSize,color);
            heightDrawer += (space / 2) + textSize;
        }

        // A horizontal rule just below the header band: top and bottom are equal, at icoHeight +
        // 1.5 for lineWidth 3.
        addDraw("line","",
                new RectF(space * 2,icoHeight + lineWidth - lineWidth / 2,width - (space * 2),icoHeight + lineWidth - lineWidth / 2),
                lineWidth,color);
        builder = new StringBuilder();
        // The explanation text starts one space plus one small text height below the rule.
        heightDrawer = lineWidth + icoHeight + (space + textSize2);
        paint.setTextSize(textSize2);
        for(int index = 0;index < goods.getExplain().length();index ++){
            String s = goods.getExplain().substring(index,index + 1);
            // Wraps at width - 4 * space. A line is flushed only when the next character
            // overflows, so the last partial line is drawn after the loop.
            if(paint.measureText(builder.toString() + s) > (width - (space * 4))){
                addDraw("text",builder.toString(),new PointF(space * 2,heightDrawer),textSize2,"#ffd6d6d6");
                builder = new StringBuilder();
                builder.append(s);
                heightDrawer += (space / 2) + textSize2;
            }else {
                builder.append(s);
            }
        }
        addDraw("text",builder.toString(),new PointF(space * 2,heightDrawer),textSize2,"#ffd6d6d6");
        // The final height comes from addButton, which adds the button row below the last
        // explanation line.
        return (int) addButton(MyApp.gson.toJsonTree(goods),heightDrawer,width);
    }

    /**
     * 获取装备高度
     */
    private int getEquipmentHeight(int width){
        float heightDrawer;
        paint.setTextSize(textSize2);
        // The equipment's display attributes, including colour, name, level, rank, quality, slot,
        // combat power and attribute groups, are built from its id and stored data.
        JsonObject jsonObject = EquipmentUnit.CreateEquipmentAttrs(item.getId(), item.getEquipmentData());
        String color = jsonObject.get("颜色").getAsString();
        draw.add(color);
        // The assignment inside the argument sets the first baseline just below the header band;
        // the name goes on the left.
        addDraw("text",jsonObject.get("名称"),new PointF(space * 2, (heightDrawer = icoHeight + textSize2)),textSize2,color);
        String intensify = "+" + item.getEquipmentData().getIntensify();
        // Right-aligned: x is the right margin minus the text width, measured at textSize2, which
        // was set above.
        addDraw("text",intensify,new PointF(width - (space * 2) - paint.measureText(intensify), heightDrawer),textSize2,color);
        heightDrawer += (space + textSize2);
        addDraw("text",jsonObject.get("等级"),new PointF(space * 2, heightDrawer),textSize2,color);
        addDraw("text",jsonObject.get("境界"),new PointF((size.x / 3.0F) - (space * 2) - paint.measureText(jsonObject.get("境界").getAsString()), heightDrawer),textSize2,color);
        heightDrawer += (space + textSize2);
        addDraw("text",jsonObject.get("品质"),new PointF(space * 2, heightDrawer),textSize2,color);
        addDraw("text",jsonObject.get("部位"),new PointF(width - (space * 2) - paint.measureText(jsonObject.get("部位").getAsString()), heightDrawer),textSize2,color);
        heightDrawer += (space + textSize2);
        addDraw("text","战斗力:" + jsonObject.get("战斗力").getAsString(),new PointF(space * 2, heightDrawer),textSize2,"#ffffffff");
        // A rule half a space below the combat power line, offset by half the line width so the
        // stroke is centred there.
        heightDrawer += space;
        addDraw("line","",new RectF(space * 2, heightDrawer - lineWidth / 2, width - (space * 2), heightDrawer - lineWidth / 2),lineWidth,"#ffffffff");
        heightDrawer += (space + textSize);
        addDraw("text","基础属性",new PointF(space * 2, heightDrawer),textSize,"#ffffffff");
        heightDrawer += (space + textSize2);
        JsonObject attrs = jsonObject.getAsJsonObject("基础属性");
        // Each attribute adds one row and then steps down; the step after the last row is undone
        // below, so heightDrawer ends on the last baseline.
        for (String key : attrs.keySet()) {
            addDraw("text",key + ":" + AttrsUnit.GetAttrsStr(key,attrs.get(key).getAsString()),new PointF(space * 2, heightDrawer),textSize2,color);
            heightDrawer += (space + textSize2);
        }
        heightDrawer -= (space + textSize2);
        if(jsonObject.has("附加属性")){
            heightDrawer += space;
            addDraw("line","",new RectF(space * 2, heightDrawer - lineWidth / 2, width - (space * 2), heightDrawer - lineWidth / 2),lineWidth,"#ffffffff");
            heightDrawer += (space + textSize);
            addDraw("text","附加属性",new PointF(space * 2, heightDrawer),textSize,AttrsUnit.GetAttrsColor("附加属性"));
            heightDrawer += (textSize2 + space);
            attrs = jsonObject.getAsJsonObject("附加属性");
            for (String key : attrs.keySet()) {
                addDraw("text",key + ":" + AttrsUnit.GetAttrsStr(key,attrs.get(key).getAsString()),new PointF(space * 2, heightDrawer),textSize2,color);
                heightDrawer += (textSize2 + space);
            }
            heightDrawer -= (space + textSize2);
        }
        if(jsonObject.has("套装属性")){
            heightDrawer += space;
            addDraw("line","",new RectF(space * 2, heightDrawer - lineWidth / 2, width - (space * 2), heightDrawer - lineWidth / 2),lineWidth,"#ffffffff");
            heightDrawer += (space + textSize);
            addDraw("text","套装属性",new PointF(space * 2, heightDrawer),textSize,AttrsUnit.GetAttrsColor("套装属性"));
            heightDrawer += (textSize2 + space);
            attrs = jsonObject.getAsJsonObject("套装属性");
            for (String key : attrs.keySet()) {
                // Each set entry is an array whose index 1 is the value, 2 the pieces needed and 3
                // the pieces held. With need 4 and has 6 the row reads "(4/4)"; with has 2 it
                // reads "(2/4)" in grey.
                JsonArray array = attrs.getAsJsonArray(key);
                int has = array.get(3).getAsInt();
                int need = array.get(2).getAsInt();
                // Keys starting with "特效" show their text as is, while the others are formatted as
                // key:value through AttrsUnit.
                String msg = key.startsWith("特效") ? array.get(1).getAsString() : key + ":" + AttrsUnit.GetAttrsStr(key,array.get(1).getAsString());
                addDraw("text",msg + "(" + Math.min(need,has) + "/" + need + ")",new PointF(space * 2, heightDrawer),textSize2,has < need ? "#ff737373" : color);
                heightDrawer += (space + textSize2);
            }
            heightDrawer -= (space + textSize2);
        }
        // The buttons depend on the stored equipment record, loaded again by id.
        return (int) addButton(MyApp.gson.toJsonTree(MyApp.daoSession.getEquipmentDao().load(item.getId())),heightDrawer,width);
    }

    /**
     * 添加绘制
     */
    private void addDraw(Object type,Object msg,Object p,Object size,Object color){
        // Only the types "text" and "line" are drawn by onDraw. Gson turns PointF into {x, y} and
        // RectF into {left, top, right, bottom}, and onDraw reads them back with fromJson.
        JsonObject object = new JsonObject();
        String s = "" + color;
        // A colour given without a leading '#' gets one, so "ff737373" becomes "#ff737373" before
        // Color.parseColor.
        object.add("color",MyApp.gson.toJsonTree(s.startsWith("#") ? color : "#" + color));
        object.add("type",MyApp.gson.toJsonTree(type));
        object.add("text",MyApp.gson.toJsonTree(msg));
        object.add("point",MyApp.gson.toJsonTree(p));
        object.add("size",MyApp.gson.toJsonTree(size));
        draw.add(object);
    }

    /**
     * 添加按钮
     */
    private float addButton(JsonElement element,float height,float width){
        // A black rule one space and one line width below the content, then the button baseline
        // one more space and textSize lower.
        float heightDrawer = height + space + lineWidth;
        addDraw("line","",new RectF(space * 2,heightDrawer - lineWidth / 2,width - (space * 2),heightDrawer - lineWidth / 2),lineWidth,"#ff000000");

        heightDrawer += (space + textSize);
        paint.setTextSize(textSize);
        getButton(element);
        // The free width is split into buttons.length + 1 equal gaps. If the labels measure 160 px
        // in a 360-wide card, the gap is (280 - 160) / 4 = 30, and the first label starts at x =
        // 70.
        float gap = width - space * 4;
        StringBuilder builder = new StringBuilder();
        for (String button : buttons) {
            builder.append(button);
        }
        gap = gap - paint.measureText(builder.toString());
        gap = gap / (buttons.length + 1);
        float x = (space * 2) + gap;
        for (String button : buttons) {
            addDraw("text",button,new PointF(x, heightDrawer),textSize,"#ffffffff");
            // Each hit area reaches half a gap past both sides of its label, from textSize2 above
            // the baseline to two spaces below it.
            points.add(new RectF(x - gap / 2, heightDrawer - textSize2, x + paint.measureText(button) + gap / 2, heightDrawer + (space * 2)));
            x += gap + paint.measureText(button);
        }
        // Two spaces of bottom margin under the buttons make the measured height.
        return heightDrawer + (space * 2);
    }

    /**
     * 获取按钮
     */
    private void getButton(JsonElement element){
        // Clearing here keeps points aligned with the new buttons array that addButton fills next.
        points.clear();
        if(AttrsUnit.GoodsType[item.getType()].equals("装备")){
            Equipment equipment = MyApp.gson.fromJson(element,Equipment.class);
            // hasWear means a piece is already worn in this equipment's slot type. A worn item,
            // matched by its key, offers only take off and lock.
            boolean hasWear = MyApp.playerData.getEquip().has(equipment.getType());
            if(MyApp.playerData.getEquip().CheckIsWear(item.getKey())){
                buttons = new String[]{"脱下","锁"};
            }else if(hasWear){
                buttons = new String[]{"对比","装备","回收","锁"};
            }else {
                buttons = new String[]{"装备","回收","锁"};
            }
        }else {
            // Goods default to destroy only; consumables, gift packs and chests add use, and skill
            // books add learn and recycle.
            buttons = new String[]{"销毁"};
            Goods goods = MyApp.gson.fromJson(element,Goods.class);
            switch (AttrsUnit.GoodsType[goods.getType()]){
                case "消耗":
                case "礼包":
                case "宝箱":
                    buttons = new String[]{"销毁","使用"};
                    break;
                case "技能书":
                    buttons = new String[]{"销毁","学习","回收"};
                    break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmaps are decoded and scaled once and kept until setItem. The icon is scaled to
        // 70% of the icon box height (icoHeight - 3 * space), and the background to the full box.
        if(ico == null){
            ico = BitmapFactory.decodeFile((isGoods ? Unit.GoodsDir : Unit.EquipDir) + item.getId() + ".png");
            Matrix matrix = new Matrix();
            float w = (icoHeight - (space * 3)) * 0.7F;
            w = w / ico.getHeight();
            matrix.setScale(w,w);
            ico = Bitmap.createBitmap(ico,0,0,ico.getWidth(),ico.getHeight(),matrix,false);

            matrix = new Matrix();
            bg = BitmapFactory.decodeResource(getResources(),R.mipmap.show_item);
            w = (icoHeight - (space * 3));
            w = w / bg.getHeight();
            matrix.setScale(w,w);
            bg = Bitmap.createBitmap(bg,0,0,bg.getWidth(),bg.getHeight(),matrix,false);
        }
        // The border stroke uses the colour stored at index 0 of draw.
        int colorStroke = Color.parseColor(draw.get(0).getAsString());
        // A translucent fill inset by one space casts a soft dark shadow, which needs the software
        // layer set in init.
        paint.setShadowLayer(space / 2,0,0,0xf2000000);
        paint.setColor(0x56616060);
        canvas.drawRect(space,space,getWidth() - space,getHeight() - space,paint);

        canvas.drawBitmap(bg,space * 2,space * 2,paint);
        // Centres the icon inside the square box of side icoHeight - 3 * space that starts at (2 *
        // space, 2 * space).
        canvas.drawBitmap(ico,space * 2 + (icoHeight - (space * 3) - ico.getWidth()) / 2,space * 2 + (icoHeight - (space * 3) - ico.getHeight()) / 2,paint);

        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
        // The shadow is cleared before the border and every command so they draw without it.
        paint.setShadowLayer(0,0,0,0);
        paint.setColor(colorStroke);
        canvas.drawRect(space,space,getWidth() - space,getHeight() - space,paint);
        paint.setStyle(Paint.Style.FILL);
        // Starts at 1 because index 0 holds the border colour, not a command.
        for(int index = 1;index < draw.size();index ++){
            JsonObject data = draw.get(index).getAsJsonObject();
            paint.setColor(Color.parseColor(data.get("color").getAsString()));
            switch (data.get("type").getAsString()){
                case "line":
                    paint.setStrokeWidth(data.get("size").getAsFloat());
                    RectF rect = MyApp.gson.fromJson(data.get("point"),RectF.class);
                    canvas.drawLine(rect.left,rect.top,rect.right,rect.bottom,paint);
                    break;
                case "text":
                    paint.setTextSize(data.get("size").getAsFloat());
                    PointF point = MyApp.gson.fromJson(data.get("point"),PointF.class);
                    // The lock label's colour comes from the item's current lock state, not the
                    // stored colour, so it changes without a new layout.
                    if(data.get("text").getAsString().equals("锁")){
                        paint.setColor(item.getLock() ? Color.RED : Color.WHITE);
                    }
                    canvas.drawText(data.get("text").getAsString(),point.x,point.y,paint);
                    break;
            }
        }
    }

    /**
     * 设置物品
     */
    public void setItem(PackItem item){
        // Clearing ico makes onDraw decode both bitmaps again, and requestLayout reruns onMeasure
        // to rebuild draw, buttons and points for the new item.
        this.item = item;
        ico = null;
        requestLayout();
        invalidate();
    }

    /**
     * 获取物品
     */
    public PackItem getItem(){
        return item;
    }

    /**
     * 获取尺寸
     */
    public Point getSize(){
        // Returns the same Point instance filled in init, not a copy.
        return size;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked; the first button whose rectangle matches the touch point by
        // Unit.ComparePoint is reported.
        int action = event.getAction();
        if(action == MotionEvent.ACTION_UP) {
            for (int i = 0; i < buttons.length; i++) {
                if (Unit.ComparePoint(new PointF(event.getX(), event.getY()), points.get(i))) {
                    listener.onButtonSelect(buttons[i],item);
                    if(buttons[i].equals("锁")){
                        // A redraw lets the lock label show the item's lock state after the
                        // listener has run.
                        invalidate();
                    }
                    return true;
                }
            }
        }
        // Returning true for every event, ACTION_DOWN included, makes the view keep receiving the
        // rest of the gesture, so it gets the ACTION_UP.
        return true;
    }
}
