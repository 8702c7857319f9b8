/*
 * Holds one player's whole state as a mutable bean: base stats, elemental values, bonus fields,
 * timers and settings, plus references to nested objects and lists, each with a getter and setter.
 * Data comes in one of two ways. The all-arguments constructor copies each argument into the field
 * of the same name. Otherwise the no-argument constructor keeps the field defaults and setters
 * overwrite them one by one. No method validates, clamps or derives anything. Getters hand back
 * the stored references themselves, so lists, JSON objects and nested objects are shared with
 * callers, and changes made through them show up in this object.
 */
package com.example.bodymnq.database;

import com.example.bodymnq.ad.ADInfo;
import com.example.bodymnq.body.PlayerAppa;
import com.example.bodymnq.body.PlayerBody;
import com.example.bodymnq.body.PlayerEnvironment;
import com.example.bodymnq.body.PlayerVendingMachine;
import com.example.bodymnq.book.EquipmentBook;
import com.example.bodymnq.book.MonsterBook;
import com.example.bodymnq.data.SkillSaveData;
import com.example.bodymnq.planeat.PlayerPlaneAt;
import com.example.bodymnq.player.AutoSetting;
import com.example.bodymnq.player.MapData;
import com.example.bodymnq.player.MissionData;
import com.example.bodymnq.player.Money;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.player.PlayerEquipment;
import com.example.bodymnq.player.PlayerStatistics;
import com.example.bodymnq.shop.ShopData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores data and has no behaviour of its own. Every field except id and name is protected, so
 * subclasses can read and write them directly without going through the setters. The class
 * declares no equals, hashCode or toString.
 */
