/*
 * Shows a dialog whose title, body and buttons are configured from a JSON style object, with the
 * body chosen by the Model value read from that style. onCreate binds the views and then calls
 * init, which builds the body: a bold HTML TextView for the text and ad models, an EditText for
 * Number and Input, and a WebView for ByteSDK and Privacy. Pressing OK hands the body view to
 * okListener and dismisses the dialog. For Number, OK waits for valid digits; for Privacy, it
 * waits for the stored "bytesdk" flag. For ad models, a background thread rechecks availability
 * every second and rewrites the OK label. After layout, the scroll area is sized to the body,
 * capped at half the display height.
 */
package com.example.bodymnq.alter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.database.DataHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Alter extends Dialog {
    private TextView cancel,ok,title;
    private LinearLayout layout,privacy;
    private ConstraintLayout second;
    private ScrollView scroll;

    /**
     * When null, the cancel button stays hidden and OK is re-centred; when set, it runs before the
     * dialog dismisses.
     */
    private final AlterListener.CancelListener cancelListener;
    /**
     * Invoked with the body view on every accepted OK press, with no null check, so callers must
     * supply it.
     */
    private final AlterListener.OkListener okListener;
    private AlterUnit.Model model;
    private View content;
    /**
     * Read only in init; every key accessed there must exist, or the get(...) call returns null
     * and the chained getAs call fails.
     */
    private final JsonObject style;
    private JsonElement[] args;
    /**
     * Written only by the Number watcher and read by the OK handler to block confirmation of
     * invalid input.
     */
    private boolean numValid;

    /**
     * Every style key read in init must be present in style. args[0] is the maximum for Number and
     * the map id for AdMapJoin, so those models need a non-empty args.
     */
    public Alter(Context context,JsonObject style,AlterListener.CancelListener cancelListener, AlterListener.OkListener okListener, JsonElement[] args) {
        super(context);
        this.cancelListener = cancelListener;
        this.okListener = okListener;
        this.style = style;
        this.args = args;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alter);
        // Runs after setContentView so the window already holds the inflated layout.
        Unit.SetDialog(getWindow());

        title = findViewById(R.id.alter_title);
        ok = findViewById(R.id.alter_ok);
        cancel = findViewById(R.id.alter_cancel);
        second = findViewById(R.id.alter_second);
        scroll = findViewById(R.id.alter_scroll);
        layout = findViewById(R.id.alter_layout);
        privacy = findViewById(R.id.alter_privacy);

        // init needs every view bound above, because it sets text on the title and buttons and
        // adds children to the layouts.
        init();
    }

    private void init(){
        //标题
        title.setText(style.get("TitleText").getAsString());
        title.setTextColor(style.get("TitleColor").getAsInt());
        title.setTextSize(style.get("TitleSize").getAsFloat());

        //内容主体
        model = MyApp.gson.fromJson(style.get("Model"), AlterUnit.Model.class);
        switch (model){
            case Text:
            case AdGold:
            case AdPack:
            case AdSpeed:
            case AdGather:
            case AdShopGoods:
            case AdShopEquip:
            case AdDivination:
            case AdMapJoin:{
                // Every case in this group except Text is an ad model, so only those start the
                // availability check.
                if(model != AlterUnit.Model.Text) checkAdAvailability();
                content = new TextView(getContext());
                ((TextView) content).setTextSize(style.get("ContentSize").getAsFloat());
                ((TextView) content).setTextColor(style.get("ContentColor").getAsInt());
                ((TextView) content).setText(Html.fromHtml(style.get("ContentText").getAsString()));
                ((TextView) content).setTypeface(Typeface.DEFAULT_BOLD);
                break;}
            case Number:
            case Input:{
                content = new EditText(getContext());
                ((EditText) content).setTextSize(style.get("ContentSize").getAsFloat());
                ((EditText) content).setTextColor(style.get("ContentColor").getAsInt());
                ((EditText) content).setText(style.get("ContentText").getAsString());
                ((EditText) content).setTypeface(Typeface.DEFAULT_BOLD);

                // The watcher is added after setText, so the initial ContentText never runs it.
                // numValid stays false until the user edits, and OK is ignored until then.
                if(model == AlterUnit.Model.Number){
                    ((EditText) content).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            String num = ((EditText) content).getText().toString();
                            // Only digits are accepted; the empty string also matches this
                            // pattern, so the next branch handles it.
                            if(!num.matches("^\\d*$")){
                                numValid = false;
                                title.setText("请输入整数，最大数量："+args[0].toString());
                            }else if(num.length()==0){
                                numValid = false;
                                title.setText("请输入数量，最大数量："+args[0].toString());
                            }else if(num.length()>args[0].toString().length()){
                                numValid = false;
                                title.setText("超过最大数量，最大数量："+args[0].toString());
                            }else if(Integer.parseInt(num)>args[0].getAsInt()){
                                numValid = false;
                                title.setText("超过最大数量，最大数量："+args[0].toString());
                            }else{
                                // Valid input: the title shows both the maximum and the current
                                // amount, and OK becomes active.
                                title.setText("最大数量："+args[0].toString()+"  当前数量："+num);
                                numValid = true;
                            }
                        }
                        @Override
                        public void afterTextChanged(Editable s) {}
                    });
                }
                break;}
            case ByteSDK:
            case Privacy:{
                content = new WebView(getContext());
                ((WebView) content).getSettings().setDefaultTextEncodingName("UTF-8");
                ((WebView) content).getSettings().setUseWideViewPort(true);
                ((WebView) content).getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                ((WebView) content).getSettings().setLoadWithOverviewMode(true);
                ((WebView) content).loadDataWithBaseURL(null, style.get("ContentText").getAsString(),"text/html", "UTF-8", null);
                break;}
        }
        // All three branches assign content; the single shared add places the chosen body inside
        // the scrollable layout.
        layout.addView(content);

        //隐私协议
        if(model == AlterUnit.Model.Privacy){
            privacy.setVisibility(View.VISIBLE);
            LinearLayout layout = new LinearLayout(getContext());
            privacy.addView(layout);
            layout.setOrientation(LinearLayout.HORIZONTAL);

            // 选框
            CheckBox box = new CheckBox(getContext());
            TextView view = new TextView(getContext());
            // Checking the box without the stored flag opens the ByteSDK policy dialog and
            // immediately unchecks the box. Agreeing there stores the flag and re-checks the box,
            // and that second pass skips the dialog because the flag is now true. Unchecking
            // clears the flag.
            box.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(isChecked){
                    if(!Unit.GetShare().getBoolean("bytesdk",false)){
                        AlterBuild.init(getContext()).setOkText("同意").setOkListener(view1 -> {
                            SharedPreferences.Editor editor = Unit.GetShare().edit();
                            editor.putBoolean("bytesdk",true);
                            editor.apply();editor.commit();
                            box.setChecked(true);
                        }).setTittleText(view.getText().toString()).setCancelText("不同意").setCancelListener(() -> {
                        }).setContentText(DataHelper.getText("穿山甲平台隐私政策")).setModel(AlterUnit.Model.ByteSDK).build();
                        box.setChecked(false);
                    }
                }else{
                    SharedPreferences.Editor editor = Unit.GetShare().edit();
                    editor.putBoolean("bytesdk",false);
                    editor.apply();editor.commit();
                }
            });
            box.setText("");
            box.setTextSize(10);
            // The box is drawn at half size in both directions so it matches the small link text
            // beside it.
            box.setScaleX(0.5f);
            box.setScaleY(0.5f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            box.setBackground(null);
            box.setLayoutParams(params);
            layout.addView(box);

            // 超链接
            view.setText("《字节跳动SDK隐私政策》");
            // The tag starts false and becomes true once the link has been clicked.
            view.setTag(false);
            view.setTextColor(Color.WHITE);
            // Opens the same policy dialog as the checkbox; agreeing there stores the flag and
            // checks the box.
            view.setOnClickListener(v -> {
                view.setTag(true);
                AlterBuild.init(getContext()).setOkText("同意").setOkListener(view1 -> {
                    SharedPreferences.Editor editor = Unit.GetShare().edit();
                    editor.putBoolean("bytesdk",true);
                    editor.apply();editor.commit();
                    box.setChecked(true);
                }).setTittleText(view.getText().toString()).setCancelText("不同意").setCancelListener(() -> {
                }).setContentText(DataHelper.getText("穿山甲平台隐私政策")).setModel(AlterUnit.Model.ByteSDK).build();
            });
            view.setTextSize(10);
            view.setTypeface(Typeface.DEFAULT_BOLD);
            layout.addView(view);
        }

        //取消按钮
        if(cancelListener != null){
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(v -> {
                cancelListener.onCancel();dismiss();
            });
        }else{
            // With no cancel button, OK is centred horizontally against the title inside the
            // button row.
            ConstraintSet st = new ConstraintSet();
            st.clone(second);
            st.centerHorizontally(ok.getId(),title.getId());
            st.applyTo(second);
        }
        cancel.setText(style.get("CancelText").getAsString());
        ok.setText(Html.fromHtml(style.get("OkText").getAsString()));
        //确认按钮
        ok.setOnClickListener(v -> {
            if(model == AlterUnit.Model.Privacy){
                boolean agree = Unit.GetShare().getBoolean("bytesdk",false);
                if(!agree){
                    // Without the flag, an informational dialog opens and this dialog stays open.
                    AlterBuild.init(getContext()).setTittleText("隐私提示").setContentText("同意前先查看《字节跳动SDK隐私政策》并同意后，在点击同意").setOkText("确定").build();
                }else{
                    okListener.onOk(content);
                    dismiss();
                }
            }else{
                if(model == AlterUnit.Model.Number && !numValid){
                    return;
                }
                okListener.onOk(content);
                dismiss();
            }
        });

        //高度适应
        content.post(() -> {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) scroll.getLayoutParams();
            Point displaySize = new Point();
            getWindow().getDecorView().getDisplay().getSize(displaySize);
            // The cap is half the display height; on a 2000-pixel-tall display, maxHeight is 1000.
            int maxHeight = (int) (displaySize.y * 0.5);
            int height = Math.min(content.getHeight(),maxHeight);
            // A WebView always gets the full cap, while other bodies get the smaller of their
            // height and the cap, for example 300 for a 300-pixel TextView under a 1000 cap.
            params.height = content.getClass() == WebView.class ? maxHeight : height;
            scroll.setLayoutParams(params);
        });
    }

    /**
     * Checks once on the calling thread, and starts polling only if the ad cannot be watched yet.
     */
    private void checkAdAvailability(){
        boolean canWatch = false;
        switch (model){
            case AdSpeed:canWatch = MyApp.playerData.getAdInfo().SpeedCanWatch();break;
            case AdGold:canWatch = MyApp.playerData.getAdInfo().GoldCanWatch();break;
            case AdPack:canWatch = MyApp.playerData.getAdInfo().PackCanWatch();break;
            case AdGather:canWatch = MyApp.playerData.getAdInfo().GatherCanWatch();break;
            case AdShopGoods:canWatch = MyApp.playerData.getAdInfo().ShopGoodsCanWatch();break;
            case AdShopEquip:canWatch = MyApp.playerData.getAdInfo().ShopEquipCanWatch();break;
            case AdDivination:canWatch = MyApp.playerData.getAdInfo().DivinationCanWatch();break;
            // For AdMapJoin, args[0] is read as a long map id, so that model needs a non-empty
            // args.
            case AdMapJoin:canWatch = MyApp.playerData.getAdInfo().MapJoinCanWatch(args[0].getAsLong());break;
        }

        if(!canWatch){
            // The polling runs off the UI thread so the one-second sleeps do not block the dialog.
            new Thread(() -> {
                boolean flag;
                do{
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged; the loop still performs the check and
                        // continues.
                        e.printStackTrace();
                    }
                    boolean watchable = false;
                    switch (model){
                        case AdSpeed:watchable = MyApp.playerData.getAdInfo().SpeedCanWatch();break;
                        case AdGold:watchable = MyApp.playerData.getAdInfo().GoldCanWatch();break;
                        case AdPack:watchable = MyApp.playerData.getAdInfo().PackCanWatch();break;
                        case AdGather:watchable = MyApp.playerData.getAdInfo().GatherCanWatch();break;
                        case AdDivination:watchable = MyApp.playerData.getAdInfo().DivinationCanWatch();break;
                        case AdShopGoods:watchable = MyApp.playerData.getAdInfo().ShopGoodsCanWatch();break;
                        case AdShopEquip:watchable = MyApp.playerData.getAdInfo().ShopEquipCanWatch();break;
                        case AdMapJoin:watchable = MyApp.playerData.getAdInfo().MapJoinCanWatch(args[0].getAsLong());break;
                    }
                    // Copied into a fresh local so the posted lambda can capture it.
                    boolean f = watchable;
                    flag = f;
                    // The label update is posted through MyApp.handler instead of touching the
                    // view from this thread. The text comes from GetWatchStr for the current
                    // availability.
                    MyApp.handler.post(() -> {
                        Alter.this.ok.setText(Html.fromHtml(MyApp.playerData.getAdInfo().GetWatchStr(f)));
                    });
                }while(!flag && isShowing());
            }).start();
        }
    }

}
