/*
 * Builds the collection book page inside the given layout, hidden at first, with three tabs for
 * monsters, equipment and suits. Clicking a tab highlights it, sets menu, and asks the player's
 * book objects to fill the detail layout and the explanation text. setVisibility shows or hides
 * the page and hands ViewUnit.Update a callback that runs update. While the monster tab is open,
 * update refreshes each cell's unlock state and reloads the explanation for the monster last
 * clicked.
 */
package com.example.bodymnq.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;

//图鉴系统
public class BooksView {
    private final Activity activity;
    private final ConstraintLayout page;
    private final LinearLayout list;
    private TextView monster;
    private TextView equip;
    private TextView suit;
    private String menu; //记录选择菜单
    private int index; //记录选择索引
    private final TextView explain;
    private final LinearLayout layout;
    private final static String[] listName = {"装备", "套装", "怪物"};
    private Long nowId; //记录当前选择id

    private Thread update; //后台线程

    public BooksView(Activity activity, ConstraintLayout layout) {
        page = activity.getLayoutInflater().inflate(R.layout.books, null).findViewById(R.id.books_main);
        layout.addView(page);
        ViewUnit.SetLayoutParams(layout, page);
        page.setVisibility(View.GONE);
        list = page.findViewById(R.id.books_list);
        monster = page.findViewById(R.id.books_mo);
        equip = page.findViewById(R.id.books_eq);
        suit = page.findViewById(R.id.books_cu);
        explain = page.findViewById(R.id.books_ex);
        this.layout = page.findViewById(R.id.books_layout);
        this.activity = activity;

        init();
    }

    private void init() {
        menu = "";
        // -1 matches none of the tab indexes 0 to 2 that the click handler compares against.
        index = -1;
        setNameList();
    }

    //设置名字列表动态加载
    private void setNameList() {
        // The array order (monster, equip, suit) matches the switch cases 0, 1 and 2 below.
        TextView[] array = new TextView[]{monster, equip, suit};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            array[i].setOnClickListener(v -> {
                if (this.index == index) return;
                // All three tabs are reset to their normal image before the clicked one gets its
                // selected image.
                monster.setBackgroundResource(R.mipmap.tj_mo_n);
                equip.setBackgroundResource(R.mipmap.tj_eq_n);
                suit.setBackgroundResource(R.mipmap.tj_su_n);
                //判断点击项
                switch (index) {
                    case 0:
                        monster.setBackgroundResource(R.mipmap.tj_mo_s);
                        menu = "怪物";
                        break;
                    case 1:
                        equip.setBackgroundResource(R.mipmap.tj_eq_s);
                        menu = "装备";
                        break;
                    case 2:
                        suit.setBackgroundResource(R.mipmap.tj_su_s);
                        menu = "套装";
                        break;
                }
                setList();
                setExplain();
            });
        }
    }

    //设置详细列表
    private void setList() {
        // Old cells are removed before the book object adds the cells for the new menu.
        layout.removeAllViews();
        //根据menu设置界面
        switch (menu) {
            case "怪物":
                // The clicked monster id is kept in nowId so that update can refresh its
                // explanation later.
                MyApp.playerData.getMonsterBook().setLayout(activity, layout, (id, suitId) -> {
                    nowId = id;
                    setExplain(nowId);
                });
                break;
            case "装备":
            case "套装":
                // Equipment and suits share one layout builder, and the boolean tells it whether
                // to show suits.
                MyApp.playerData.getEquipmentBook().setEqLayout(activity, layout, menu.equals("套装"), explain);
                break;
        }
    }

    public void setVisibility(int visibility) {
        page.setVisibility(visibility);
        ViewUnit.Update(update, page, new ViewListener.ViewUpdateListener() {
            @Override
            public void onBegin() {
                BooksView.this.update();
            }

            @Override
            public void onUpdate() {
                BooksView.this.update();
            }
        });
    }

    //更新说明界面
    private void setExplain() {
        switch (menu) {
            case "怪物":
                // The monster explanation is not set when the tab opens; it is filled in when a
                // cell is clicked.
                break;
            case "装备":
            case "套装":
                MyApp.playerData.getEquipmentBook().setExplain(menu.equals("套装"), explain);
                break;
        }
    }

    private void setExplain(Long id) {
        MyApp.playerData.getMonsterBook().setExplain(id, explain);
    }

    //更新列表，以及说明界面
    private void update() {
        if (menu.equals("怪物")) {
            // This assumes the monster book's layout: the first child holds a ConstraintLayout
            // whose children are LinearLayout rows of BooksLab cells. Changing that structure
            // breaks these casts.
            ConstraintLayout tempLayout = (ConstraintLayout) layout.getChildAt(0);
            ConstraintLayout constraintLayout = (ConstraintLayout) tempLayout.getChildAt(0);
            for (int i = 0; i < constraintLayout.getChildCount(); i++) {
                LinearLayout temp = (LinearLayout) constraintLayout.getChildAt(i);
                for (int j = 0; j < temp.getChildCount(); j++) {
                    BooksLab booksLab = (BooksLab) temp.getChildAt(j);
                    booksLab.update();
                    // The explanation is reloaded only for the cell whose id equals the last
                    // clicked id, after that cell's unlock state has been refreshed.
                    if (nowId == null) continue;
                    if (nowId.equals(booksLab.getID()))
                        setExplain(nowId);
                }
            }
        }
    }
}
