/*
 * Holds one player's automation options as plain fields with default values, each read and written
 * through a get/set pair with no checks or side effects. The constructor is the only code here
 * that derives a value: it sizes equipmentRecover to one false flag per entry in
 * AttrsUnit.EquipmentStrengthStr. The static name array lists eighteen keys, and for each key the
 * class has a get and a set method named "get" or "set" plus that key.
 */
package com.example.bodymnq.player;

import com.example.bodymnq.attrs.AttrsUnit;
import com.google.gson.JsonArray;

public class AutoSetting {
    private boolean autoFinishMission = false;
    private boolean autoHandMissionEquipment = false;
    private int autoHandMissionEquipmentMax = 0;
    private boolean autoHandMissionGold = false;
    private boolean autoHandMissionGoods = false;
    /**
     * One boolean per equipment strength tier, in the order of AttrsUnit.EquipmentStrengthStr;
     * only the constructor sizes it, so an array passed to setEquipmentRecover need not have the
     * same length.
     */
    private JsonArray equipmentRecover = new JsonArray();
    private boolean autoLevel = true;
    private Long healthRecover = -1L;
    private int healthRecoverPro = 60;
    private boolean healthAuto = false;
    private Long magicRecover = -1L;
    private int magicRecoverPro = 60;
    private boolean magicAuto = false;
    private boolean skillAutoRecover = false;
    private boolean energyAutoConvert = false;
    /**
     * BossMax and MonstersMax are upper bounds paired with boss and monsters, whose defaults are 1
     * and 8; the setters store any int, so callers must keep these limits.
     */
    public static final int BossMax = 3;
    private int boss = 1;
    /**
     * Key order differs from field order, and the array is static and mutable, so a change through
     * setName or a direct write affects every instance at once.
     */
    public static String[] name = new String[]{"AutoFinishMission", "EquipmentRecover", "AutoLevel", "HealthRecover", "HealthRecoverPro", "HealthAuto", "MagicRecover", "MagicRecoverPro", "MagicAuto", "AutoHandMissionEquipment", "AutoHandMissionGold", "AutoHandMissionGoods", "AutoHandMissionEquipmentMax", "SkillAutoRecover", "EnergyAutoConvert", "Boss", "Monsters", "MonsterStrength"};
    public static final int MonstersMax = 20;
    private int monsters = 8;
    private int monsterStrength = 2;

    /**
     * Only the number of labels matters here, not their text: five labels would give
     * [false,false,false,false,false].
     */
    public AutoSetting() {
        for (String ignored : AttrsUnit.EquipmentStrengthStr)
            equipmentRecover.add(false);
    }

    public void setAutoFinishMission(boolean autoFinishMission) {
        this.autoFinishMission = autoFinishMission;
    }

    /**
     * Stores the passed reference rather than a copy, so later edits to that array show up in this
     * setting.
     */
    public void setEquipmentRecover(JsonArray equipmentRecover) {
        this.equipmentRecover = equipmentRecover;
    }

    public void setHealthAuto(boolean healthAuto) {
        this.healthAuto = healthAuto;
    }

    public void setHealthRecover(Long healthRecover) {
        this.healthRecover = healthRecover;
    }

    public void setHealthRecoverPro(int healthRecoverPro) {
        this.healthRecoverPro = healthRecoverPro;
    }

    public void setMagicAuto(boolean magicAuto) {
        this.magicAuto = magicAuto;
    }

    public void setMagicRecover(Long magicRecover) {
        this.magicRecover = magicRecover;
    }

    public void setMagicRecoverPro(int magicRecoverPro) {
        this.magicRecoverPro = magicRecoverPro;
    }

    public void setAutoHandMissionEquipment(boolean autoHandMissionEquipment) {
        this.autoHandMissionEquipment = autoHandMissionEquipment;
    }

    public void setAutoHandMissionGoods(boolean autoHandMissionGoods) {
        this.autoHandMissionGoods = autoHandMissionGoods;
    }

    public void setAutoLevel(boolean autoLevel) {
        this.autoLevel = autoLevel;
    }

    public void setAutoHandMissionGold(boolean autoHandMissionGold) {
        this.autoHandMissionGold = autoHandMissionGold;
    }

    public void setAutoHandMissionEquipmentMax(int autoHandMissionEquipmentMax) {
        this.autoHandMissionEquipmentMax = autoHandMissionEquipmentMax;
    }

    public void setSkillAutoRecover(boolean skillAutoRecover) {
        this.skillAutoRecover = skillAutoRecover;
    }

    public void setEnergyAutoConvert(boolean energyAutoConvert) {
        this.energyAutoConvert = energyAutoConvert;
    }

    public void setBoss(int boss) {
        this.boss = boss;
    }

    /**
     * Static, so it swaps the shared key list for all instances, not just this one.
     */
    public static void setName(String[] name) {
        AutoSetting.name = name;
    }

    public void setMonsters(int monsters) {
        this.monsters = monsters;
    }

    public void setMonsterStrength(int monsterStrength) {
        this.monsterStrength = monsterStrength;
    }

    /**
     * Returns the live array, not a copy, so a caller that sets an element changes this setting
     * directly.
     */
    public JsonArray getEquipmentRecover() {
        return equipmentRecover;
    }

    public boolean getAutoFinishMission() {
        return autoFinishMission;
    }

    public boolean getAutoLevel() {
        return autoLevel;
    }

    public Long getHealthRecover() {
        return healthRecover;
    }

    public Long getMagicRecover() {
        return magicRecover;
    }

    public int getHealthRecoverPro() {
        return healthRecoverPro;
    }

    public int getMagicRecoverPro() {
        return magicRecoverPro;
    }

    public boolean getHealthAuto() {
        return healthAuto;
    }

    public boolean getMagicAuto() {
        return magicAuto;
    }

    public boolean getAutoHandMissionGold() {
        return autoHandMissionGold;
    }

    public boolean getAutoHandMissionEquipment() {
        return autoHandMissionEquipment;
    }

    public boolean getAutoHandMissionGoods() {
        return autoHandMissionGoods;
    }

    public int getAutoHandMissionEquipmentMax() {
        return autoHandMissionEquipmentMax;
    }

    public boolean getSkillAutoRecover() {
        return skillAutoRecover;
    }

    public boolean getEnergyAutoConvert() {
        return energyAutoConvert;
    }

    public int getBoss() {
        return boss;
    }

    public int getMonsters() {
        return monsters;
    }

    public int getMonsterStrength() {
        return monsterStrength;
    }
}
