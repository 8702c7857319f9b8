/*
 * A greenDAO entity with one String per content table version plus the app's own, each mapped to a
 * column of its table. The full constructor takes every value in field order, and plain getters
 * and setters expose them one by one. Every field is null until set or loaded, so adding a table
 * version means adding a field, a constructor argument and an accessor pair together.
 */
package com.example.bodymnq.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One row (id 1) holding the content version of the app and of every table in DataHelper.Tables, as the server sends them.
 */
@Entity
public class App {
    /**
     * A Long, so it can be null before the row is stored.
     */
    @Id
    private Long id;
    /**
     * Version of the app itself; the fields after it each match one content table.
     */
    private String app_v;
    private String monster_v;
    private String map_v;
    private String equipment_v;
    private String goods_v;
    private String suit_v;
    private String effect_v;
    private String skill_v;
    private String mission_v;
    private String attr_convert_v;
    private String plane_at_v;
    private String appa_v;
    private String environment_v;
    private String vm_v;
    private String body_v;
    private String text_v;
    private String sign_v;
    private String color_v;
    private String slot_v;
    private String syn_v;
    private String shop_v;
    /**
     * Argument order must match the field order, since callers pass all 22 values by position.
     */
    public App(Long id, String app_v, String monster_v, String map_v, String equipment_v, String goods_v, String suit_v, String effect_v, String skill_v, String mission_v, String attr_convert_v, String plane_at_v, String appa_v, String environment_v, String vm_v, String body_v, String text_v, String sign_v, String color_v, String slot_v, String syn_v, String shop_v) {
        this.id = id;
        this.app_v = app_v;
        this.monster_v = monster_v;
        this.map_v = map_v;
        this.equipment_v = equipment_v;
        this.goods_v = goods_v;
        this.suit_v = suit_v;
        this.effect_v = effect_v;
        this.skill_v = skill_v;
        this.mission_v = mission_v;
        this.attr_convert_v = attr_convert_v;
        this.plane_at_v = plane_at_v;
        this.appa_v = appa_v;
        this.environment_v = environment_v;
        this.vm_v = vm_v;
        this.body_v = body_v;
        this.text_v = text_v;
        this.sign_v = sign_v;
        this.color_v = color_v;
        this.slot_v = slot_v;
        this.syn_v = syn_v;
        this.shop_v = shop_v;
    }
    /**
     * Leaves every field null, for code that fills the row through setters.
     */
    public App() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    /**
     * Plain accessors follow; none converts or checks the value, so a missing version comes back
     * as null.
     */
    public String getApp_v() {
        return this.app_v;
    }
    /**
     * Setters change only this object; the stored row changes once the entity is written back
     * through its DAO.
     */
    public void setApp_v(String app_v) {
        this.app_v = app_v;
    }
    public String getMonster_v() {
        return this.monster_v;
    }
    public void setMonster_v(String monster_v) {
        this.monster_v = monster_v;
    }
    public String getMap_v() {
        return this.map_v;
    }
    public void setMap_v(String map_v) {
        this.map_v = map_v;
    }
    public String getEquipment_v() {
        return this.equipment_v;
    }
    public void setEquipment_v(String equipment_v) {
        this.equipment_v = equipment_v;
    }
    public String getGoods_v() {
        return this.goods_v;
    }
    public void setGoods_v(String goods_v) {
        this.goods_v = goods_v;
    }
    public String getSuit_v() {
        return this.suit_v;
    }
    public void setSuit_v(String suit_v) {
        this.suit_v = suit_v;
    }
    public String getEffect_v() {
        return this.effect_v;
    }
    public void setEffect_v(String effect_v) {
        this.effect_v = effect_v;
    }
    public String getSkill_v() {
        return this.skill_v;
    }
    public void setSkill_v(String skill_v) {
        this.skill_v = skill_v;
    }
    public String getMission_v() {
        return this.mission_v;
    }
    public void setMission_v(String mission_v) {
        this.mission_v = mission_v;
    }
    public String getAttr_convert_v() {
        return this.attr_convert_v;
    }
    public void setAttr_convert_v(String attr_convert_v) {
        this.attr_convert_v = attr_convert_v;
    }
    public String getPlane_at_v() {
        return this.plane_at_v;
    }
    public void setPlane_at_v(String plane_at_v) {
        this.plane_at_v = plane_at_v;
    }
    public String getAppa_v() {
        return this.appa_v;
    }
    public void setAppa_v(String appa_v) {
        this.appa_v = appa_v;
    }
    public String getEnvironment_v() {
        return this.environment_v;
    }
    public void setEnvironment_v(String environment_v) {
        this.environment_v = environment_v;
    }
    public String getVm_v() {
        return this.vm_v;
    }
    public void setVm_v(String vm_v) {
        this.vm_v = vm_v;
    }
    public String getBody_v() {
        return this.body_v;
    }
    public void setBody_v(String body_v) {
        this.body_v = body_v;
    }
    public String getText_v() {
        return this.text_v;
    }
    public void setText_v(String text_v) {
        this.text_v = text_v;
    }
    public String getSign_v() {
        return this.sign_v;
    }
    public void setSign_v(String sign_v) {
        this.sign_v = sign_v;
    }
    public String getColor_v() {
        return this.color_v;
    }
    public void setColor_v(String color_v) {
        this.color_v = color_v;
    }
    public String getSlot_v() {
        return this.slot_v;
    }
    public void setSlot_v(String slot_v) {
        this.slot_v = slot_v;
    }
    public String getSyn_v() {
        return this.syn_v;
    }
    public void setSyn_v(String syn_v) {
        this.syn_v = syn_v;
    }
    public String getShop_v() {
        return this.shop_v;
    }
    public void setShop_v(String shop_v) {
        this.shop_v = shop_v;
    }
}
