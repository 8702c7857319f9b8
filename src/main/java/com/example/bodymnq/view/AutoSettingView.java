/*
 * Builds the automation settings dialog and keeps the player's stored settings in step with each
 * control. onCreate loads the dialog layout and then init, which reads the player's AutoSetting
 * once and appends sections to one vertical container in a fixed order. Each control is seeded
 * from that stored object, and its listener writes changes straight back through
 * MyApp.playerData.getAutoSetting(), so there is no save step. The two single-choice strength rows
 * keep their option views in a list so the yellow highlight can be moved on each pick. The reset
 * flow stops every target, clears sign flags and deletes the player record before offering an
 * exit.
 */
package com.example.bodymnq.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.alter.AlterUnit;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.customcontrol.CheckBox;
import com.example.bodymnq.customcontrol.ControlListener;
import com.example.bodymnq.database.Sign;
import com.example.bodymnq.player.AutoSetting;
import com.example.bodymnq.player.GoodsUnit;

import java.util.ArrayList;
import java.util.List;

public class AutoSettingView extends BaseDialog {
    /**
     * Vertical container from the dialog layout; every section and divider is appended here, in
     * call order.
     */
    private LinearLayout layout;
    /**
     * Read once in init. Labels that are rebuilt after a change read from this field, so they show
     * the new value only while getAutoSetting() still returns this same object.
     */
    private AutoSetting autoSetting;

