/*
 * Static helpers that keep an item's upgrade and build widgets in step with player data, and map
 * attribute keys onto the global body object. Item state is read by reflection: getMethod calls a
 * public method by name on whatever object is passed in, and getStatus turns that method's result
 * into this Status enum. The count chosen for building lives in a Gson JsonObject stored as the
 * count TextView's tag, with a "num" field and an "isC" flag. CreateNumSub and CreateNumAdd change
 * that tag, SetCreateNumShowStr reconciles it with the Appa build state, and CreateStart reads the
 * count back from the text before "/". The Init methods set up the widgets once, and the Set
 * methods refresh them for the current Status.
 */
package com.example.bodymnq.body;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.ad.ADUnit;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.alter.AlterUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.customcontrol.Progress;
import com.google.gson.JsonObject;

import java.lang.reflect.InvocationTargetException;

public class BodyUnit {
    /**
     * Grey ARGB text colour used throughout to show that an action is unavailable; Color.BLACK is
     * used when it is available.
     */
    public static final int UnLevelColor=0xff767676;

    /**
     * Durations are in milliseconds, for example 60*60*1000 = 3,600,000 ms, which is one hour;
     * each product is small enough to fit in int arithmetic before it is widened to long.
     */
    public static final long DyingTime=60*60*1000;//死亡时间
    public static final long OnlineTimeMax=2*60*60*1000;//最大在线时间

    public static final long SportTime=30*60*1000;//运动状态时间
    public static final long RestTime=10*60*1000;//休息状态时间
    public static final long RecoverTime=15*60*1000;//恢复状态时间


    public static final long IncomeBalanceTime=60*1000;//收益刷新时间
    public static final long BalanceTime=10*1000;//金币刷新时间

    public static final int GodCoolingTime=5;//天神冷却时间

    public enum GodStatus{
        Wait,Add,God,Cooling
    }

    public enum SportStatus{
        Wait,Sport,Rest,Injured,Dying
    }

    /**
     * Every status-driven method below switches on these three constants.
     */
    public enum Status{//状态
        Wait,//等待
        Level,//升级中
        Create//建造中
    }

    /**
     * Calls obj.getStatus(id) reflectively and round-trips the result through Gson JSON, so any
     * enum value whose constant name matches Wait, Level or Create becomes this Status; a null
     * result comes back as null.
     */
    public static Status getStatus(Object obj,Long id){
        return MyApp.gson.fromJson(MyApp.gson.toJson(getMethod(obj,"getStatus",id)),Status.class);
    }

    /**
     * Dispatches on the goods name; "健身房" ignores id, and an unknown name returns -1, the same
     * value the create methods below treat as a refusal.
     */
    public static int GetLevel(String goodsName,Long id) {
        switch (goodsName){
            case "环境":return MyApp.playerData.getEnvironment().getLevel(id);
            case "贩卖机":return MyApp.playerData.getVm().getLevel(id);
            case "器材":return MyApp.playerData.getAppa().getLevel(id);
            case "健身房":return MyApp.playerData.getPlayerBody().getLevel();
        }
        return -1;
    }

    /**
     * There is no "健身房" case here, so that name and any unknown name return an empty string.
     */
    public static String GetName(String goodsName,Long id){
        switch (goodsName){
            case "环境":return MyApp.playerData.getEnvironment().getName(id);
            case "贩卖机":return MyApp.playerData.getVm().getName(id);
            case "器材":return MyApp.playerData.getAppa().getName(id);
        }
        return "";
    }

