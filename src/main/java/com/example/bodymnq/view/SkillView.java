/*
 * Builds the skill page: one card per entry of MyApp.playerData.getSkill(), stacked in layout
 * inside a page that is added to the given container and hidden at first. Each card shows name,
 * progress, explanation and an icon. Cards for skills not at max also show condition labels in two
 * columns, and the up button is colored by whether the conditions hold. Tapping upc opens or
 * closes the condition panel, and tapping up levels the skill and calls update. update pairs card
 * i with skill i, so the card order must match the skill list order. setVisibility shows or hides
 * the page and, while it is visible, refreshes it once a second.
 */
package com.example.bodymnq.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.data.SkillSaveData;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SkillView {
    private final Activity activity;
    private final ConstraintLayout page;
    /**
     * Holds one skill_lab shell per skill, in the same order as the skill list.
     */
    private final LinearLayout layout;
    private Thread update;

    public SkillView(Activity activity, ConstraintLayout con) {
        LayoutInflater ll = activity.getLayoutInflater();
        View v = ll.inflate(R.layout.skill, null);

        page = v.findViewById(R.id.skill_main);
        // page joins con before its size is set, and SetLayoutParams copies con's current width
        // and height, which are 0 if con has not been laid out yet.
        con.addView(page);

        ViewUnit.SetLayoutParams(con, page);

        // Stays hidden until setVisibility is called with VISIBLE.
        page.setVisibility(View.GONE);

        this.activity = activity;

        layout = page.findViewById(R.id.skill_layout);

        // Called last because init reads activity and layout, so both must be assigned first.
        init();
    }

    private void init() {
        for (SkillSaveData skillSaveData : MyApp.playerData.getSkill()) {
            //基础内容
            LayoutInflater ll = activity.getLayoutInflater();
            View v = ll.inflate(R.layout.skill_lab, null);

            ConstraintLayout shell = v.findViewById(R.id.skill_lab_main);
            layout.addView(shell);

            //控件
            TextView name = shell.findViewById(R.id.skill_lab_name);
            TextView upc = shell.findViewById(R.id.skill_lab_upc);
            TextView progress = shell.findViewById(R.id.skill_lab_progress);
            TextView explain = shell.findViewById(R.id.skill_lab_explain);
            ImageView ico = shell.findViewById(R.id.skill_lab_ico);

            ConstraintLayout condition = shell.findViewById(R.id.skill_lab_condition);
            TextView up = shell.findViewById(R.id.skill_lab_up);

            LinearLayout[] columns = {
                    shell.findViewById(R.id.skill_lab_l1),
                    shell.findViewById(R.id.skill_lab_l2)
            };

            //数据设置
            name.setText(skillSaveData.getShowName());
            // The level at build time is kept in name's tag, and update compares it with the
            // current level to decide whether the condition labels can be reused.
            name.setTag(skillSaveData.getLv());
            progress.setText(AttrsUnit.GetNumberShow(skillSaveData.getProgress()));
            explain.setText(skillSaveData.getExplain());

            //点击
            upc.setOnClickListener(view -> {
                // A skill at max never opens its condition panel.
                if (skillSaveData.isMax()) {
                    return;
                }

                if (condition.getVisibility() == View.VISIBLE) {
                    condition.setVisibility(View.GONE);
                } else {
                    condition.setVisibility(View.VISIBLE);
                }
            });

            up.setOnClickListener(view -> {
                // LevelUp changes the data first, so the update that follows shows the new level,
                // and labels built for the old level are rebuilt.
                skillSaveData.LevelUp();

                update();
            });

            // Max-level skills get no condition labels, and up keeps its layout color.
            if (!skillSaveData.isMax()) {
                //补充加载条件数据
                JsonArray conditions = AttrsUnit.GetConditionStrAll(skillSaveData.getCondition(), new JsonElement[]{MyApp.gson.toJsonTree(skillSaveData.getProgress())});
                // When CompareCondition returns true, up turns red; otherwise it is gray
                // 0xFF767676.
                if (AttrsUnit.CompareCondition(skillSaveData.getCondition(), new JsonElement[]{MyApp.gson.toJsonTree(skillSaveData.getProgress())})) {
                    up.setTextColor(Color.RED);
                } else {
                    up.setTextColor(0xFF767676);
                }

                //条件初始化
                initConditionLab(conditions, columns);
            }

            //图片初始化
            Bitmap bm = BitmapFactory.decodeFile(Unit.SkillDir + skillSaveData.getId() + ".png");
            ico.setImageBitmap(bm);
        }
    }

    /**
     * Labels alternate between the two columns: indexes 0, 2, 4 go to columns[0] and 1, 3, 5 to columns[1].
     * Each label's tag is its index in conditions so update() can find its entry again.
     */
    private void initConditionLab(JsonArray conditions, LinearLayout[] columns) {
        for (int i = 0; i < conditions.size(); i++) {
            JsonObject entry = conditions.get(i).getAsJsonObject();

            TextView t = new TextView(activity);
            t.setTag(i);
            // has selects black for a met condition and gray for one not met.
            t.setTextColor(entry.get("has").getAsBoolean() ? Color.BLACK : 0xFF767676);
            // Shows name then now/co, so name "X" with now "3" and co "10" reads "X3/10".
            t.setText(entry.get("name").getAsString() + entry.get("now").getAsString() + "/" + entry.get("co").getAsString());
            t.setTypeface(Typeface.DEFAULT_BOLD);
            t.setTextSize(10);
            columns[i % 2].addView(t);
        }
    }

    private void update() {
        // If the number of skills changed, every card is discarded and rebuilt, which also resets
        // any open condition panels; otherwise each card is refreshed in place.
        if (layout.getChildCount() != MyApp.playerData.getSkill().size()) {
            layout.removeAllViews();
            init();
        } else {
            for (int i = 0; i < layout.getChildCount(); i++) {
                // Index i serves both lists, relying on the card order that init produced.
                SkillSaveData skillSaveData = MyApp.playerData.getSkill().get(i);

                ConstraintLayout shell = (ConstraintLayout) layout.getChildAt(i);

                //控件
                TextView name = shell.findViewById(R.id.skill_lab_name);
                TextView progress = shell.findViewById(R.id.skill_lab_progress);
                TextView explain = shell.findViewById(R.id.skill_lab_explain);

                ConstraintLayout condition = shell.findViewById(R.id.skill_lab_condition);
                TextView up = shell.findViewById(R.id.skill_lab_up);

                LinearLayout[] columns = {
                        shell.findViewById(R.id.skill_lab_l1),
                        shell.findViewById(R.id.skill_lab_l2)
                };

                //数据设置
                name.setText(skillSaveData.getShowName());
                progress.setText(AttrsUnit.GetNumberShow(skillSaveData.getProgress()));
                explain.setText(skillSaveData.getExplain());

                if (skillSaveData.isMax()) {
                    // Hiding the panel here closes a panel left open when the skill reached max.
                    condition.setVisibility(View.GONE);
                } else {
                    //补充加载条件数据
                    JsonArray conditions = AttrsUnit.GetConditionStrAll(skillSaveData.getCondition(), new JsonElement[]{MyApp.gson.toJsonTree(skillSaveData.getProgress())});
                    if (AttrsUnit.CompareCondition(skillSaveData.getCondition(), new JsonElement[]{MyApp.gson.toJsonTree(skillSaveData.getProgress())})) {
                        up.setTextColor(Color.RED);
                    } else {
                        up.setTextColor(0xFF767676);
                    }

                    // Labels built for this same level are reused, with each tag giving its index
                    // in conditions. After a level change they are removed and rebuilt.
                    if (Integer.parseInt(name.getTag() + "") == skillSaveData.getLv()) {
                        for (LinearLayout l : columns) {
                            for (int j = 0; j < l.getChildCount(); j++) {
                                TextView t = (TextView) l.getChildAt(j);
                                // The tag set in initConditionLab points back to this label's
                                // entry in conditions.
                                JsonObject entry = conditions.get(Integer.parseInt(t.getTag() + "")).getAsJsonObject();

                                t.setTextColor(entry.get("has").getAsBoolean() ? Color.BLACK : 0xFF767676);

                                t.setText(entry.get("name").getAsString() + entry.get("now").getAsString() + "/" + entry
                                        .get("co").getAsString());
                            }
                        }
                    } else {
                        // Both columns are emptied first so that labels from the old level do not
                        // remain beside the new ones.
                        for (LinearLayout l : columns) {
                            l.removeAllViews();
                        }

                        initConditionLab(conditions, columns);
                    }
                }
            }
        }
    }

    /**
     * ViewUnit.Update does nothing for a hidden page. For a visible page it runs update at once
     * and then every second until the page is hidden.
     */
    public void setVisibility(int flag) {
        page.setVisibility(flag);

        ViewUnit.Update(update, page, new ViewListener.ViewUpdateListener() {
            @Override
            public void onBegin() {
                update();
            }

            @Override
            public void onUpdate() {
                update();
            }
        });
    }
}