public class PlayerData {
    //基本信息
    private Long id;
    /**
     * id and name are the only private fields and the only ones with no initializer. A subclass
     * reaches them only through their accessors, and both are null after the no-argument
     * constructor.
     */
    private String name;
    /**
     * Starts as an empty JsonArray rather than null. Both the full constructor and setPla replace
     * it with whatever reference they receive, null included.
     */
    protected JsonArray pla = new JsonArray();
    protected double power = 0;
    protected double spirit = 0;
    protected double gold = 0;
    /**
     * A fresh object starts at level 1 with 0 exp. level is an int and exp is a double, so
     * comparing the two promotes level to double.
     */
    protected int level = 1;
    protected double exp = 0;
    //基础属性
    protected double health = 0;
    protected double magic = 0;
    protected double p_atk = 0;
    protected double m_atk = 0;
    /**
     * eva, crit, tech and luck are ints, while crit_hurt between them is a double. The class
     * accepts any value for these, negative or beyond 100, and never checks a range.
     */
    protected int eva = 0;              //闪避率
    protected int crit = 0;             //暴击率
    protected double crit_hurt = 0;       //暴击伤害
    protected int tech = 0;             //精通率
    protected double p_def = 0;           //物防
    protected double m_def = 0;           //灵防
    protected long speed = 1000;          //速度
    protected int luck = 0;             //幸运
    protected double combat = 0;          //战斗力
    //五行属性
    protected double at_g = 0;          //金
    /**
     * This and the other elemental doubles, from at_g through at_th (thirteen in all), each
     * default to 0 and are independent. Nothing in this class sums, scales or normalises them.
     */
    protected double at_t = 0;          //木
    protected double at_w = 0;          //水
    protected double at_f = 0;          //火
    protected double at_s = 0;          //土
    protected double at_d = 0;          //毒
    protected double at_h = 0;          //魂
    protected double at_b = 0;          //骨
    protected double at_c = 0;          //电
    protected double at_ti = 0;         //天命
    protected double at_sp = 0;         //神圣
    protected double at_wi = 0;         //武魂
    protected double at_th = 0;         //天魂
    //装备
    protected PlayerEquipment equip = new PlayerEquipment();
    //任务
    protected List<MissionData> mission = new ArrayList<>();
    //背包信息
    protected List<PackItem> pack = new ArrayList<>();
    //记录回血相关设置
    protected JsonObject recoverSetting = new JsonObject();
    //记录挂机相关设置
    protected JsonObject onHookSetting = new JsonObject();
    //在线时间
    protected long onLineTime = 0;
    //上次所在地图
    protected Long lastMap = 1L;
    //离开时间
    protected long leaveTime = -1;
    //额外加成
    protected double p_atk_add = 0;
    /**
     * Each *_add field sits beside its base stat instead of replacing it, and defaults to 0. This
     * class never adds a bonus to its base, so any caller that needs the effective value must
     * combine the two itself.
     */
    protected double m_atk_add = 0;
    protected double health_add = 0;
    protected double magic_add = 0;
    protected double p_def_add = 0;
    protected double m_def_add = 0;
    /**
     * speed is a long with a default of 1000, while speed_add is a double. So speed + speed_add
     * evaluates to a double and needs a cast to go back into speed. For example, 1000 + 50.5 gives
     * 1050.5, and (long) truncates that to 1050.
     */
    protected double speed_add = 0;
    //技能
    protected List<SkillSaveData> skill = new ArrayList<>();
    //命中率
    protected int hit = 10;
    //每秒回血回魔周转字段
    protected double r_health = 0;
    /**
     * Both per-second fields are doubles defaulting to 0, so they can hold fractional amounts that
     * an int field would lose.
     */
    protected double r_magic = 0;
    //角色数据统计数据库
    protected PlayerStatistics playerStatistics = new PlayerStatistics();
    //自动化设置表
    protected AutoSetting autoSetting = new AutoSetting();
    //背包格子上限
    protected int packMax = 50;
    //阿帕数据
    protected PlayerAppa appa = new PlayerAppa();
    //装修效果数据
    protected PlayerEnvironment environment = new PlayerEnvironment();
    /**
     * Like every nested object here, this one is created per instance by its initializer. Two
     * players built with the no-argument constructor therefore never share one.
     */
    protected PlayerVendingMachine vm = new PlayerVendingMachine();
    //角色点数数据
    protected PlayerBody playerBody = new PlayerBody();
    //次元数据
    protected PlayerPlaneAt planeAt = new PlayerPlaneAt();
    //怪物图鉴
    protected MonsterBook monsterBook = new MonsterBook();
    //AD收益数据
    protected ADInfo adInfo = new ADInfo();
    //装备图鉴
    protected EquipmentBook equipmentBook = new EquipmentBook();
    //连续签到次数
    protected long sign = 0;
    //最后登录时间
    protected String lastLoginDate = "";
    //商店数据表
    protected ShopData shopData = new ShopData();
    //元晶
    protected double yuanJing = 0;
    //三皇数据表
    protected MapData mapData = new MapData();
    //战令信息
    protected Money money = new Money();
/**
 * Takes one argument per field, in declaration order. Many neighbouring parameters share a type
 * (runs of doubles, ints and longs), so passing two of them in swapped order still compiles and
 * silently stores each value in the wrong field.
 */
public PlayerData(Long id, String name, JsonArray pla, double power,
        double spirit, double gold, int level, double exp, double health,
        double magic, double p_atk, double m_atk, int eva, int crit,
        double crit_hurt, int tech, double p_def, double m_def, long speed,
        int luck, double combat, double at_g, double at_t, double at_w,
        double at_f, double at_s, double at_d, double at_h, double at_b,
        double at_c, double at_ti, double at_sp, double at_wi, double at_th,
        PlayerEquipment equip, List<MissionData> mission, List<PackItem> pack,
        JsonObject recoverSetting, JsonObject onHookSetting, long onLineTime,
        Long lastMap, long leaveTime, double p_atk_add, double m_atk_add,
        double health_add, double magic_add, double p_def_add, double m_def_add,
        double speed_add, List<SkillSaveData> skill, int hit, double r_health,
        double r_magic, PlayerStatistics playerStatistics,
        AutoSetting autoSetting, int packMax, PlayerAppa appa,
        PlayerEnvironment environment, PlayerVendingMachine vm,
        PlayerBody playerBody, PlayerPlaneAt planeAt, MonsterBook monsterBook,
        ADInfo adInfo, EquipmentBook equipmentBook, long sign,
        String lastLoginDate, ShopData shopData, double yuanJing,
        MapData mapData, Money money) {
    // Field initializers run before this body, so every assignment below overwrites a default.
    // Passing null for a list, JSON value or nested object leaves that field null instead of the
    // empty default.
    this.id = id;
    this.name = name;
    // The JsonArray is stored by reference, not copied. Elements the caller adds to it later
    // appear through getPla.
    this.pla = pla;
    this.power = power;
    this.spirit = spirit;
    this.gold = gold;
    this.level = level;
    this.exp = exp;
    this.health = health;
    this.magic = magic;
    this.p_atk = p_atk;
    this.m_atk = m_atk;
    this.eva = eva;
    this.crit = crit;
    this.crit_hurt = crit_hurt;
    this.tech = tech;
    this.p_def = p_def;
    this.m_def = m_def;
    // Replaces the default of 1000 outright. Passing 0 here gives a speed of 0, not the default.
    this.speed = speed;
    this.luck = luck;
    this.combat = combat;
    this.at_g = at_g;
    this.at_t = at_t;
    this.at_w = at_w;
    this.at_f = at_f;
    this.at_s = at_s;
    this.at_d = at_d;
    this.at_h = at_h;
    this.at_b = at_b;
    this.at_c = at_c;
    this.at_ti = at_ti;
    this.at_sp = at_sp;
    this.at_wi = at_wi;
    this.at_th = at_th;
    // equip, mission and pack keep the caller's references. Later changes made through those
    // references appear through getEquip, getMission and getPack.
    this.equip = equip;
    this.mission = mission;
    this.pack = pack;
    this.recoverSetting = recoverSetting;
    this.onHookSetting = onHookSetting;
    this.onLineTime = onLineTime;
    // lastMap is a boxed Long and may be null if null is passed here. Code that unboxes it to a
    // long would then throw NullPointerException.
    this.lastMap = lastMap;
    // Overrides the default of -1. Once any value is passed here, the object no longer shows -1
    // unless the caller passes -1.
    this.leaveTime = leaveTime;
    this.p_atk_add = p_atk_add;
    this.m_atk_add = m_atk_add;
    this.health_add = health_add;
    this.magic_add = magic_add;
    this.p_def_add = p_def_add;
    this.m_def_add = m_def_add;
    this.speed_add = speed_add;
    this.skill = skill;
    this.hit = hit;
    this.r_health = r_health;
    this.r_magic = r_magic;
    this.playerStatistics = playerStatistics;
    this.autoSetting = autoSetting;
    // packMax is stored independently of pack. Nothing compares it with pack.size(), so a list
    // longer than packMax is kept as given.
    this.packMax = packMax;
    this.appa = appa;
    this.environment = environment;
    this.vm = vm;
    this.playerBody = playerBody;
    this.planeAt = planeAt;
    this.monsterBook = monsterBook;
    this.adInfo = adInfo;
    this.equipmentBook = equipmentBook;
    this.sign = sign;
    this.lastLoginDate = lastLoginDate;
    this.shopData = shopData;
    this.yuanJing = yuanJing;
    this.mapData = mapData;
    this.money = money;
}
/**
 * Keeps every initializer default. The object starts at level 1, speed 1000, hit 10, packMax 50,
 * lastMap 1 and leaveTime -1, with empty lists and JSON values and a fresh instance of each nested
 * object. id and name stay null.
 */
public PlayerData() {
}