    public AutoSettingView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below can find anything.
        setContentView(R.layout.autosetting);
        dismissID(R.id.autosetting_main, R.id.autosetting_bg);
        Unit.SetDialog(getWindow());
        layout = findViewById(R.id.autosetting_layout);
        // Must run after layout is assigned, because every section builder calls addView on it.
        init();
    }

    private void init() {

        // Every section below reads its first state from this object, so it must be set before
        // they run. The call order sets the order the sections appear on screen.
        autoSetting = MyApp.playerData.getAutoSetting();
        setMission();
        setEquipmentRecover();
        setAutoLevel();
        setAutoToYuanJing();
        setOpenSuspend();
        setRunInBack();
        setMonsters();
        setBoss();
        setMonsterStrength();
        setSkillRecover();
        setAutoRecover();
    }


    /**
     * Section heading: bold, black, size 12. The string goes through Html.fromHtml, so callers can
     * embed markup built by Unit.SetInfoNoBr.
     */
    private TextView title(String s) {
        TextView title = new TextView(getContext());
        title.setText(Html.fromHtml(s));
        title.setTextColor(Color.BLACK);
        title.setTextSize(12);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.getPaint().setAntiAlias(true);
        return title;
    }

    /**
     * Smaller size-10 bold label with a click handler. It is used both for static captions (with
     * an empty handler) and for the selectable strength options.
     */
    private TextView text(String s, View.OnClickListener listener) {
        TextView title = new TextView(getContext());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(10);
        title.setTextColor(Color.BLACK);
        title.setText(Html.fromHtml(s));
        title.setOnClickListener(listener);
        return title;
    }

    /**
     * Divider between sections. The params start as MATCH_PARENT in both directions, and the
     * height is then forced to 2 pixels, so the line spans the full width but stays thin.
     */
    private void addLine() {
        TextView line = new TextView(getContext());
        line.setBackgroundColor(0xFF3E3E3E);
        layout.addView(line);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.height = 2;
        line.setLayoutParams(params);
    }

    /**
     * An empty color string falls back to "#000000". Callers pass either that or a strength color.
     * The listener is given to the constructor, so it receives every later toggle.
     */
    private CheckBox checkBox(String s, String color, boolean selected, ControlListener.CheckBoxListener listener) {
        CheckBox checkBox = new CheckBox(getContext(), listener);
        checkBox.setText(s);
        checkBox.setSelected(selected);
        checkBox.setTextColor(color.equals("") ? "#000000" : color);
        return checkBox;
    }

    /**
     * Each new row fills its parent in both directions. Callers choose horizontal to lay options
     * side by side.
     */
    private LinearLayout getLp(int orientation) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(orientation);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        return linearLayout;
    }


    /**
     * Builds three rows: two rows of two toggles each, then a caption followed by a scrollable
     * single-choice row for the highest equipment strength allowed.
     */
    private void setMission() {
        layout.addView(title("任务设置"));
        LinearLayout linearLayout1, linearLayout2, linearLayout3;
        linearLayout1 = getLp(LinearLayout.HORIZONTAL);
        linearLayout2 = getLp(LinearLayout.HORIZONTAL);
        linearLayout3 = getLp(LinearLayout.HORIZONTAL);
        layout.addView(linearLayout1);
        layout.addView(linearLayout2);
        layout.addView(linearLayout3);

        linearLayout1.addView(checkBox("自动完成", "", autoSetting.getAutoFinishMission(),
                (checkBox, b) -> MyApp.playerData.getAutoSetting().setAutoFinishMission(b))
        );
        linearLayout1.addView(checkBox("自动提交非任务类型道具", "", autoSetting.getAutoHandMissionGoods(),
                (checkBox, b) -> MyApp.playerData.getAutoSetting().setAutoHandMissionGoods(b))
        );
        linearLayout2.addView(checkBox("自动提交金币", "", autoSetting.getAutoHandMissionGold(),
                (checkBox, b) -> MyApp.playerData.getAutoSetting().setAutoHandMissionGold(b))
        );
        linearLayout2.addView(checkBox("自动提交装备", "", autoSetting.getAutoHandMissionEquipment(),
                (checkBox, b) -> MyApp.playerData.getAutoSetting().setAutoHandMissionEquipment(b))
        );

        // The value part is colored by dropping the first three characters of the strength color,
        // for example "#ffaa3300" becomes "aa3300". This matches the six-digit form that
        // SetInfoNoBr receives elsewhere, such as "000000".
        TextView text = text("提交装备的最高品质:" + Unit.SetInfoNoBr(AttrsUnit.EquipmentStrengthStr[autoSetting.getAutoHandMissionEquipmentMax()],
                AttrsUnit.EquipmentStrengthColor[autoSetting.getAutoHandMissionEquipmentMax()].substring(3)
        ), v -> {
        });

        linearLayout3.addView(text);

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
        // This local shadows the layout field. Options go into this inner scroll row, while
        // addLine at the end still uses the dialog container.
        LinearLayout layout = getLp(LinearLayout.HORIZONTAL);
        linearLayout3.addView(horizontalScrollView);
        horizontalScrollView.addView(layout);
        List<TextView> textViews = new ArrayList<>();
        for (int i = 0; i < AttrsUnit.EquipmentStrengthStr.length; i++) {
            final int index = i;
            TextView option = text(AttrsUnit.EquipmentStrengthStr[i], (view) -> {
                // A click on a view whose selected flag is already set only re-asserts that flag.
                // Otherwise the choice is stored, the highlight moves and the caption is rebuilt.
                if (!view.isSelected()) {
                    MyApp.playerData.getAutoSetting().setAutoHandMissionEquipmentMax(index);
                    // textViews is filled in the same order as the loop index. So list position j
                    // matches the strength index, and exactly one option ends up yellow.
                    for (int j = 0; j < textViews.size(); j++) {
                        if (j != index)
                            textViews.get(j).setBackgroundColor(Color.TRANSPARENT);
                        else
                            textViews.get(j).setBackgroundColor(Color.YELLOW);
                    }
                    // Rebuilt from the autoSetting field just after the write above. The prefix is
                    // now wrapped in black markup, unlike the first build of this caption.
                    text.setText(Html.fromHtml(Unit.SetInfoNoBr("提交装备的最高品质:", "000000") +
                            Unit.SetInfoNoBr(AttrsUnit.EquipmentStrengthStr[autoSetting.getAutoHandMissionEquipmentMax()],
                                    AttrsUnit.EquipmentStrengthColor[autoSetting.getAutoHandMissionEquipmentMax()].substring(3)
                            )
                    ));
                } else {
                    view.setSelected(true);
                }
            });
            // Color.parseColor takes the full strength color, including its alpha, while the
            // caption uses the shortened form.
            option.setTextColor(Color.parseColor(AttrsUnit.EquipmentStrengthColor[i]));
            option.setPadding(15, 0, 15, 0);

            // Highlights the stored choice when the row is first built. Later moves are done by
            // the click handler through textViews.
            if (i == autoSetting.getAutoHandMissionEquipmentMax())
                option.setBackgroundColor(Color.YELLOW);
            layout.addView(option);
            textViews.add(option);
        }
        horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        addLine();
    }

    /**
     * Adds one checkbox per equipment strength. Checkbox i reads and writes entry i of the recover
     * list, so the list must have at least as many entries as EquipmentStrengthStr, or get(i)
     * throws.
     */
    private void setEquipmentRecover() {
        layout.addView(title("装备回收"));
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        this.layout.addView(horizontalScrollView);
        horizontalScrollView.addView(layout);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        for (int i = 0; i < AttrsUnit.EquipmentStrengthStr.length; i++) {
            final int index = i;
            // Each entry is kept as a JsonElement. A toggle stores the boolean as a JSON tree and
            // getAsBoolean reads it back, so entries must stay boolean primitives.
            layout.addView(checkBox(AttrsUnit.EquipmentStrengthStr[i], AttrsUnit.EquipmentStrengthColor[i],
                    autoSetting.getEquipmentRecover().get(i).getAsBoolean(),
                    (checkBox, b) -> MyApp.playerData.getAutoSetting().getEquipmentRecover().set(index, MyApp.gson.toJsonTree(b))));
        }
        addLine();
    }

    private void setAutoLevel() {

        // The new value is written straight to the stored setting. Nothing else on screen depends
        // on it.
        layout.addView(checkBox("自动升级", "#000000",
                autoSetting.getAutoLevel(), (checkBox, aBoolean) -> MyApp.playerData.getAutoSetting().setAutoLevel(aBoolean)));
        addLine();
    }

    /**
     * Builds two identical recovery rows, one for health (red) and one for magic (blue). Each row
     * shows the chosen item, a threshold seek bar with its percent text and an auto toggle.
     */
    private void setAutoRecover() {
        layout.addView(title("自动恢复"));
        // Each row inflates its own copy of autosetting_lab1, with no parent. Both copies share
        // the same ids, so every lookup is scoped to the row's own layout rather than to the
        // dialog.
        ConstraintLayout healthRow = getLayoutInflater().inflate
                (R.layout.autosetting_lab1, null).findViewById(R.id.autosetting_lab1_main);
        layout.addView(healthRow);
        TextView textview = healthRow.findViewById(R.id.autosetting_lab1_title);
        textview.setText("气血恢复:");
        textview.setTextColor(Color.RED);
        TextView label = healthRow.findViewById(R.id.autosetting_lab1_name);
        SeekBar seekBar = healthRow.findViewById(R.id.autosetting_lab1_seek);
        CheckBox checkBox = healthRow.findViewById(R.id.autosetting_lab1_ck);
        TextView pro = healthRow.findViewById(R.id.autosetting_lab1_pro);
        // A stored id of -1 means no item is chosen, and the label shows the placeholder text
        // instead of looking up a goods name.
        if (autoSetting.getHealthRecover() != -1)
            label.setText(GoodsUnit.GetGoodsName(autoSetting.getHealthRecover()));
        else
            label.setText("无");
        label.setTextColor(Color.RED);
        // The progress is set before the change listener is attached, so this first value is not
        // written back to the settings.
        seekBar.setProgress(autoSetting.getHealthRecoverPro());
        checkBox.setSelected(autoSetting.getHealthAuto());
        pro.setTextColor(Color.RED);
        pro.setText(autoSetting.getHealthRecoverPro() + "%");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Fires for user and programmatic changes alike, since the fromUser flag is
                // ignored. Each tick stores the raw progress as the percent; for example, 35 is
                // saved and shown as "35%".
                MyApp.playerData.getAutoSetting().setHealthRecoverPro(i);
                pro.setText(i + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The listener is attached after setSelected above, so seeding the checkbox does not write
        // back either.
        checkBox.setListener((checkBox1, b) -> MyApp.playerData.getAutoSetting().setHealthAuto(b));
        checkBox.setText("自动");
        // Opens the item picker in health mode, passing the current id as a JSON tree. The
        // picker's first result is parsed as the new id, stored, and shown as a name or as the
        // placeholder for -1.
        label.setOnClickListener(view -> new PackShow(getContext(), PackShow.PackShowModel.HEALTH,
                r -> {
                    Long goodsId = MyApp.gson.fromJson(r[0], Long.class);
                    MyApp.playerData.getAutoSetting().setHealthRecover(goodsId);
                    label.setText(goodsId == -1 ? "无" : GoodsUnit.GetGoodsName(goodsId));
                }, MyApp.gson.toJsonTree(MyApp.playerData.getAutoSetting().getHealthRecover()
                )).show());
        // Second inflate of the same layout. The ids repeat, so every lookup below goes through
        // magicRow and not the dialog.
        ConstraintLayout magicRow = getLayoutInflater().inflate
                (R.layout.autosetting_lab1, null).findViewById(R.id.autosetting_lab1_main);
        layout.addView(magicRow);
        TextView magicTitle = magicRow.findViewById(R.id.autosetting_lab1_title);
        magicTitle.setText("魔力恢复:");
        magicTitle.setTextColor(Color.BLUE);
        TextView magicLabel = magicRow.findViewById(R.id.autosetting_lab1_name);
        SeekBar magicSeekBar = magicRow.findViewById(R.id.autosetting_lab1_seek);
        CheckBox magicCheckBox = magicRow.findViewById(R.id.autosetting_lab1_ck);
        TextView magicPro = magicRow.findViewById(R.id.autosetting_lab1_pro);
        if (autoSetting.getMagicRecover() != -1L) {
            magicLabel.setText(GoodsUnit.GetGoodsName(autoSetting.getMagicRecover()));

        } else {
            magicLabel.setText("无");
        }
        magicLabel.setTextColor(Color.BLUE);
        // Same order as the health row: progress and selection are seeded before the listeners
        // exist.
        magicSeekBar.setProgress(autoSetting.getMagicRecoverPro());
        magicCheckBox.setSelected(autoSetting.getMagicAuto());
        magicPro.setText(autoSetting.getMagicRecoverPro() + "%");
        magicPro.setTextColor(Color.BLUE);
        magicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                MyApp.playerData.getAutoSetting().setMagicRecoverPro(i);
                magicPro.setText(i + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        magicCheckBox.setListener((checkBox1, b) -> MyApp.playerData.getAutoSetting().setMagicAuto(b));
        magicCheckBox.setText("自动");
        magicLabel.setOnClickListener(view -> new PackShow(getContext(), PackShow.PackShowModel.MAGIC,
                r -> {
                    // Here the id is read from the result's string form with Long.parseLong, so a
                    // non-numeric value throws NumberFormatException.
                    Long goodsId = Long.parseLong(r[0].getAsString());
                    MyApp.playerData.getAutoSetting().setMagicRecover(goodsId);
                    magicLabel.setText(goodsId == -1L ? "无" : GoodsUnit.GetGoodsName(goodsId));
                }, MyApp.gson.toJsonTree(MyApp.playerData.getAutoSetting().getMagicRecover()
                )).show());
        addLine();
    }

    /**
     * Adds a centered heading. A click opens a red confirmation dialog, and only its OK path
     * deletes data.
     */
    private void setReset() {
        TextView textView = title("重新开始");
        layout.addView(textView);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(view -> AlterBuild.init(getContext())
                .setOkText("重新开始").setCancelListener(() -> {

                })
                .setOkListener(r -> {
                    // Targets are stopped first, before the data they run on is cleared and
                    // deleted.
                    for (AttackData attackData : MyApp.targets)
                        attackData.lab.Wait();
                    MyApp.all = false;
                    List<Sign> signs = MyApp.daoSession.getSignDao().loadAll();
                    // Every sign row is kept but has its flag cleared, and is written back one by
                    // one with insertOrReplace.
                    for (Sign sign : signs) {
                        sign.setHas(false);
                        MyApp.daoSession.getSignDao().insertOrReplace(sign);
                    }
                    MyApp.daoSession.getPlayerDataDao().delete(MyApp.playerData);

                    // After deletion the app cannot go on with this session, so the only action
                    // offered ends the process with System.exit(0).
                    AlterBuild.init(getContext())
                            .setTittleText("请重新进入游戏")
                            .setOkListener(r1 -> System.exit(0))
                            .setOkText("退出")
                            .build();
                })
                .setCancelText("取消")
                .setContentText(Unit.SetInfoNoBr("重新开始将删除所有数据并且无法恢复，是否重新开始?", "ff0000"))
                .setTittleText("重新开始游戏")
                .setTitleColor(Color.RED)
                .build());
    }

    /**
     * Stores the toggle directly; the label limits this to skill books already learned.
     */
    private void setSkillRecover() {

        layout.addView(checkBox("自动回收技能书(只回收已学习的)", "#000000",
                autoSetting.getSkillAutoRecover(), (checkBox, aBoolean) -> MyApp.playerData.getAutoSetting().setSkillAutoRecover(aBoolean)));
        addLine();
    }

    private void setAutoToYuanJing() {

        layout.addView(checkBox("元能自动转化为元晶", "#000000",
                autoSetting.getEnergyAutoConvert(), (checkBox, aBoolean) -> MyApp.playerData.getAutoSetting().setEnergyAutoConvert(aBoolean)));
        addLine();
    }

    /**
     * The caption shows the stored count and the 1-20 range. A click opens a number dialog seeded
     * with the current count, with AutoSetting.MonstersMax passed as its argument.
     */
    private void setMonsters() {
        TextView monster = title("怪物数量：" + autoSetting.getMonsters() + "，数量范围为1-20");

        monster.setOnClickListener(view -> AlterBuild.init(getContext())
                .setModel(AlterUnit.Model.Number).setTittleText("最大数量：20")
                .setContentText(autoSetting.getMonsters() + "").setArgs(Unit.ToJsonElement(AutoSetting.MonstersMax)).setContentColor(Color.BLACK)
                .setOkListener(v -> {
                    // The dialog's view is cast to EditText and parsed. Math.max raises anything
                    // below 1 to 1, so 0 or -4 are stored as 1. An empty or non-numeric entry
                    // makes parseInt throw.
                    int i = Math.max(1, Integer.parseInt(((EditText) v).getText().toString()));
                    MyApp.playerData.getAutoSetting().setMonsters(i);
                    monster.setText("怪物数量：" + i + "，数量范围为1-20");

                }).setCancelListener(() -> {

                }).build()
        );
        layout.addView(monster);
        addLine();
    }

    /**
     * Same pattern as the monster count, with the 1-3 range and AutoSetting.BossMax as the dialog
     * argument.
     */
    private void setBoss() {
        TextView boss = title("BOSS数量：" + autoSetting.getBoss() + "，数量范围为1-3");

        boss.setOnClickListener(view -> AlterBuild.init(getContext())
                .setModel(AlterUnit.Model.Number).setTittleText("最大数量：3")
                .setContentText(autoSetting.getBoss() + "").setContentColor(Color.BLACK).setArgs(Unit.ToJsonElement(AutoSetting.BossMax))
                .setOkListener(v -> {
                    // Values below 1 become 1, for example an entry of 0 stores 1.
                    int i = Math.max(1, Integer.parseInt(((EditText) v).getText().toString()));
                    MyApp.playerData.getAutoSetting().setBoss(i);
                    boss.setText("BOSS数量：" + i + "，数量范围为1-3");

                }).setCancelListener(() -> {

                }).build()
        );

        layout.addView(boss);
        addLine();
    }

    /**
     * Single-choice row for monster strength, built like the equipment row but colored through
     * getMonsterStrengthColor.
     */
    private void setMonsterStrength() {
        LinearLayout layout = getLp(LinearLayout.HORIZONTAL);
        this.layout.addView(layout);
        TextView text = text("当前怪物强度:" + Unit.SetInfoNoBr(
                AttrsUnit.MonsterStrengthStr[autoSetting.getMonsterStrength()],
                getMonsterStrengthColor(autoSetting.getMonsterStrength())), v -> {

        });
        layout.addView(text);
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
        LinearLayout linearLayout = getLp(LinearLayout.HORIZONTAL);
        layout.addView(horizontalScrollView);
        horizontalScrollView.addView(linearLayout);
        List<TextView> textViews = new ArrayList<>();
        // Options cover indexes 0 to length-2, so the last entry of MonsterStrengthStr gets no
        // button. The caption can still show it if it is the stored value.
        for (int i = 0; i < AttrsUnit.MonsterStrengthStr.length - 1; i++) {
            final int index = i;
            TextView t = text(AttrsUnit.MonsterStrengthStr[i], v -> {
                if (!v.isSelected()) {
                    MyApp.playerData.getAutoSetting().setMonsterStrength(index);
                    // textViews holds the options in index order, so position j matches strength j
                    // and only the clicked option stays yellow.
                    for (int j = 0; j < textViews.size(); j++) {
                        if (j != index)
                            textViews.get(j).setBackgroundColor(Color.TRANSPARENT);
                        else
                            textViews.get(j).setBackgroundColor(Color.YELLOW);
                    }
                    text.setText(Html.fromHtml(Unit.SetInfoNoBr("当前怪物强度:", "000000") +
                            Unit.SetInfoNoBr(
                                    AttrsUnit.MonsterStrengthStr[autoSetting.getMonsterStrength()],
                                    getMonsterStrengthColor(autoSetting.getMonsterStrength()))
                    ));
                } else {
                    v.setSelected(true);
                }
            });
            t.setTextColor(Color.parseColor(getMonsterStrengthColor(i)));
            t.setPadding(15, 0, 15, 0);
            if (i == autoSetting.getMonsterStrength())
                t.setBackgroundColor(Color.YELLOW);
            linearLayout.addView(t);
            textViews.add(t);
        }
        horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        addLine();
    }

    /**
     * Turns a strength color into an opaque eight-digit form. Index 0 is always opaque black, and
     * any other index swaps the leading "#" for "#ff", for example "#3366cc" becomes "#ff3366cc".
     */
    private String getMonsterStrengthColor(int index) {
        if (index == 0)
            return "#ff000000";
        String color = AttrsUnit.MonsterStrengthColor[index];

        return "#ff" + color.substring(1);
    }

    /**
     * The checkbox mirrors the system permission rather than a stored setting. A toggle resets it
     * to the real state and starts the permission request only while the permission is missing.
     */
    private void setOpenSuspend() {
        layout.addView(checkBox("开启悬浮窗口", "#000000",
                Unit.HasSuspendPermission(), (checkBox, aBoolean) -> {
                    checkBox.setSelected(Unit.HasSuspendPermission());
                    if (!Unit.HasSuspendPermission())
                        Unit.SuspendPermission();
                }));
        addLine();
    }

    /**
     * Same mirroring as the overlay checkbox, but for running in the background. The
     * battery-optimization exemption is requested only while background running is not yet
     * allowed.
     */
    private void setRunInBack() {
        layout.addView(checkBox("是否允许后台运行", "#000000",
                Unit.CanRunInBackground(), (checkBox, aBoolean) -> {
                    checkBox.setSelected(Unit.CanRunInBackground());
                    if (!Unit.CanRunInBackground())
                        Unit.requestIgnoreBatteryOptimizations();
                }));
        addLine();
    }
}
