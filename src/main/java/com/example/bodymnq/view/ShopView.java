/*
 * Builds and refreshes the shop page: a hidden panel added to the given parent, showing goods and
 * equipment offers as inflated cards spread across three columns each. setGoodsItem and
 * setEquipItem rebuild the cards from MyApp.playerData's shop data. Each card's buy label carries
 * a JSON tag with the entry's index and, for goods, the chosen quantity. Click handlers edit that
 * tag and call update(), which rereads every goods tag and the live entry to redraw counts,
 * labels, colours and cost rows. The public update methods post a rebuild to MyApp.handler, and
 * setVisibility gives update() to ViewUnit as its refresh callback.
 */
package com.example.bodymnq.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.alter.AlterUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.shop.ShopUnit;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ShopView {
    private final Activity activity;
    private final ConstraintLayout page;
    private final TextView goodsTime;
    private final TextView goodsCount;
    private final TextView goodsUpdate;
    private final TextView eqCount;
    private final TextView eqUpdate;
    private final TextView eqTime;
    /**
     * Three column containers each; card i is added to column i % 3.
     */
    private final LinearLayout[] goods;
    private final LinearLayout[] equip;
    private Thread update;

    public ShopView(Activity activity, ConstraintLayout parent) {
        this.activity = activity;
        // Only the shop_mian view from the inflated layout is added to the parent, then sized
        // through ViewUnit and kept hidden until setVisibility changes it.
        this.page = activity.getLayoutInflater()
                .inflate(R.layout.shop, null)
                .findViewById(R.id.shop_mian);
        parent.addView(page);
        ViewUnit.SetLayoutParams(parent, page);
        page.setVisibility(View.GONE);
        goodsUpdate = page.findViewById(R.id.shop_goods_update);
        goodsTime = page.findViewById(R.id.shop_goods_time);
        goodsCount = page.findViewById(R.id.shop_goods_count);
        eqTime = page.findViewById(R.id.shop_eq_time);
        eqCount = page.findViewById(R.id.shop_eq_count);
        eqUpdate = page.findViewById(R.id.shop_eq_update);
        goods = new LinearLayout[]{page.findViewById(R.id.shop_g_l1),
                page.findViewById(R.id.shop_g_l2),
                page.findViewById(R.id.shop_g_l3)};
        equip = new LinearLayout[]{page.findViewById(R.id.shop_e_l1),
                page.findViewById(R.id.shop_e_l2),
                page.findViewById(R.id.shop_e_l3)};
        // init builds only the goods cards; the equipment columns stay empty until updateEquipAll
        // runs.
        init();
    }


    private void init() {
        // updateGoodsAll is passed to ShopUnit.ManualUpdateGoods as a callback, so invoking it
        // rebuilds every goods card.
        goodsUpdate.setOnClickListener(v -> ShopUnit.ManualUpdateGoods(activity, this::updateGoodsAll));
        setGoodsItem();
    }

    private void setGoodsItem() {
        // Clearing first makes each call replace all goods cards, and update() relies on every
        // child of these columns being a tagged shop_lab card.
        for (LinearLayout linearLayout : goods) {
            linearLayout.removeAllViews();
        }
        JsonArray array = MyApp.playerData.getShopData().getGoods();
        for (int i = 0; i < array.size(); i++) {
            JsonObject goodsData = array.get(i).getAsJsonObject();
            ConstraintLayout child = activity.getLayoutInflater()
                    .inflate(R.layout.shop_lab, null)
                    .findViewById(R.id.shop_lab_main);
            // Round-robin placement: entries 0, 1 and 2 fill the three columns, and entry 3 goes
            // back to the first.
            goods[i % goods.length].addView(child);
            PackLab item = child.findViewById(R.id.shop_lab_item);
            TextView buy = child.findViewById(R.id.shop_lab_buy);
            TextView num = child.findViewById(R.id.shop_lab_num);
            TextView sub = child.findViewById(R.id.shop_lab_sub);
            TextView add = child.findViewById(R.id.shop_lab_add);

            // The tag is the card's only state: dataIndex points back into getGoods(), and buy
            // starts at the full remaining stock, num minus has (num 5 and has 2 give 3).
            JsonObject obj = new JsonObject();
            obj.addProperty("dataIndex", i);
            obj.addProperty("buy", goodsData.get("num").getAsInt() - goodsData.get("has").getAsInt());
            buy.setTag(obj);
            child.findViewById(R.id.shop_lab_numlayout).setVisibility(View.VISIBLE);
            item.setPreview(true);
            PackItem packItem = new PackItem();
            // The preview item is the goods record with count 1, and its type comes from the goods
            // table looked up by gid.
            packItem.setData(goodsData.get("gid").getAsLong(), MyApp.daoSession.getGoodsDao().load(goodsData.get("gid").getAsLong()).getType(), 1L, null);
            item.setItem(packItem);

            // Shows chosen/remaining; both sides equal the remaining stock until update() redraws
            // the card.
            num.setText(obj.get("buy").getAsString() + "/" + obj.get("buy").getAsString());
            boolean soldOut = goodsData.get("has").getAsInt() == goodsData.get("num").getAsInt();
            buy.setText(soldOut ? "已售完" : "购买");

            JsonArray price = MyApp.daoSession.getShopDao().load(goodsData.get("id").getAsLong()).getPrice();
            // The label uses the 未达条件 colour when sold out or when the price conditions fail, and
            // white otherwise; update() repeats this rule.
            buy.setTextColor(soldOut ? AttrsUnit.GetAttrsColorInt("未达条件") : (AttrsUnit.CompareCondition(price) ? Color.WHITE : AttrsUnit.GetAttrsColorInt("未达条件")));

            sub.setOnClickListener(v -> {
                // Each handler reads the tag back through JSON and refetches the live entry by
                // dataIndex, so it sees has and num as they are after earlier purchases.
                JsonObject tag = MyApp.gson.fromJson(Unit.ToJsonElement(buy.getTag()), JsonObject.class);
                JsonObject entry = MyApp.playerData.getShopData().getGoods().get(tag.get("dataIndex").getAsInt()).getAsJsonObject();
                // This reduces to buy < 1, so a quantity of 0 is left alone. Otherwise the
                // quantity drops by one but never below 1: 3 becomes 2, and 1 stays 1.
                if ((tag.get("buy").getAsInt() - 1 + entry.get("has").getAsInt()) < entry.get("has").getAsInt())
                    return;
                tag.addProperty("buy", Math.max(tag.get("buy").getAsInt() - 1, 1));
                buy.setTag(tag);
                update();
            });
            add.setOnClickListener(v -> {
                JsonObject tag = MyApp.gson.fromJson(Unit.ToJsonElement(buy.getTag()), JsonObject.class);
                JsonObject entry = MyApp.playerData.getShopData().getGoods().get(tag.get("dataIndex").getAsInt()).getAsJsonObject();
                // Stops a step past the remaining stock: with num 5 and has 2, buy can rise to 3,
                // and a click at 3 returns because 3 + 2 + 1 > 5.
                if ((tag.get("buy").getAsInt() + entry.get("has").getAsInt() + 1) > entry.get("num").getAsInt())
                    return;
                tag.addProperty("buy", tag.get("buy").getAsInt() + 1);
                buy.setTag(tag);
                update();
            });
            buy.setOnClickListener(v -> {
                JsonObject tag = MyApp.gson.fromJson(Unit.ToJsonElement(buy.getTag()), JsonObject.class);
                JsonObject entry = MyApp.playerData.getShopData().getGoods().get(tag.get("dataIndex").getAsInt()).getAsJsonObject();
                // The entry is reread only after a successful purchase; buy resets to 0 if the
                // entry is now sold out and to 1 otherwise.
                if (ShopUnit.BuyGoods(activity, entry, tag.get("buy").getAsInt(), tag.get("dataIndex").getAsInt())) {
                    JsonObject newGoods = MyApp.playerData.getShopData().getGoods().get(tag.get("dataIndex").getAsInt()).getAsJsonObject();
                    tag.addProperty("buy", newGoods.get("has").getAsInt() == newGoods.get("num").getAsInt() ? 0 : 1);
                    buy.setTag(tag);
                    update();
                }
            });
            num.setOnClickListener(v -> {
                JsonObject tag = MyApp.gson.fromJson(Unit.ToJsonElement(buy.getTag()), JsonObject.class);
                JsonObject entry = MyApp.playerData.getShopData().getGoods().get(tag.get("dataIndex").getAsInt()).getAsJsonObject();
                // No dialog opens for a sold-out entry or one with a stock of a single unit.
                if (entry.get("has").getAsInt() == entry.get("num").getAsInt()) return;
                if (entry.get("num").getAsInt() == 1) return;
                int n = entry.get("num").getAsInt() - entry.get("has").getAsInt();
                // Opens a number dialog titled with the remaining maximum n and prefilled with the
                // current quantity, and passes n as its argument.
                AlterBuild.init(activity)
                        .setContentColor(Color.BLACK)
                        .setModel(AlterUnit.Model.Number)
                        .setTittleText("最大数量:" + n)
                        .setContentText(tag.get("buy").getAsString())
                        .setArgs(Unit.ToJsonElement(n))
                        .setOkListener(alter -> {
                            // The entered text is parsed and floored at 1, then stored in the tag
                            // before the card is redrawn.
                            tag.addProperty("buy",
                                    Math.max(1, Integer.parseInt(((EditText) alter)
                                            .getText()
                                            .toString())));
                            buy.setTag(tag);
                            update();
                        }).setCancelListener(() -> {
                        })
                        .build();
            });
        }
    }

    /**
     * Mirrors setGoodsItem for equipment, but each entry is a single item: the tag holds only
     * dataIndex, has is a boolean, and the card has no quantity controls.
     */
    private void setEquipItem() {
        for (LinearLayout linearLayout : equip) {
            linearLayout.removeAllViews();
        }
        JsonArray array = MyApp.playerData.getShopData().getEquip();
        for (int i = 0; i < array.size(); i++) {
            JsonObject goodsData = array.get(i).getAsJsonObject();
            ConstraintLayout child = activity.getLayoutInflater()
                    .inflate(R.layout.shop_lab, null)
                    .findViewById(R.id.shop_lab_main);
            equip[i % equip.length].addView(child);
            PackLab item = child.findViewById(R.id.shop_lab_item);
            TextView buy = child.findViewById(R.id.shop_lab_buy);
            JsonObject obj = new JsonObject();
            obj.addProperty("dataIndex", i);
            buy.setTag(obj);
            item.setPreview(true);
            // The card shows the PackItem stored in the entry's eq field instead of looking up a
            // goods record.
            item.setItem(MyApp.gson.fromJson(goodsData.get("eq"), PackItem.class));
            boolean soldOut = goodsData.get("has").getAsBoolean();
            buy.setText(soldOut ? "已购买" : "购买");

            JsonArray price = MyApp.daoSession.getShopDao().load(goodsData.get("id").getAsLong()).getPrice();
            buy.setTextColor(soldOut ? AttrsUnit.GetAttrsColorInt("未达条件") : (AttrsUnit.CompareCondition(price) ? Color.WHITE : AttrsUnit.GetAttrsColorInt("未达条件")));
            buy.setOnClickListener(v -> {
                JsonObject tag = MyApp.gson.fromJson(Unit.ToJsonElement(buy.getTag()), JsonObject.class);
                JsonObject entry = MyApp.playerData.getShopData().getEquip().get(tag.get("dataIndex").getAsInt()).getAsJsonObject();
                // On success update() runs, and it redraws only the goods cards and header; this
                // card keeps its label until setEquipItem rebuilds it.
                if (ShopUnit.BuyEquip(activity, entry, tag.get("dataIndex").getAsInt())) {
                    update();
                }
            });
        }
    }

    /**
     * Recomputes every goods card from its tag and the live entry, then the goods header. It must
     * follow setGoodsItem, because it casts each column child to a card and reads its tag.
     */
    private void update() {
        for (LinearLayout layout : goods) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                ConstraintLayout child = (ConstraintLayout) layout.getChildAt(i);
                TextView buy = child.findViewById(R.id.shop_lab_buy);
                TextView num = child.findViewById(R.id.shop_lab_num);
                LinearLayout costLayout = child.findViewById(R.id.shop_lab_layout);
                JsonObject tag = MyApp.gson.fromJson(Unit.ToJsonElement(buy.getTag()), JsonObject.class);
                JsonObject entry = MyApp.playerData.getShopData().getGoods().get(tag.get("dataIndex").getAsInt()).getAsJsonObject();

                // Quantity over remaining stock, for example 2/3 after one sub click on a fresh
                // card with 3 left.
                num.setText(tag.get("buy").getAsInt() + "/" +
                        (entry.get("num").getAsInt() - entry.get("has").getAsInt()));
                boolean soldOut = entry.get("has").getAsInt() == entry.get("num").getAsInt();
                JsonArray price = MyApp.daoSession.getShopDao().load(entry.get("id").getAsLong()).getPrice();
                buy.setText(soldOut ? "已售完" : "购买");
                buy.setTextColor(soldOut ? AttrsUnit.GetAttrsColorInt("未达条件") : (AttrsUnit.CompareCondition(price) ? Color.WHITE : AttrsUnit.GetAttrsColorInt("未达条件")));
                // Cost rows are built for the chosen quantity, so changing buy changes the amounts
                // shown. Each row reads name, current value / required value, and is white only
                // when the condition is met and the entry is not sold out.
                JsonArray array = AttrsUnit.GetConditionStrAll(price, tag.get("buy").getAsInt());
                costLayout.removeAllViews();
                for (int j = 0; j < array.size(); j++) {
                    JsonObject obj = array.get(j).getAsJsonObject();
                    costLayout.addView(createText(obj.get("name").getAsString() + obj.get("now").getAsString() + "/" + obj.get("co").getAsString(), obj.get("has").getAsBoolean() && (!soldOut)));
                }
            }
        }
        goodsCount.setText(ShopUnit.GetGoodsCountStr());
        goodsTime.setText(ShopUnit.GetGoodsUpdateTimeStr());
        // The manual refresh label takes the 未达条件 colour whenever the goods count text is empty,
        // and is white otherwise.
        goodsUpdate.setTextColor(goodsCount.getText().toString().equals("") ? AttrsUnit.GetAttrsColorInt("未达条件") : Color.WHITE);
    }

    /**
     * Builds one cost row: small centred text spanning the column width, white when met and in the
     * 未达条件 colour otherwise.
     */
    private TextView createText(String msg, boolean has) {
        TextView view = Unit.CreateText(Unit.SetInfoNoBr(msg, has ? "#ffffff" : AttrsUnit.GetAttrsColor("未达条件")), activity, Color.WHITE);
        view.setTextSize(8);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setVisibility(int visibility) {
        page.setVisibility(visibility);
        // Both the begin and the update callback call update(), so every refresh that ViewUnit
        // triggers redraws the goods cards and header.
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

    public void updateEquipAll() {
        // The rebuild runs as a task posted to MyApp.handler, not inside the caller. update() is
        // skipped while the page is hidden, so the new cards keep their initial texts until it
        // next runs.
        MyApp.handler.post(() -> {
            setEquipItem();
            if (page.getVisibility() == View.VISIBLE)
                update();
        });

    }

    public void updateGoodsAll() {
        // Same as updateEquipAll but for the goods columns; init hands this method to the manual
        // refresh.
        MyApp.handler.post(() -> {
            setGoodsItem();
            if (page.getVisibility() == View.VISIBLE)
                update();
        });
    }
}
