/*
 * Lets the player swap one extra attribute on a chosen equipment item for another one, paying the
 * cost that ForgeUnit gives for the new attribute. A picker supplies arg, which holds the item's
 * index and whether the item is worn. updateAttr then rebuilds two lists of toggle buttons: the
 * item's current extra attributes, and the candidate ones it lacks. Each toggle records its id in
 * nowId or replaceId. update redraws the cost rows and the start button's background from those
 * two ids, and replace takes the cost, rewrites the matching entry and rebuilds everything.
 */
package com.example.bodymnq.forge;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.player.EquipmentUnit;
import com.example.bodymnq.view.PackItemView;
import com.example.bodymnq.view.PackLab;
import com.example.bodymnq.view.PackShow;
import com.example.bodymnq.view.ViewListener;
import com.example.bodymnq.view.ViewUnit;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class ForgeReplaceView {
    private final Activity activity;
    private final ConstraintLayout page;
    private final PackLab item;
    private final TextView begin;
    private final LinearLayout replace;
    private final LinearLayout now;
    /**
     * The two rows that AttrsUnit.SetConditionLayout fills with the cost text for the chosen
     * replacement; update clears them first so entries never pile up.
     */
    private final LinearLayout[] layouts;


    /**
     * Picker result: arg[0] is the item's index, and arg[1] is true when the item is worn and
     * false when it is in the pack. It stays null until the first pick, which makes updateAttr and
     * update show nothing.
     */
    private JsonElement[] arg;

    /**
     * Attribute ids picked in the two button lists, with -1 meaning nothing is picked. updateAttr
     * resets both, so every rebuild drops the selection.
     */
    private int replaceId;
    private int nowId;

    public ForgeReplaceView(Activity activity, ConstraintLayout page) {

        this.activity = activity;

        this.page = activity.getLayoutInflater().inflate(R.layout.forge_replace, null).findViewById(R.id.forge_replace_main);
        page.addView(this.page);
        ViewUnit.SetLayoutParams(page, this.page);
        item = this.page.findViewById(R.id.forge_replace_item);
        begin = this.page.findViewById(R.id.forge_replace_beigin);
        replace = this.page.findViewById(R.id.forge_replace_re);
        now = this.page.findViewById(R.id.forge_replace_now);

        layouts = new LinearLayout[]{this.page.findViewById(R.id.forge_replace_l1), this.page.findViewById(R.id.forge_replace_l2),};

        init();
    }

    private void init() {
        begin.setOnClickListener(v -> replace());
        // The single-click listener is empty. In DOUBLE_CLICK mode the double listener decides
        // what happens: a tap on an empty slot opens the picker, a tap on a filled one opens the
        // item's detail view, and a double tap always reopens the picker.
        item.setListener(v -> {
        });
        item.setListenerDouble(new ViewListener.PackLabListenerDouble() {
            @Override
            public void onClick(View v) {
                if (item.getItem() == null) showItems();
                else {
                    PackItemView piv = new PackItemView(activity, () -> {
                    });
                    piv.show();
                    piv.setItem(item.getItem());
                }
            }

            @Override
            public void onDoubleClick(View v) {
                showItems();
            }
        });
        item.setPreview(true);
        item.setModel(PackLab.DOUBLE_CLICK);

        updateAttr();
        update();

        // update is handed to ForgeUnit.CreateUpdateThread with the page; it only reads the
        // current ids and rebuilds views, so running it again changes no state.
        ForgeUnit.CreateUpdateThread(page, () -> {
            update();
        });
    }

    private void showItems() {
        PackShow ps = new PackShow(activity, PackShow.PackShowModel.FORGE_REPLACE, arg -> {
            this.arg = arg;

            // Attributes are rebuilt before update runs, so update sees the ids already reset to
            // -1.
            updateAttr();
            update();
        });
        ps.show();
    }

    private void updateAttr() {
        replaceId = -1;
        nowId = -1;

        replace.removeAllViews();
        now.removeAllViews();

        if (this.arg == null) return;

        // The item is looked up again on each rebuild by index, from the worn equipment when
        // arg[1] is true and from the pack otherwise.
        item.setItem(arg[1].getAsBoolean() ? MyApp.playerData.getEquip().getEquipment(arg[0].getAsInt()) : MyApp.playerData.getPack().get(arg[0].getAsInt()));
        item.setPreview(true);
        // Each entry is an array whose element 0 is an attribute id; that id also indexes
        // AttrsUnit.Attrs for the button title.
        JsonArray attrs = item.getItem().getEquipmentData().getAddAttrs();

        List<Integer> hasIds = new ArrayList<>();

        for (int i = 0; i < attrs.size(); i++) {
            int id = attrs.get(i).getAsJsonArray().get(0).getAsInt();
            ForgeButton fb = new ForgeButton(activity, new ForgeListener.ForgeButtonListener() {
                @Override
                public void onButtonClick(Object o) {
                    // The toggle passes its state as o. Only text equal to "true", ignoring case,
                    // selects the id; anything else, including null, clears it.
                    if (Boolean.parseBoolean("" + o)) {
                        nowId = id;
                    } else nowId = -1;
                    update();

                }

                @Override
                public void onContentSelect(Object o) {

                }
            });
            fb.setModel(ForgeButton.REPLACE);
            fb.setTitle(AttrsUnit.Attrs[id]);
            now.addView(fb);
            hasIds.add(id);
        }

        // Candidates come from the item id, and ids the item already has are skipped. For example,
        // if the item has ids 3 and 7 and the candidates are 3, 5 and 7, only 5 gets a button.
        List<Integer> ids = ForgeUnit.GetReplaceNowAllIdList(item.getItem().getId());

        for (int id : ids) {
            if (hasIds.contains(id)) continue;
            ForgeButton fb = new ForgeButton(activity, new ForgeListener.ForgeButtonListener() {
                @Override
                public void onButtonClick(Object o) {
                    if (Boolean.parseBoolean("" + o)) {
                        replaceId = id;
                    } else replaceId = -1;
                    update();
                }

                @Override
                public void onContentSelect(Object o) {

                }
            });
            fb.setModel(ForgeButton.REPLACE);
            fb.setTitle(AttrsUnit.Attrs[id]);
            replace.addView(fb);
        }
    }

    private void replace() {
        if (replaceId == -1 || nowId == -1) return;
        JsonArray condition = ForgeUnit.GetReplaceCondition(replaceId);
        int num = ForgeUnit.GetAddNum(item.getItem());

        // The cost is checked before it is taken, so a player who cannot pay loses nothing.
        if (!AttrsUnit.CompareConditionNum(condition, num)) return;

        AttrsUnit.ConditionUse(condition, Unit.ComFlag.Sub, false, num);

        JsonArray adds = item.getItem().getEquipmentData().getAddAttrs();

        // This finds the position of the chosen current attribute. changeAddAttrs writes the new
        // pair at that same position, so the order of the other entries is kept.
        for (int i = 0; i < adds.size(); i++) {
            int id = adds.get(i).getAsJsonArray().get(0).getAsInt();
            if (id != nowId) continue;

            JsonArray newAdd = new JsonArray();

            newAdd.add(replaceId);

            // The new value is copied from the item's stored database record, from the first entry
            // whose id equals replaceId. If no entry matches, newAdd holds only the id.
            JsonArray storedAdds = MyApp.daoSession.getEquipmentDao().load(item.getItem().getId()).getAddAttrs();

            for (int j = 0; j < storedAdds.size(); j++) {
                long attrId = storedAdds.get(j).getAsJsonArray().get(0).getAsLong();
                if (attrId != replaceId) continue;
                newAdd.add(storedAdds.get(j).getAsJsonArray().get(1));
                break;
            }

            int index = arg[0].getAsInt();
            // A worn item's bonus is taken off the player before the change and added back after
            // it, so the player's totals follow the new attribute. A pack item is changed
            // directly.
            if (arg[1].getAsBoolean()) {

                EquipmentUnit.EquipmentAttrsCom(MyApp.playerData.getEquip().getEquipment(index), Unit.ComFlag.Sub, null);
                MyApp.playerData.getEquip().getEquipment(index).getEquipmentData().changeAddAttrs(i, newAdd);
                EquipmentUnit.EquipmentAttrsCom(MyApp.playerData.getEquip().getEquipment(index), Unit.ComFlag.Add, null);
            } else {
                MyApp.playerData.getPack().get(index).getEquipmentData().changeAddAttrs(i, newAdd);
            }
            updateAttr();
            update();
            return;
        }
    }

    private void update() {
        for (LinearLayout l : layouts) l.removeAllViews();
        // The button starts in the first background and switches to the other one only when both
        // ids are set and the cost can be paid.
        begin.setBackgroundResource(R.mipmap.fore_re_u);
        if (replaceId == -1 || nowId == -1) return;

        int num = ForgeUnit.GetAddNum(item.getItem());
        JsonArray condition = ForgeUnit.GetReplaceCondition(replaceId);
        JsonArray attrs = AttrsUnit.GetConditionStrAll(condition, num);
        if (AttrsUnit.CompareConditionNum(condition, ForgeUnit.GetAddNum(item.getItem())))
            begin.setBackgroundResource(R.mipmap.fore_re_c);

        AttrsUnit.SetConditionLayout(attrs, layouts, activity);
    }
}
