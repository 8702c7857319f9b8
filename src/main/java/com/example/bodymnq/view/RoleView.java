/*
 * Shows the role page: a level label, six equipment slots, the pack's equipment items spread over
 * six columns, and a two-column attribute list. The constructor inflates R.layout.role, attaches
 * it hidden and looks up its views, then init sets the level-up click, fills the slots and pack
 * through initPack and the attributes through update. update recolors the level label and redraws
 * the slots. It rebuilds the pack only when the number of equipment items has changed, and always
 * rebuilds the attribute list from MyApp.playerAttack and the player data. setVisibility hands
 * update to ViewUnit.Update.
 */
package com.example.bodymnq.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.body.BodyUnit;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.player.PlayerUnit;

public class RoleView
{
    private final ConstraintLayout page;
    private final Activity activity;
    private Thread update;

    /**
     * Slot i shows getEquipment(i), so the order here must match the equipment indexes.
     */
    private final EquipmentItem[] eqs;
    private final LinearLayout[] packLayout;
    private TextView lv;
    /**
     * Number of equipment labels placed by the last initPack. update compares it with a fresh
     * count to see whether the pack changed.
     */
    private int equips;
    private final LinearLayout[] attrsLayout;

    public RoleView(Activity activity, ConstraintLayout view)
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.role, null);
        page = v.findViewById(R.id.role_layout);
        this.activity = activity;
        // Starts hidden until setVisibility shows it.
        page.setVisibility(View.GONE);
        view.addView(page);

        ViewUnit.SetLayoutParams(view, page);

        lv = page.findViewById(R.id.role_lv);
        eqs = new EquipmentItem[]{
                page.findViewById(R.id.role_eq_wu),
                page.findViewById(R.id.role_eq_yi),
                page.findViewById(R.id.role_eq_mao),
                page.findViewById(R.id.role_eq_ljie),
                page.findViewById(R.id.role_eq_rjie),
                page.findViewById(R.id.role_eq_xie)
        };
        packLayout = new LinearLayout[]{
                page.findViewById(R.id.role_pack_l1),
                page.findViewById(R.id.role_pack_l2),
                page.findViewById(R.id.role_pack_l3),
                page.findViewById(R.id.role_pack_l4),
                page.findViewById(R.id.role_pack_l5),
                page.findViewById(R.id.role_pack_l6)
        };
        attrsLayout = new LinearLayout[]{
                page.findViewById(R.id.role_attrs_l1),
                page.findViewById(R.id.role_attrs_l2)
        };
        init();
    }

    private void init()
    {
        // Ignored unless a level-up is possible. After LevelUp the color shows whether another
        // level-up is already possible.
        lv.setOnClickListener(view ->
        {
            if (!MyApp.exp.CanLevel())
                return;
            PlayerUnit.LevelUp(true);
            lv.setTextColor(MyApp.exp.CanLevel() ? Color.WHITE : BodyUnit.UnLevelColor);
        });
        initPack();
        update();
    }

    private void initPack()
    {
        for (int i = 0; i < eqs.length; i++)
        {
            eqs[i].setItem(MyApp.playerData.getEquip().getEquipment(i));
            // A change in a slot rebuilds the slots and the pack. The listener is set again on
            // every initPack.
            eqs[i].setListener(() ->
            {
                initPack();
            });
        }
        for (LinearLayout layout : packLayout)
        {
            layout.removeAllViews();
        }
        // Reset before counting, so it matches the labels just placed.
        equips = 0;
        for (int i = 0; i < MyApp.playerData.getPack().size(); i++)
        {
            PackItem item = MyApp.playerData.getPack().get(i);
            // Only items whose GoodsType entry is "装备" get a label; other item types are skipped.
            if (AttrsUnit.GoodsType[item.getType()].equals("装备"))
            {
                // Clicking an item rebuilds the pack and refreshes the attributes, since equipping
                // changes both.
                PackLab lab = new PackLab(activity,v->{
                    initPack();
                    update();
                });
                // Round-robin over the six columns: the seventh item (equips = 6) goes back to
                // column 0.
                packLayout[equips % packLayout.length].addView(lab);
                lab.setItem(item);
                equips++;
            }
        }
    }

    private void update()
    {
        lv.setTextColor(MyApp.exp.CanLevel() ? Color.WHITE : BodyUnit.UnLevelColor);
        for (EquipmentItem eq : eqs)
        {
            // postInvalidate only requests a redraw, and Android allows it off the UI thread.
            eq.postInvalidate();
        }

        // Uses the same type test as initPack, so an unchanged pack keeps count equal to equips.
        int count = 0;
        for (PackItem item : MyApp.playerData.getPack())
        {
            if (AttrsUnit.GoodsType[item.getType()].equals("装备"))
                count++;
        }
        if (count != equips)
        {
            initPack();
        }
        else
        {
            for (LinearLayout layout : packLayout)
            {
                for (int i = 0; i < layout.getChildCount(); i++)
                {
                    // Same number of equipment items: the existing labels are only redrawn, not
                    // rebuilt.
                    layout.getChildAt(i).postInvalidate();
                }
            }
        }

        for (LinearLayout layout : attrsLayout)
        {
            layout.removeAllViews();
        }
        // Running row index. addView alternates it between the two columns, so rows fill left and
        // right in the order added.
        int sum = 0;
        for (int i = 0; i < AddAttrs.length; i++)
        {
            String str = AddAttrs[i];
            int index = AttrsUnit.GetAttrsIndexInt(str);
            View v = Unit.CreateText(str + ":" +
                    AttrsUnit.GetAttrsStr(index, "" +
                            AttrsUnit.GetAttackAttrsValue(index , MyApp.playerAttack ,
                                    AttrsUnit.AttackAttrsValueType.Source)) , activity , Color.WHITE);
            addView(v, sum++);
        }
        for (int i = 0; i < ScaledAttrs.length; i++)
        {
            String str = ScaledAttrs[i];
            // The shown value is base × (bonus + 1), pairing ScaledAttrs[i] with
            // ScaledAttrsBonus[i]. For example, base 200 with bonus 0.5 shows 300.
            View v = Unit.CreateText(str + ":" +
                    AttrsUnit.GetAttrsStr(str, "" + (
                            AttrsUnit.GetAttackAttrsValue(str ,MyApp.playerAttack ,AttrsUnit.AttackAttrsValueType.Source)  *   (AttrsUnit.GetAttackAttrsValue(ScaledAttrsBonus[i] , MyApp.playerAttack , AttrsUnit.AttackAttrsValueType.Source)+1)
                                    )), activity, Color.WHITE);
            addView(v, sum++);
        }
        // These rows show getSource of the attack attribute, with no bonus applied.
        for(int i = 0;i < AttackAttrs.length;i++)
        {
            String str = AttackAttrs[i];
            int index = AttrsUnit.GetAttrsIndexInt(str);
            View v = Unit.CreateText(str + ":" +
                    AttrsUnit.GetAttrsStr(index, "" +
                            AttrsUnit.GetAttackAttrs(index, MyApp.playerAttack).getSource()), activity, Color.WHITE);
            addView(v, sum++);
        }
        for (String str : PlayerAttrs)
        {
            String show;
            // Experience is shown as a percentage of the current level's requirement. For example,
            // 250 of 1000 shows "25.00%".
            if (!str.equals("经验"))
            {
                show = str + ":" + AttrsUnit.GetAttrsStr(str, AttrsUnit.GetPlayerDataValue(str));
            }
            else
            {
                // The 经验 value must be a Double, or the cast throws ClassCastException.
                show = str + ":" + String.format("%.2f", (Double) (AttrsUnit.GetPlayerDataValue(str)) /  AttrsUnit.GetLvExp(MyApp.playerData.getLevel()) * 100);
                show += "%";
            }
            View v = Unit.CreateText(show, activity, Color.WHITE);
            addView(v, sum++);
        }
        // Combat power is the last row and takes sum without incrementing it.
        View v = Unit.CreateText("战力:" + AttrsUnit.GetNumberShow("" + AttrsUnit.ZDLCom(MyApp.playerAttack)), activity, Color.WHITE);
        addView(v, sum);
    }

    /**
     * Even rows go left and odd rows go right; for example, row 3 goes to the right column.
     */
    private void addView(View v, int row)
    {
        if (row % 2 == 0)
        {
            attrsLayout[0].addView(v);
        }
        else
        {
            attrsLayout[1].addView(v);
        }
    }

    /**
     * Shown first, as their source values with no scaling.
     */
    private static final String[] AddAttrs = {
            "力量",
            "精神力",
    };

    private static final String[] ScaledAttrs = {
            "物攻",
            "魔攻",
            "物防",
            "魔防",
            "气血",
            "魔力"
    };
    /**
     * Must match ScaledAttrs in length and order, since entries are paired by index.
     */
    private static final String[] ScaledAttrsBonus = {
            "物攻加成",
            "魔攻加成",
            "物防加成",
            "魔防加成",
            "气血加成",
            "魔力加成"
    };

    /**
     * Includes the six bonus names from ScaledAttrsBonus, so the bonuses also get rows of their
     * own.
     */
    private static final String[] AttackAttrs = {
            "闪避",
            "命中",
            "暴击",
            "暴伤",
            "技巧",
            "攻速",
            "气运",
            "气血恢复",
            "魔力恢复",
            "物攻加成",
            "魔攻加成",
            "物防加成",
            "魔防加成",
            "气血加成",
            "魔力加成"
    };

    private static final String[] PlayerAttrs = {
            "经验",
    };

    /**
     * Both callbacks run the full refresh, including the pack-size check.
     */
    public void setVisibility(int v)
    {
        page.setVisibility(v);
        ViewUnit.Update(update, page, new ViewListener.ViewUpdateListener()
        {
            @Override
            public void onBegin()
            {
                RoleView.this.update();
            }

            @Override
            public void onUpdate()
            {
                RoleView.this.update();
            }
        });
    }
}
