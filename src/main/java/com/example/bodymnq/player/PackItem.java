/*
 * Represents one pack entry: a catalog id, a type index into AttrsUnit.GoodsType, a count,
 * optional equipment data, a lock flag and a key. setData fills these and derives key through
 * Unit.GetMD5 from the id, type, count and the equipment data's string form. Later changes to the
 * count do not alter the key. Names, suit data and conditions are not stored; each call loads them
 * from the equipment or goods DAO by id.
 */
package com.example.bodymnq.player;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.google.gson.JsonArray;

public class PackItem {
    /**
     * id
     */
    private Long id;
    /**
     * 物品数量
     */
    private long num = 1;
    /**
     * 装备
     */
    private EquipmentData equipmentData;
    /**
     * 物品类型
     */
    private int type;
    /**
     * 独有key
     */
    private String key;

    private boolean lock = false;

    public void setData(Long id, int type, long num, EquipmentData equipmentData) {
        this.type = type;
        this.num = num;
        this.equipmentData = equipmentData;
        this.id = id;
        // id must be non-null here. Entries built from equal id, type, count and equipment string
        // get the same key, and PlayerEquipment identifies worn items by this key.
        key = Unit.GetMD5(id.toString() + type + num + this.equipmentData);
    }

    public Long getId() {
        return id;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void add(long n) {
        num += n;
    }

    /**
     * Clamps at zero; for example, num 3 with sub(5) gives 0.
     */
    public void sub(long n) {
        num -= n;
        if (num <= 0) {
            num = 0;
        }
    }

    public int getType() {
        return type;
    }

    public EquipmentData getEquipmentData() {
        return equipmentData;
    }

    public String getKey() {
        return key;
    }

    public Long getSuitId() {
        return MyApp.daoSession.getEquipmentDao().load(id).getSuitId();
    }

    public String getSuitName() {
        return MyApp.daoSession.getEquipmentDao().load(id).getSuitName();
    }

    /**
     * The goods type decides which DAO holds the name: the equipment DAO for the tested type, the
     * goods DAO otherwise.
     */
    public String getName() {
        if (AttrsUnit.GoodsType[type].equals("\u88c5\u5907")) {
            return MyApp.daoSession.getEquipmentDao().load(id).getName();
        } else {
            return MyApp.daoSession.getGoodsDao().load(id).getName();
        }
    }

    public JsonArray getEquipCondition() {
        return MyApp.daoSession.getEquipmentDao().load(id).getCondition();
    }

    public boolean getLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    /**
     * 获取装备的境界pla
     *
     * @return JsonArray
     */
    public JsonArray getEquipPla() {
        JsonArray con = getEquipCondition();
        JsonArray pla = new JsonArray();
        for (int i = 0; i < con.size(); i++) {
            JsonArray c = con.get(i).getAsJsonArray();
            if (AttrsUnit.Attrs[c.get(0).getAsInt()].equals("\u5883\u754c")) {
                pla = c.get(1).getAsJsonArray();
            }
        }
        if (pla.size() == 0) {
            pla.add(0);
            pla.add(0);
        }
        return pla;
    }

    /**
     * 获取装备等级
     *
     * @return int
     */
    public int getEquipLevel() {
        // Returns element 1 of the first matching condition, or 0 when none matches.
        JsonArray con = getEquipCondition();
        for (int i = 0; i < con.size(); i++) {
            JsonArray c = con.get(i).getAsJsonArray();
            if (AttrsUnit.Attrs[c.get(0).getAsInt()].equals("\u7b49\u7ea7")) {
                return c.get(1).getAsInt();
            }
        }
        return 0;
    }
}