    /**
     * Returns the boxed id, which is null until setId or the full constructor stores one.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored JsonArray itself, so adding to or removing from the result changes this
     * player's data.
     */
    public JsonArray getPla() {
        return pla;
    }

    public void setPla(JsonArray pla) {
        this.pla = pla;
    }

    public double getPower() {
        return power;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public double getSpirit() {
        return spirit;
    }

    public void setSpirit(double spirit) {
        this.spirit = spirit;
    }

    public double getGold() {
        return gold;
    }

    public void setGold(double gold) {
        this.gold = gold;
    }

    /**
     * Defaults to 1, not 0, and setLevel stores any int without checking it.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getExp() {
        return exp;
    }

    public void setExp(double exp) {
        this.exp = exp;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        this.health = health;
    }

    public double getMagic() {
        return magic;
    }

    public void setMagic(double magic) {
        this.magic = magic;
    }

    public double getP_atk() {
        return p_atk;
    }

    public void setP_atk(double p_atk) {
        this.p_atk = p_atk;
    }

    public double getM_atk() {
        return m_atk;
    }

    public void setM_atk(double m_atk) {
        this.m_atk = m_atk;
    }

    public int getEva() {
        return eva;
    }

    public void setEva(int eva) {
        this.eva = eva;
    }

    public int getCrit() {
        return crit;
    }

    public void setCrit(int crit) {
        this.crit = crit;
    }

    public double getCrit_hurt() {
        return crit_hurt;
    }

    public void setCrit_hurt(double crit_hurt) {
        this.crit_hurt = crit_hurt;
    }

    public int getTech() {
        return tech;
    }

    public void setTech(int tech) {
        this.tech = tech;
    }

    public double getP_def() {
        return p_def;
    }

    public void setP_def(double p_def) {
        this.p_def = p_def;
    }

    public double getM_def() {
        return m_def;
    }

    public void setM_def(double m_def) {
        this.m_def = m_def;
    }

    /**
     * Returns the base value only, without speed_add. The default is 1000 when nothing has set it.
     */
    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public int getLuck() {
        return luck;
    }

    public void setLuck(int luck) {
        this.luck = luck;
    }

    public double getCombat() {
        return combat;
    }

    public void setCombat(double combat) {
        this.combat = combat;
    }

    public double getAt_g() {
        return at_g;
    }

    public void setAt_g(double at_g) {
        this.at_g = at_g;
    }

    public double getAt_t() {
        return at_t;
    }

    public void setAt_t(double at_t) {
        this.at_t = at_t;
    }

    public double getAt_w() {
        return at_w;
    }

    public void setAt_w(double at_w) {
        this.at_w = at_w;
    }

    public double getAt_f() {
        return at_f;
    }

    public void setAt_f(double at_f) {
        this.at_f = at_f;
    }

    public double getAt_s() {
        return at_s;
    }

    public void setAt_s(double at_s) {
        this.at_s = at_s;
    }

    public double getAt_d() {
        return at_d;
    }

    public void setAt_d(double at_d) {
        this.at_d = at_d;
    }

    public double getAt_h() {
        return at_h;
    }

    public void setAt_h(double at_h) {
        this.at_h = at_h;
    }

    public double getAt_b() {
        return at_b;
    }

    public void setAt_b(double at_b) {
        this.at_b = at_b;
    }

    public double getAt_c() {
        return at_c;
    }

    public void setAt_c(double at_c) {
        this.at_c = at_c;
    }

    public double getAt_ti() {
        return at_ti;
    }

    public void setAt_ti(double at_ti) {
        this.at_ti = at_ti;
    }

    public double getAt_sp() {
        return at_sp;
    }

    public void setAt_sp(double at_sp) {
        this.at_sp = at_sp;
    }

    public double getAt_wi() {
        return at_wi;
    }

    public void setAt_wi(double at_wi) {
        this.at_wi = at_wi;
    }

    public double getAt_th() {
        return at_th;
    }

    public void setAt_th(double at_th) {
        this.at_th = at_th;
    }

    public PlayerEquipment getEquip() {
        return equip;
    }

    public void setEquip(PlayerEquipment equip) {
        this.equip = equip;
    }

    public List<MissionData> getMission() {
        return mission;
    }

    public void setMission(List<MissionData> mission) {
        this.mission = mission;
    }

    /**
     * Returns the live list, so adding an item through the result changes this player's pack
     * directly, with no check against packMax.
     */
    public List<PackItem> getPack() {
        return pack;
    }

    /**
     * Replaces the list reference. Later edits to the caller's list also show up here, and null is
     * stored as given.
     */
    public void setPack(List<PackItem> pack) {
        this.pack = pack;
    }

    public JsonObject getRecoverSetting() {
        return recoverSetting;
    }

    public void setRecoverSetting(JsonObject recoverSetting) {
        this.recoverSetting = recoverSetting;
    }

    public JsonObject getOnHookSetting() {
        return onHookSetting;
    }

    public void setOnHookSetting(JsonObject onHookSetting) {
        this.onHookSetting = onHookSetting;
    }

    public long getOnLineTime() {
        return onLineTime;
    }

    public void setOnLineTime(long onLineTime) {
        this.onLineTime = onLineTime;
    }

    /**
     * May return null if null was stored. Assigning the result to a long unboxes it and would
     * throw NullPointerException in that case.
     */
    public Long getLastMap() {
        return lastMap;
    }

    public void setLastMap(Long lastMap) {
        this.lastMap = lastMap;
    }

    /**
     * Returns -1 until a value is stored, since that is the field's initializer.
     */
    public long getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = leaveTime;
    }

