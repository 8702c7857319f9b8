/*
 * Holds the player's worn equipment in six fixed positions and a slot upgrade level per equipment
 * type. Equipment types map to positions through getPositionIndex and getIndex; one type has two
 * positions, 3 and 4, tracked by lastRing, and types not named map to 0. Wearing moves an item
 * from the pack into a position, and taking it off calls EquipmentUnit.WearOrTake and puts it back
 * in the pack. Slot levels start at 0 and index into the condition and pro arrays of the slot
 * record loaded from the slot DAO by type.
 */
package com.example.bodymnq.player;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

public class PlayerEquipment {

    /**
     * Always holds six entries, with null marking an empty position; the list index is the
     * position.
     */
    private final List<PackItem> equipments = new ArrayList<>();
    private final JsonArray slot;
    /**
     * The position, 3 or 4, that the two-position type will fill next.
     */
    private int lastRing;

    /**
     * 装备
     */
    public PlayerEquipment() {
        slot = new JsonArray();
        //初始化装备栏
        for (int i = 0; i < 6; i++) {
            equipments.add(null);
        }
        //初始化插槽
        for (int i = 0; i < AttrsUnit.EquipmentType.length; i++) {
            slot.add(0);
        }
        lastRing = 3;
    }

    /**
     * True when any position of the type is occupied.
     */
    public boolean has(int type) {
        for (int i : getPositionIndex(type)) {
            if (equipments.get(i) != null) {
                return true;
            }
        }
        return false;
    }

    public boolean hasIn(int index) {
        return equipments.get(index) != null;
    }

    /**
     * For the two-position type, returns the first empty position of 3 and 4 and stores it in
     * lastRing. When both are full, it returns the previous lastRing, so that item is the one
     * replaced.
     */
    public int getIndex(int type) {
        switch (AttrsUnit.EquipmentType[type]) {
            case "\u5e3d\u5b50":
                return 2;
            case "\u8863\u670d":
                return 1;
            case "\u6212\u6307": {
                for (int p : getPositionIndex(type)) {
                    if (equipments.get(p) == null) {
                        lastRing = p;
                        break;
                    }
                }
                return lastRing;
            }
            case "\u978b\u5b50":
                return 5;
        }
        return 0;
    }

    public int[] getPositionIndex(int type) {
        switch (AttrsUnit.EquipmentType[type]) {
            case "\u5e3d\u5b50":
                return new int[]{2};
            case "\u8863\u670d":
                return new int[]{1};
            case "\u6212\u6307":
                return new int[]{3, 4};
            case "\u978b\u5b50":
                return new int[]{5};
        }
        return new int[]{0};
    }

    public void wearEquip(PackItem equip, int index) {
        // For 3 or 4 the item goes to lastRing rather than index, and lastRing flips to the other
        // position. For example, with lastRing 3, one wear fills 3 and sets 4, and the next fills
        // 4 and sets 3.
        if (index == 3 || index == 4) {
            equipments.set(lastRing, equip);
            lastRing = index == 3 ? 4 : 3;
        } else {
            equipments.set(index, equip);
        }
        MyApp.playerData.getPack().remove(equip);
    }

    public void takeEquip(int index) {
        // WearOrTake runs before the item leaves the position; the entry is then added to the pack
        // and the position cleared.
        EquipmentUnit.WearOrTake(equipments.get(index));
        MyApp.playerData.getPack().add(equipments.get(index));
        equipments.set(index, null);
    }

    /**
     * Matches by key and clears only the first match. The item goes to the pack even when no
     * position held it.
     */
    public void takeEquip(PackItem item) {
        EquipmentUnit.WearOrTake(item);
        for (int i = 0; i < equipments.size(); i++) {
            if (equipments.get(i) != null && equipments.get(i).getKey().equals(item.getKey())) {
                equipments.set(i, null);
                break;
            }
        }
        MyApp.playerData.getPack().add(item);
    }

    public List<PackItem> getEquipments() {
        return equipments;
    }

    public PackItem getEquipment(int index) {
        return equipments.get(index);
    }

    /**
     * Clears the position without returning the item to the pack.
     */
    public void disappear(int index) {
        equipments.set(index, null);
    }

    public void setEquip(int index, PackItem item) {
        equipments.set(index, item);
    }

    /**
     * 是否穿着
     *
     * @param key key
     * @return boolean
     */
    public boolean CheckIsWear(String key) {
        for (PackItem item : equipments) {
            if (item != null) {
                if (item.getKey().equals(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 传奇装备同套数量
     *
     * @param id id
     * @return int
     */
    public int GetSuitNum(Long id) {
        int count = 0;
        for (PackItem item : equipments) {
            if (item != null) {
                if (item.getEquipmentData().getStrength() == AttrsUnit.EquipmentStrengthStr.length - 1) {
                    if (id.equals(MyApp.daoSession.getEquipmentDao().load(item.getId()).getSuitId())) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Returns -1 when no worn item has the same key.
     */
    public int GetEquipIndex(PackItem item) {
        for (int i = 0; i < equipments.size(); i++) {
            if (equipments.get(i) != null && equipments.get(i).getKey().equals(item.getKey())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取插槽位置为type的当前位置
     *
     * @param type type
     * @return int
     */
    public int GetSlot(int type) {
        return slot.get(type).getAsInt();
    }

    /**
     * No upper bound is checked here; SlotIsMax compares the level against the pro array length.
     */
    public void RaiseSlot(int type) {
        slot.set(type, Unit.ToJsonElement(GetSlot(type) + 1));
    }

    /**
     * 插槽条件 key,type,num
     *
     * @param type type
     * @return JsonArray
     */
    public JsonArray GetSlotCondition(int type) {
        return MyApp.daoSession.getSlotDao().load((long) type).getCondition().get(GetSlot(type)).getAsJsonArray();
    }

    /**
     * At max the level equals the pro length, so GetSlotPro has no entry at that level and is
     * readable only below max.
     */
    public boolean SlotIsMax(int type) {
        return GetSlot(type) == MyApp.daoSession.getSlotDao().load((long) type).getPro().size();
    }

    public int GetSlotPro(int type) {
        return MyApp.daoSession.getSlotDao().load((long) type).getPro().get(GetSlot(type)).getAsInt();
    }

    public String GetSlotProStr(int type) {
        // The stored value is divided by 100; for example, 2550 gives 25.5. That is passed through
        // Unit.RemoveLastZero with 2 and followed by a percent sign.
        float p = (float) GetSlotPro(type) / 100;
        return String.format("\u6210\u529f\u7387:%s%s", Unit.RemoveLastZero(p + "", 2), "%");
    }

    /**
     * 可强化的装备
     *
     * @param type type
     * @return List
     */
    public List<PackItem> GetForgeEquip(int type) {
        // Collects the items worn in the type's positions, skipping empty positions; the list can
        // be empty.
        int[] positions = getPositionIndex(type);
        List<PackItem> packItemList = new ArrayList<>();
        for (int s : positions) {
            if (equipments.get(s) != null) {
                packItemList.add(equipments.get(s));
            }
        }
        return packItemList;
    }

}