    // obj[0]: target, obj[1]: method name, the rest: arguments
    public static Object getMethod(Object... obj){
        // Parameter types come from each argument's runtime class, so a boxed Long id only matches
        // a method declared with a Long parameter, and a null argument throws NullPointerException
        // at getClass.
        Class[] classes=new Class[obj.length-2];
        Object[] params=new Object[obj.length-2];
        for (int i=2;i<obj.length;i++){
            classes[i-2]=obj[i].getClass();
            params[i-2]=obj[i];
        }
        try {
            // Only public methods are found; on lookup or invocation failure the stack trace is
            // printed and null is returned, so callers that append +"" see "null", which
            // parseBoolean reads as false and parseDouble or parseLong reject with
            // NumberFormatException.
            return obj[0].getClass().getMethod(""+obj[1],classes).invoke(obj[0],params);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Refuses when the Appa level is -1 or a build is running; the count is compared as a string
     * against "0" so it never goes below zero, and isC is set so SetCreateNumShowStr keeps the
     * user's choice instead of resetting it.
     */
    public static boolean CreateNumSub(TextView textView,Long id){//制造个数--
        if (MyApp.playerData.getAppa().getLevel(id)==-1){
            return false;
        }
        if ((MyApp.playerData.getAppa().getStatus(id)==Status.Create)){
            return false;
        }
        // toJsonTree copies the tag into a JsonObject; the modified copy is stored back with
        // setTag below.
        JsonObject obj=MyApp.gson.fromJson(MyApp.gson.toJsonTree(textView.getTag()),JsonObject.class);
        String num=obj.get("num").getAsString();
        if (BigDecimalUnit.compare(num,"0")==0){
            return false;
        }
        obj.addProperty("num",BigDecimalUnit.sub(num,"1"));
        obj.addProperty("isC",true);
        textView.setTag(obj);
        textView.setText(obj.get("num").getAsString()+"/"+MyApp.playerData.getAppa().getMax(id));
        return true;
    }

    /**
     * The count is read as an int and raised by one only if it is not at the maximum and num+1 can
     * be built; for example, a tag num of 2 checks isCanCreate(3,id) and then stores 3.
     */
    public static boolean CreateNumAdd(TextView textView,Long id){//制造个数++
        if (MyApp.playerData.getAppa().getLevel(id)==-1){
            return false;
        }
        if ((MyApp.playerData.getAppa().getStatus(id)==Status.Create)){
            return false;
        }
        JsonObject obj=MyApp.gson.fromJson(MyApp.gson.toJsonTree(textView.getTag()),JsonObject.class);
        int num=obj.get("num").getAsInt();
        if (MyApp.playerData.getAppa().isMaxNum(id,num)){
            return false;
        }
        if (!MyApp.playerData.getAppa().isCanCreate(num+1,id)){
            return false;
        }
        obj.addProperty("num",num+1);
        obj.addProperty("isC",true);
        textView.setTag(obj);
        textView.setText(obj.get("num").getAsString()+"/"+MyApp.playerData.getAppa().getMax(id));
        return true;
    }

    /**
     * Starts a build only in Wait and with a count other than "0", then resets the progress bar to
     * 0 over the build time and greys the create button.
     */
    public static boolean CreateStart(Progress progress, Long id, TextView create, TextView createView){//制造开始
        if (MyApp.playerData.getAppa().getLevel(id)==-1){
            return false;
        }
        Status status=MyApp.playerData.getAppa().getStatus(id);
        // The count comes from the displayed text, not from the tag; for example, "3/10" gives
        // "3", and the text must contain "/" or substring throws.
        String num=create.getText().toString().substring(0,create.getText().toString().indexOf("/"));
        if (status==Status.Wait && !num.equals("0")){
            MyApp.playerData.getAppa().CreateStart(id,num);
            progress.setMax(MyApp.playerData.getAppa().getCreateTime(id));
            progress.setValue(0);
            createView.setTextColor(UnLevelColor);
            return true;
        }
        return false;
    }

    /**
     * While building (isC true), the tag takes the remaining count and isC is cleared, so the
     * first refresh after the build ends shows 0; otherwise a count the user did not choose is
     * reset to 0.
     */
    public static void SetCreateNumShowStr(TextView textView,Long id,boolean isC){//设置制造个数显示字符串
        JsonObject obj=MyApp.gson.fromJson(MyApp.gson.toJsonTree(textView.getTag()),JsonObject.class);
        if (isC){
            obj.addProperty("num",MyApp.playerData.getAppa().getCreateSurplusNum(id));
            obj.addProperty("isC",false);
            textView.setTag(obj);
            textView.setText(MyApp.playerData.getAppa().getSurplusNumStr(id)+"/"+MyApp.playerData.getAppa().getCreateNumStr(id));
        }
        else {
            // The tag must carry an "isC" key, because get returns null for a missing key and
            // getAsBoolean would then throw.
            if (!obj.get("isC").getAsBoolean()){
                obj.addProperty("num",0);
                textView.setTag(obj);
            }
            textView.setText((obj.get("isC").getAsBoolean()?obj.get("num").getAsString():"0") + "/" + MyApp.playerData.getAppa().getCreateSurplusNumStr(id));
        }
    }

    /**
     * Refreshes the panel, progress bar and level text colour for the given status; the visibility
     * checks only call setVisibility when the state actually changes.
     */
    public static void SetProgress(Object obj, Status status, Progress progress, TextView panel,
                                   TextView var,Long id){//设置状态进度视图
        switch (status){
            case Wait:{
                if (panel.getVisibility()==View.VISIBLE){
                    panel.setVisibility(View.GONE);
                }
                if (Boolean.parseBoolean(getMethod(obj,"isCanLevel",id)+"")){
                    var.setTextColor(Color.BLACK);
                }
                else {
                    var.setTextColor(UnLevelColor);
                }
                // In Wait the bar is set to 0 out of 1, which shows it empty.
                progress.setMax(1);
                progress.setValue(0);
                break;
            }
            case Level:{
                if (panel.getVisibility()==View.GONE){
                    panel.setVisibility(View.VISIBLE);
                }
                // The reflected results are passed through a string so that any numeric return
                // type can be parsed as a double.
                progress.setMax(Double.parseDouble(getMethod(obj,"getLevelTime",id)+""));
                progress.setValue(Double.parseDouble(getMethod(obj,"getLevelProgress",id)+""));
                var.setTextColor(UnLevelColor);
                break;
            }
            case Create:{
                if (panel.getVisibility()==View.GONE){
                    panel.setVisibility(View.VISIBLE);
                }
                progress.setMax(Double.parseDouble(getMethod(obj,"getCreateTime",id)+""));
                progress.setValue(Double.parseDouble(getMethod(obj,"getCreateProgress",id)+""));
                var.setTextColor(UnLevelColor);
                break;
            }
        }
    }

    /**
     * Updates the count text and the level text colour; Create passes isC true so the count shows
     * the remaining build, and every status leaves createView and summary visible.
     */
    public static void SetCreateView(Status status, TextView createNumTextView, Long id,
                                     ConstraintLayout createView, TextView summary,
                                     TextView levelTextView){//设置制造个数
        switch (status){
            case Wait:{
                JsonObject jsonObject=MyApp.gson.fromJson(MyApp.gson.toJsonTree(createNumTextView.getTag()),JsonObject.class);
                // In Wait the level text is greyed when the count held in the tag cannot be built.
                if (!MyApp.playerData.getAppa().isCanCreate(jsonObject.get("num").getAsInt(),id)){
                    levelTextView.setTextColor(com.example.bodymnq.body.BodyUnit.UnLevelColor);
                }
                else{
                    levelTextView.setTextColor(Color.BLACK);
                }
                SetCreateNumShowStr(createNumTextView,id,false);
                break;
            }
            case Level:{
                SetCreateNumShowStr(createNumTextView,id,false);
                levelTextView.setTextColor(com.example.bodymnq.body.BodyUnit.UnLevelColor);
                break;
            }
            case Create:{
                SetCreateNumShowStr(createNumTextView,id,true);
                levelTextView.setTextColor(com.example.bodymnq.body.BodyUnit.UnLevelColor);
                break;
            }
        }
        if (createView.getVisibility()==View.GONE){
            createView.setVisibility(View.VISIBLE);
        }
        if (summary.getVisibility()==View.GONE){
            summary.setVisibility(View.VISIBLE);
        }
        summary.setText(MyApp.playerData.getAppa().getNumStr(id)+"");
    }

    /**
     * Opens the ad speed-up dialog for the current build or upgrade; Create keeps the build ad
     * index, Level switches to the upgrade ad, and any other status uses index -1 with zero time
     * left and an empty title.
     */
    public static void SpeedEvent(Activity activity, Long id, Object obj,
                                  com.example.bodymnq.body.BodyListener.SpeedListener listener,
                                  TextView speedUp){//加速事件
        Status status=getStatus(obj,id);
        String content="";
        int idx=ADUnit.AD_CREATE_SPEED;
        long surplusTime;
        switch (status){
            case Create:{
                // Long.parseLong throws when the reflective call fails, because the text is then
                // "null".
                surplusTime=Long.parseLong(getMethod(obj,"getCreateSurplusTime",id)+"");
                content="建造加速";
                break;
            }
            case Level:{
                surplusTime=Long.parseLong(getMethod(obj, "getLevelSurplusTime", id)+"");
                content="升级加速";
                idx=ADUnit.AD_LEVEL_SPEED;
                break;
            }
            default:{
                surplusTime=0L;
                idx=-1;
                break;
            }
        }
        // Lambdas may only capture effectively final locals, and idx is reassigned in the switch,
        // so it is copied first.
        int finalIdx = idx;
        AlterBuild.init(activity).setTittleText(content)
                .setContentText(MyApp.playerData.getAdInfo().GetSpeedADStr(surplusTime))
                .setOkText(MyApp.playerData.getAdInfo().GetWatchStr(MyApp.playerData.getAdInfo().SpeedCanWatch()))
                .setOkListener(v -> {
                    // The ad allowance is checked again at click time, because the dialog may stay
                    // open after it has been built.
                    if (!MyApp.playerData.getAdInfo().SpeedCanWatch()){
                        return;
                    }
                    speedUp.setVisibility(View.VISIBLE);
                    // The listener runs before the ad is shown.
                    listener.onSpeedOk();
                    ADUnit.ShowAd(activity, finalIdx);
                }).setCancelListener(() -> {

                }).setModel(AlterUnit.Model.AdSpeed).build();
    }

    /**
     * Sets up the build panel once: it wires the minus, plus and create buttons, each of which
     * calls onUpdate only when its action succeeded, and then seeds the count tag for the current
     * status.
     */
    public static void InitCreateView(ConstraintLayout createLayout, TextView num, Object obj, Long id,
                                      TextView subNumButton,TextView addNumButton,
                                      TextView showNumTextView, Progress progress,
                                      TextView createButton,
                                      com.example.bodymnq.body.BodyListener.CreateButtonListener createButtonListener,
                                      String goods){//设置制造界面
        createLayout.setVisibility(View.VISIBLE);
        num.setText(getMethod(obj,"getNum",id)+"");
        num.setVisibility(View.VISIBLE);
        subNumButton.setOnClickListener(v -> {
            if (com.example.bodymnq.body.BodyUnit.CreateNumSub(showNumTextView,id)){
                createButtonListener.onUpdate();
            }
        });
        addNumButton.setOnClickListener(v -> {
            if (com.example.bodymnq.body.BodyUnit.CreateNumAdd(showNumTextView,id)){
                createButtonListener.onUpdate();
            }
        });
        createButton.setOnClickListener(view1 -> {
            // The status is re-read when the button is clicked, so a build or upgrade that started
            // after setup blocks the start.
            if (getStatus(obj,id)!=Status.Wait)return;
            if (com.example.bodymnq.body.BodyUnit.CreateStart(progress,id,showNumTextView,(TextView)view1)){
                createButtonListener.onUpdate();
            }
        });
        JsonObject tag=new JsonObject();
        switch (getStatus(obj,id)){
            case Wait:
            case Level:{
                tag.addProperty("isC",false);
                tag.addProperty("num",0);
                // The Wait/Level tag is stored only for "器材", so other goods keep whatever tag the
                // view already had.
                if (goods.equals("器材")){
                    showNumTextView.setTag(tag);
                    showNumTextView.setText("0/"+getMethod(obj,"getCreateSurplusNumStr",id));
                    SetCreateNumShowStr(showNumTextView,id,false);
                }
                break;
            }
            // A running build seeds isC true with the remaining count, so later refreshes keep
            // showing the build progress.
            case Create:{
                tag.addProperty("isC",true);
                tag.addProperty("num",MyApp.playerData.getAppa().getCreateSurplusNum(id));
                showNumTextView.setTag(tag);
                showNumTextView.setText(getMethod(obj,"getLastNumStr",id)+"/"+getMethod(obj,"getCreateNum",id));
                break;
            }
        }
    }

    /**
     * Sets the initial progress bar, panel and text colours for the current status; for "器材" in
     * Wait, the count view is greyed when the count held in textView's tag cannot be built.
     */
    public static void InitProgress(Object obj, Long id, Progress progress, TextView textView, TextView panel,
                                    TextView levelTextView,String goodsName,TextView createNumShowtextview){//初始化进度视图
        switch (getStatus(obj,id)){
            case Wait:{
                if (Boolean.parseBoolean(getMethod(obj,"isCanLevel",id)+"")){
                    levelTextView.setTextColor(Color.BLACK);
                }
                else{
                    levelTextView.setTextColor(com.example.bodymnq.body.BodyUnit.UnLevelColor);
                }
                progress.setValue(0);
                panel.setVisibility(View.GONE);
                if (goodsName.equals("器材")){
                    JsonObject jsonObject=MyApp.gson.fromJson(MyApp.gson.toJsonTree(textView.getTag()),JsonObject.class);
                    if (!MyApp.playerData.getAppa().isCanCreate(jsonObject.get("num").getAsInt(),id)){
                        createNumShowtextview.setTextColor(com.example.bodymnq.body.BodyUnit.UnLevelColor);
                    }
                    else{
                        createNumShowtextview.setTextColor(Color.BLACK);
                    }
                }
                break;
            }
            case Level:{
                panel.setVisibility(View.VISIBLE);
                levelTextView.setTextColor(com.example.bodymnq.body.BodyUnit.UnLevelColor);
                progress.setMax(Double.parseDouble(getMethod(obj,"getLevelTime",id)+""));
                progress.setValue(Double.parseDouble(getMethod(obj,"getLevelProgress",id)+""));
                break;
            }
            case Create:{
                // In Create the bar value comes from getCreateOneSurplusTime rather than the
                // getCreateProgress used by SetProgress, and the tag's num is replaced with the
                // remaining count while its isC field is kept.
                JsonObject tag=MyApp.gson.fromJson(MyApp.gson.toJsonTree(textView.getTag()),JsonObject.class);
                progress.setMax(MyApp.playerData.getAppa().getCreateTime(id));
                progress.setValue(MyApp.playerData.getAppa().getCreateOneSurplusTime(id));
                textView.setText(MyApp.playerData.getAppa().getCreateSurplusNum(id)+"/"+MyApp.playerData.getAppa().getCreateNum(id));
                tag.add("num", Unit.ToJsonElement(MyApp.playerData.getAppa().getCreateSurplusNum(id)));
                textView.setTag(tag);
                panel.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Starts an upgrade only from Wait; levelStart is invoked reflectively with id, textView and
     * progress, and a false or failed result leaves every view unchanged.
     */
    public static void LevelEvent(Object obj, Long id, TextView levelButton, String goodsName,
                                  TextView textView, Progress progress,TextView level,
                                  com.example.bodymnq.body.BodyListener.LevelListener listener,
                                  Context context){//升级事件
        if (com.example.bodymnq.body.BodyUnit.getStatus(obj,id)!=com.example.bodymnq.body.BodyUnit.Status.Wait){
            return;
        }
        if(goodsName.equals("器材")){
            // When the current build level is not yet complete, the upgrade waits for confirmation
            // in a dialog whose formatted message, filled with the item's name and level count, is
            // shown in red.
            if (!MyApp.playerData.getAppa().isCreateLevelMax(id)){
                AlterBuild.init(context).setTittleText("升级提醒").setContentText(Unit.SetInfo(String.format("当前等级%s未制造满,升级后制造材料将变多，当前数量%s，是否继续升级？",
                        MyApp.playerData.getAppa().getName(id),
                        MyApp.playerData.getAppa().getLevelNumStr(id)),"#ff0000"))
                        .setOkListener(v -> {
                    if (!Boolean.parseBoolean(getMethod(obj,"levelStart",id,textView,progress)+"")){
                        return;
                    }
                    levelButton.setVisibility(View.VISIBLE);
                    level.setTextColor(com.example.bodymnq.body.BodyUnit.UnLevelColor);
                    textView.setTextColor(com.example.bodymnq.body.BodyUnit.UnLevelColor);
                    listener.onLevel();
                }).setCancelListener(() -> {

                }).build();
            }
            else{
                if (!Boolean.parseBoolean(getMethod(obj,"levelStart",id,textView,progress)+"")){
                    return;
                }
                levelButton.setVisibility(View.VISIBLE);
                level.setTextColor(com.example.bodymnq.body.BodyUnit.UnLevelColor);
                textView.setTextColor(com.example.bodymnq.body.BodyUnit.UnLevelColor);
                listener.onLevel();
            }
        }
        else {
            // Goods other than "器材" skip the confirmation and do not recolour the level view.
            if (!Boolean.parseBoolean(getMethod(obj,"levelStart",id,textView,progress)+"")){
                return;
            }
            levelButton.setVisibility(View.VISIBLE);
            textView.setTextColor(com.example.bodymnq.body.BodyUnit.UnLevelColor);
            listener.onLevel();
        }
    }

    /**
     * Converts the index to a key through AttrsUnit.Attrs, so an index outside that array throws.
     */
    public static double GetAttrs(int index){
        return GetAttrs(AttrsUnit.Attrs[index]);
    }

    /**
     * Reads the attribute named by the key from MyApp.body; "损伤率" instead divides the player
     * body's damage by 100.0, so 25 gives 0.25, and an unknown key gives 0.
     */
    public static double GetAttrs(String key){
        switch (key){
            case "力量":{
                return MyApp.body.getPower();
            }
            case "精神力":{
                return MyApp.body.getSpirit();
            }
            case "技巧":{
                return MyApp.body.getTech();
            }
            case "舒适度":{
                return MyApp.body.getSung();
            }
            case "面积":{
                return MyApp.body.getArea();
            }
            case "客流量":{
                return MyApp.body.getFlow();
            }
            case "员工":{
                return MyApp.body.getPersonnel();
            }
            case "金币":{
                return MyApp.body.getGold();
            }
            case "损伤率":{
                return MyApp.playerData.getPlayerBody().getDamage()/100.0;
            }
        }
        return 0;
    }

    public static void SetAttrs(int index,double value){
        SetAttrs(AttrsUnit.Attrs[index],value);
    }

    /**
     * Passes value to the matching add method on MyApp.body; "损伤率" and unknown keys are ignored.
     */
    public static void SetAttrs(String key,double value){
        switch (key){
            case "力量":{
                MyApp.body.addPower(value);
                break;
            }
            case "精神力":{
                MyApp.body.addSpirit(value);
                break;
            }
            case "技巧":{
                MyApp.body.addTech(value);
                break;
            }
            case "舒适度":{
                MyApp.body.addSung(value);
                break;
            }
            case "面积":{
                MyApp.body.addArea(value);
                break;
            }
            case "客流量":{
                MyApp.body.addFlow(value);
                break;
            }
            case "员工":{
                MyApp.body.addPersonnel(value);
                break;
            }
            case "金币":{
                MyApp.body.addGold(value);
                break;
            }
        }
    }

    /**
     * Looks up the key's value as a string and formats it with the two-argument overload; "损伤率"
     * and unknown keys give an empty string.
     */
    public static String GetAttrsStr(String key){
        switch (key){
            case "力量":
            case "精神力":{
                return GetAttrsStr(key,GetAttrs(key)+"");
            }
            case "技巧":{
                return GetAttrsStr(key,GetAttrs(key)+"");
            }
            case "舒适度":{
                return GetAttrsStr(key,MyApp.body.getSung()+"");
            }
            case "面积":{
                return GetAttrsStr(key,MyApp.body.getArea()+"");
            }
            case "客流量":{
                return GetAttrsStr(key,MyApp.body.getFlow()+"");
            }
            case "员工":
            case "金币":{
                return GetAttrsStr(key,GetAttrs(key)+"");
            }
        }
        return "";
    }

    /**
     * The first three keys are trimmed by Unit.RemoveLastZero with 6 as its second argument and
     * end in "/分钟"; the others go through AttrsUnit.removePoint and get their own suffix, if any.
     */
    public static String GetAttrsStr(String key,String value){
        switch (key){
            case "力量":
            case "精神力":
            case "技巧":{
                return Unit.RemoveLastZero(value,6)+"/分钟";
            }
            case "舒适度":{
                return AttrsUnit.removePoint(value);
            }
            case "面积":{
                return AttrsUnit.removePoint(value)+"㎡";
            }
            case "客流量":{
                return AttrsUnit.removePoint(value)+"/天";
            }
            case "员工":{
                return AttrsUnit.removePoint(value);
            }
            case "金币":{
                return AttrsUnit.removePoint(value)+"/小时";
            }
        }
        return "";
    }


}