    public double getP_atk_add() {
        return p_atk_add;
    }

    public void setP_atk_add(double p_atk_add) {
        this.p_atk_add = p_atk_add;
    }

    public double getM_atk_add() {
        return m_atk_add;
    }

    public void setM_atk_add(double m_atk_add) {
        this.m_atk_add = m_atk_add;
    }

    public double getHealth_add() {
        return health_add;
    }

    public void setHealth_add(double health_add) {
        this.health_add = health_add;
    }

    public double getMagic_add() {
        return magic_add;
    }

    public void setMagic_add(double magic_add) {
        this.magic_add = magic_add;
    }

    public double getP_def_add() {
        return p_def_add;
    }

    public void setP_def_add(double p_def_add) {
        this.p_def_add = p_def_add;
    }

    public double getM_def_add() {
        return m_def_add;
    }

    public void setM_def_add(double m_def_add) {
        this.m_def_add = m_def_add;
    }

    public double getSpeed_add() {
        return speed_add;
    }

    public void setSpeed_add(double speed_add) {
        this.speed_add = speed_add;
    }

    public List<SkillSaveData> getSkill() {
        return skill;
    }

    public void setSkill(List<SkillSaveData> skill) {
        this.skill = skill;
    }

    /**
     * Defaults to 10 rather than 0. It is the only rate-like int field with a nonzero default.
     */
    public int getHit() {
        return hit;
    }

