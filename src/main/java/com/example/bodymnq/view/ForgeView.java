/*
 * Builds the forging page inside the given layout, hidden at first, with one ForgeButton for each
 * title in name. When a button reports a content selection, the content layout is cleared, the
 * question button takes that title, and a posted task builds the matching forge sub-view in the
 * layout. setVisibility shows or hides the page, empties the content layout and deselects every
 * button.
 */
package com.example.bodymnq.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.R;
import com.example.bodymnq.customcontrol.QuestionButton;
import com.example.bodymnq.forge.ForgeAdvancedView;
import com.example.bodymnq.forge.ForgeButton;
import com.example.bodymnq.forge.ForgeListener;
import com.example.bodymnq.forge.ForgeReplaceView;
import com.example.bodymnq.forge.ForgeSlotView;
import com.example.bodymnq.forge.ForgeStrengthView;
import com.example.bodymnq.forge.ForgeSuitView;
import com.example.bodymnq.forge.ForgeSynthesisView;

public class ForgeView {
    private final Activity activity;
    private final LinearLayout names;
    private final ConstraintLayout page, layout;
    private final QuestionButton que;

    /**
     * Only these two titles get buttons here, though selectEvent also matches four more.
     */
    private static final String[] name = new String[]{"槽位强化", "装备强化"};

    public ForgeView(Activity activity, ConstraintLayout layout) {
        this.activity = activity;
        page = activity.getLayoutInflater().inflate(R.layout.forge, null).findViewById(R.id.forge_main);
        layout.addView(page);
        ViewUnit.SetLayoutParams(layout, page);
        page.setVisibility(View.GONE);
        names = page.findViewById(R.id.forge_names);
        que = page.findViewById(R.id.forge_que);
        this.layout = page.findViewById(R.id.forge_layout);

        init();
    }

    private void init() {
        for (var str : name) {
            ForgeButton forgeButton = new ForgeButton(activity, new ForgeListener.ForgeButtonListener() {
                @Override
                public void onButtonClick(Object data) {
                }

                @Override
                public void onContentSelect(Object data) {
                    // The selected data is turned into a string by concatenation before it is
                    // matched against titles.
                    selectEvent("" + data);
                }
            });
            forgeButton.setTitle(str);
            names.addView(forgeButton);
        }
    }

    private void selectEvent(String title) {
        layout.removeAllViews();
        que.setTitle(title);
        //添加新控件
        layout.post(() -> {
            switch (title) {
                case "装备强化":
                    new ForgeStrengthView(activity, layout);
                    break;
                case "槽位强化":
                    new ForgeSlotView(activity, layout);
                    break;
                case "装备进阶":
                    new ForgeAdvancedView(activity, layout);
                    break;
                case "属性替换":
                    new ForgeReplaceView(activity, layout);
                    break;
                case "材料合成":
                    new ForgeSynthesisView(activity, layout);
                    break;
                case "套装打造":
                    new ForgeSuitView(activity, layout);
                    break;
            }
        });
    }

    public void setVisibility(int visibility) {
        page.setVisibility(visibility);
        // Clearing the content and deselecting every button means each visit starts with nothing
        // selected. Each button is invalidated so its new state is redrawn.
        layout.removeAllViews();
        //每次进入主界面，所有选项变成未选择状态
        for (int i = 0; i < names.getChildCount(); i++) {
            names.getChildAt(i).setSelected(false);
            names.getChildAt(i).invalidate();
        }
    }
}