    public void setHit(int hit) {
        this.hit = hit;
    }

    public double getR_health() {
        return r_health;
    }

    public void setR_health(double r_health) {
        this.r_health = r_health;
    }

    public double getR_magic() {
        return r_magic;
    }

    public void setR_magic(double r_magic) {
        this.r_magic = r_magic;
    }

    public PlayerStatistics getPlayerStatistics() {
        return playerStatistics;
    }

    public void setPlayerStatistics(PlayerStatistics playerStatistics) {
        this.playerStatistics = playerStatistics;
    }

    public AutoSetting getAutoSetting() {
        return autoSetting;
    }

    public void setAutoSetting(AutoSetting autoSetting) {
        this.autoSetting = autoSetting;
    }

    /**
     * Returns 50 unless changed. The value is independent of how many items getPack currently
     * holds.
     */
    public int getPackMax() {
        return packMax;
    }

    public void setPackMax(int packMax) {
        this.packMax = packMax;
    }

    public PlayerAppa getAppa() {
        return appa;
    }

    public void setAppa(PlayerAppa appa) {
        this.appa = appa;
    }

    public PlayerEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(PlayerEnvironment environment) {
        this.environment = environment;
    }

    public PlayerVendingMachine getVm() {
        return vm;
    }

    public void setVm(PlayerVendingMachine vm) {
        this.vm = vm;
    }

    public PlayerBody getPlayerBody() {
        return playerBody;
    }

    public void setPlayerBody(PlayerBody playerBody) {
        this.playerBody = playerBody;
    }

    public PlayerPlaneAt getPlaneAt() {
        return planeAt;
    }

    public void setPlaneAt(PlayerPlaneAt planeAt) {
        this.planeAt = planeAt;
    }

    public MonsterBook getMonsterBook() {
        return monsterBook;
    }

    public void setMonsterBook(MonsterBook monsterBook) {
        this.monsterBook = monsterBook;
    }

    public ADInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(ADInfo adInfo) {
        this.adInfo = adInfo;
    }

    public EquipmentBook getEquipmentBook() {
        return equipmentBook;
    }

    public void setEquipmentBook(EquipmentBook equipmentBook) {
        this.equipmentBook = equipmentBook;
    }

    public long getSign() {
        return sign;
    }

    public void setSign(long sign) {
        this.sign = sign;
    }

    /**
     * Returns whatever string was last stored. The default is non-null, so null appears only after
     * null is passed to the setter or the constructor.
     */
    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public ShopData getShopData() {
        return shopData;
    }

    public void setShopData(ShopData shopData) {
        this.shopData = shopData;
    }

    /**
     * Held as a double like gold, so amounts here follow floating-point arithmetic rather than
     * exact integer counting.
     */
    public double getYuanJing() {
        return yuanJing;
    }

    public void setYuanJing(double yuanJing) {
        this.yuanJing = yuanJing;
    }

    public MapData getMapData() {
        return mapData;
    }

    public void setMapData(MapData mapData) {
        this.mapData = mapData;
    }

    /**
     * Returns the stored Money object itself, so changes made through it persist on this player
     * without calling setMoney.
     */
    public Money getMoney() {
        return money;
    }

    /**
     * Replaces the reference outright. The earlier Money object is no longer reachable from this
     * player, and null is accepted.
     */
    public void setMoney(Money money) {
        this.money = money;
    }
}
