/*
 * Maps PlayerData objects to and from rows of the PLAYER_DATA SQLite table through the greenDAO
 * AbstractDao base class. Seventy columns hold the player's numeric stats directly. Each complex
 * member, such as equipment, missions, pack items, skills and the various settings, is stored as
 * text produced by its own converter field. The base class calls bindValues when it writes a row,
 * readKey and readEntity when it reads one, and updateKeyAfterInsert after an insert so the entity
 * picks up its new row id. Column position is the shared contract here: the Properties ordinals,
 * the CREATE TABLE column order, the 1-based bind indices and the 0-based cursor offsets all
 * describe one layout and must change together.
 */
package com.example.bodymnq.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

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

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long and maps to the _id column. A null id means the entity has no row yet; once
 * the entity is inserted or loaded, the id holds the row's key.
 */
public class PlayerDataDao extends AbstractDao<PlayerData, Long> {

    /**
     * Keep this equal to the quoted table name in createTable and dropTable, because those methods
     * write the name literally and do not read this constant.
     */
    public static final String TABLENAME = "PLAYER_DATA";

    /**
     * Each converter turns one entity member into the string bound to its TEXT column, and turns
     * that string back on read. These are instance fields shared by both bindValues overloads and
     * both readEntity methods, so a column is always written and read through the same converter
     * object.
     */
    private final PropertyConvert.ToJsonArray plaConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToPlayerEquipment equipConverter = new PropertyConvert.ToPlayerEquipment();
    /**
     * The mission and pack converters handle whole lists, so each list is stored as one string in
     * a single column rather than as rows of another table.
     */
    private final PropertyConvert.ToMissionList missionConverter = new PropertyConvert.ToMissionList();
    private final PropertyConvert.ToPackItemList packConverter = new PropertyConvert.ToPackItemList();
    /**
     * recoverSetting and onHookSetting both hold JsonObject values and use the same converter
     * type, but each column gets its own instance.
     */
    private final PropertyConvert.ToJsonObject recoverSettingConverter = new PropertyConvert.ToJsonObject();
    private final PropertyConvert.ToJsonObject onHookSettingConverter = new PropertyConvert.ToJsonObject();
    private final PropertyConvert.ToSkillSaveDataList skillConverter = new PropertyConvert.ToSkillSaveDataList();
    private final PropertyConvert.ToPlayerStatistics playerStatisticsConverter = new PropertyConvert.ToPlayerStatistics();
    private final PropertyConvert.ToAutoSetting autoSettingConverter = new PropertyConvert.ToAutoSetting();
    private final PropertyConvert.ToPlayerAppa appaConverter = new PropertyConvert.ToPlayerAppa();
    private final PropertyConvert.ToPlayerEnvironment environmentConverter = new PropertyConvert.ToPlayerEnvironment();
    private final PropertyConvert.ToPlayerVendingMachine vmConverter = new PropertyConvert.ToPlayerVendingMachine();
    private final PropertyConvert.ToPlayerBody playerBodyConverter = new PropertyConvert.ToPlayerBody();
    private final PropertyConvert.ToPlayerPlaneAt planeAtConverter = new PropertyConvert.ToPlayerPlaneAt();
    private final PropertyConvert.ToMonsterBook monsterBookConverter = new PropertyConvert.ToMonsterBook();
    private final PropertyConvert.ToADInfo adInfoConverter = new PropertyConvert.ToADInfo();
    private final PropertyConvert.ToEquipmentBook equipmentBookConverter = new PropertyConvert.ToEquipmentBook();
    private final PropertyConvert.ToShopData shopDataConverter = new PropertyConvert.ToShopData();
    private final PropertyConvert.ToMapData mapDataConverter = new PropertyConvert.ToMapData();
    private final PropertyConvert.ToMoney moneyConverter = new PropertyConvert.ToMoney();

    /**
     * Describes each column as (ordinal, Java type, entity field name, primary-key flag, column
     * name). greenDAO queries build their conditions from these objects. The column name must
     * match createTable, and the ordinal must match where the column sits: money, at ordinal 69,
     * is read at offset + 69 and bound at index 70.
     */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key. Its column is _id, and its Long type lets it stay
         * null until the entity is inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Pla is declared as String because String is the stored column type. The entity itself
         * holds a JsonArray, and plaConverter translates between the two.
         */
        public final static Property Pla = new Property(2, String.class, "pla", false, "PLA");
        /**
         * Primitive types such as double pair with NOT NULL columns in createTable. String and
         * Long properties pair with nullable columns.
         */
        public final static Property Power = new Property(3, double.class, "power", false, "POWER");
        public final static Property Spirit = new Property(4, double.class, "spirit", false, "SPIRIT");
        public final static Property Gold = new Property(5, double.class, "gold", false, "GOLD");
        public final static Property Level = new Property(6, int.class, "level", false, "LEVEL");
        public final static Property Exp = new Property(7, double.class, "exp", false, "EXP");
        public final static Property Health = new Property(8, double.class, "health", false, "HEALTH");
        public final static Property Magic = new Property(9, double.class, "magic", false, "MAGIC");
        public final static Property P_atk = new Property(10, double.class, "p_atk", false, "P_ATK");
        public final static Property M_atk = new Property(11, double.class, "m_atk", false, "M_ATK");
        public final static Property Eva = new Property(12, int.class, "eva", false, "EVA");
        public final static Property Crit = new Property(13, int.class, "crit", false, "CRIT");
        public final static Property Crit_hurt = new Property(14, double.class, "crit_hurt", false, "CRIT_HURT");
        public final static Property Tech = new Property(15, int.class, "tech", false, "TECH");
        public final static Property P_def = new Property(16, double.class, "p_def", false, "P_DEF");
        public final static Property M_def = new Property(17, double.class, "m_def", false, "M_DEF");
        /**
         * Speed is the only primitive long stat. It is stored in an INTEGER column and read back
         * with getLong, while Speed_add at ordinal 48 is a double.
         */
        public final static Property Speed = new Property(18, long.class, "speed", false, "SPEED");
        public final static Property Luck = new Property(19, int.class, "luck", false, "LUCK");
        public final static Property Combat = new Property(20, double.class, "combat", false, "COMBAT");
        public final static Property At_g = new Property(21, double.class, "at_g", false, "AT_G");
        public final static Property At_t = new Property(22, double.class, "at_t", false, "AT_T");
        public final static Property At_w = new Property(23, double.class, "at_w", false, "AT_W");
        public final static Property At_f = new Property(24, double.class, "at_f", false, "AT_F");
        public final static Property At_s = new Property(25, double.class, "at_s", false, "AT_S");
        public final static Property At_d = new Property(26, double.class, "at_d", false, "AT_D");
        public final static Property At_h = new Property(27, double.class, "at_h", false, "AT_H");
        public final static Property At_b = new Property(28, double.class, "at_b", false, "AT_B");
        public final static Property At_c = new Property(29, double.class, "at_c", false, "AT_C");
        public final static Property At_ti = new Property(30, double.class, "at_ti", false, "AT_TI");
        public final static Property At_sp = new Property(31, double.class, "at_sp", false, "AT_SP");
        public final static Property At_wi = new Property(32, double.class, "at_wi", false, "AT_WI");
        public final static Property At_th = new Property(33, double.class, "at_th", false, "AT_TH");
        /**
         * Like Pla, this property is String because of the column it maps to. The entity holds a
         * PlayerEquipment, and the value is converted on every bind and read.
         */
        public final static Property Equip = new Property(34, String.class, "equip", false, "EQUIP");
        public final static Property Mission = new Property(35, String.class, "mission", false, "MISSION");
        public final static Property Pack = new Property(36, String.class, "pack", false, "PACK");
        public final static Property RecoverSetting = new Property(37, String.class, "recoverSetting", false, "RECOVER_SETTING");
        public final static Property OnHookSetting = new Property(38, String.class, "onHookSetting", false, "ON_HOOK_SETTING");
        public final static Property OnLineTime = new Property(39, long.class, "onLineTime", false, "ON_LINE_TIME");
        /**
         * LastMap is a nullable Long, unlike the other numeric columns. Its column has no NOT
         * NULL, and both the bind and the read check it for null.
         */
        public final static Property LastMap = new Property(40, Long.class, "lastMap", false, "LAST_MAP");
        public final static Property LeaveTime = new Property(41, long.class, "leaveTime", false, "LEAVE_TIME");
        public final static Property P_atk_add = new Property(42, double.class, "p_atk_add", false, "P_ATK_ADD");
        public final static Property M_atk_add = new Property(43, double.class, "m_atk_add", false, "M_ATK_ADD");
        public final static Property Health_add = new Property(44, double.class, "health_add", false, "HEALTH_ADD");
        public final static Property Magic_add = new Property(45, double.class, "magic_add", false, "MAGIC_ADD");
        public final static Property P_def_add = new Property(46, double.class, "p_def_add", false, "P_DEF_ADD");
        public final static Property M_def_add = new Property(47, double.class, "m_def_add", false, "M_DEF_ADD");
        public final static Property Speed_add = new Property(48, double.class, "speed_add", false, "SPEED_ADD");
        public final static Property Skill = new Property(49, String.class, "skill", false, "SKILL");
        public final static Property Hit = new Property(50, int.class, "hit", false, "HIT");
        public final static Property R_health = new Property(51, double.class, "r_health", false, "R_HEALTH");
        public final static Property R_magic = new Property(52, double.class, "r_magic", false, "R_MAGIC");
        public final static Property PlayerStatistics = new Property(53, String.class, "playerStatistics", false, "PLAYER_STATISTICS");
        public final static Property AutoSetting = new Property(54, String.class, "autoSetting", false, "AUTO_SETTING");
        public final static Property PackMax = new Property(55, int.class, "packMax", false, "PACK_MAX");
        public final static Property Appa = new Property(56, String.class, "appa", false, "APPA");
        public final static Property Environment = new Property(57, String.class, "environment", false, "ENVIRONMENT");
        public final static Property Vm = new Property(58, String.class, "vm", false, "VM");
        public final static Property PlayerBody = new Property(59, String.class, "playerBody", false, "PLAYER_BODY");
        public final static Property PlaneAt = new Property(60, String.class, "planeAt", false, "PLANE_AT");
        public final static Property MonsterBook = new Property(61, String.class, "monsterBook", false, "MONSTER_BOOK");
        public final static Property AdInfo = new Property(62, String.class, "adInfo", false, "AD_INFO");
        public final static Property EquipmentBook = new Property(63, String.class, "equipmentBook", false, "EQUIPMENT_BOOK");
        public final static Property Sign = new Property(64, long.class, "sign", false, "SIGN");
        /**
         * LastLoginDate is plain text and has no converter: the entity's string is stored and read
         * back unchanged.
         */
        public final static Property LastLoginDate = new Property(65, String.class, "lastLoginDate", false, "LAST_LOGIN_DATE");
        public final static Property ShopData = new Property(66, String.class, "shopData", false, "SHOP_DATA");
        public final static Property YuanJing = new Property(67, double.class, "yuanJing", false, "YUAN_JING");
        public final static Property MapData = new Property(68, String.class, "mapData", false, "MAP_DATA");
        /**
         * Money is the last ordinal, so the table has 70 columns in all, numbered 0 through 69.
         */
        public final static Property Money = new Property(69, String.class, "money", false, "MONEY");
    }


    /**
     * Passes the table configuration to AbstractDao without a DaoSession.
     */
    public PlayerDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the table configuration and the owning DaoSession to the base class.
     */
    public PlayerDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "PLAYER_DATA"
        // (...). Running it on a database that already has the table then does nothing instead of
        // failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns appear in the same order as the Properties ordinals. Primitive members get
        // NOT NULL, reference members are nullable, and every converted object is TEXT. Declaring
        // _id as INTEGER PRIMARY KEY makes it SQLite's rowid, which is why updateKeyAfterInsert
        // can copy the row id returned by an insert into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAYER_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PLA\" TEXT," + // 2: pla
                "\"POWER\" REAL NOT NULL ," + // 3: power
                "\"SPIRIT\" REAL NOT NULL ," + // 4: spirit
                "\"GOLD\" REAL NOT NULL ," + // 5: gold
                "\"LEVEL\" INTEGER NOT NULL ," + // 6: level
                "\"EXP\" REAL NOT NULL ," + // 7: exp
                "\"HEALTH\" REAL NOT NULL ," + // 8: health
                "\"MAGIC\" REAL NOT NULL ," + // 9: magic
                "\"P_ATK\" REAL NOT NULL ," + // 10: p_atk
                "\"M_ATK\" REAL NOT NULL ," + // 11: m_atk
                "\"EVA\" INTEGER NOT NULL ," + // 12: eva
                "\"CRIT\" INTEGER NOT NULL ," + // 13: crit
                "\"CRIT_HURT\" REAL NOT NULL ," + // 14: crit_hurt
                "\"TECH\" INTEGER NOT NULL ," + // 15: tech
                "\"P_DEF\" REAL NOT NULL ," + // 16: p_def
                "\"M_DEF\" REAL NOT NULL ," + // 17: m_def
                "\"SPEED\" INTEGER NOT NULL ," + // 18: speed
                "\"LUCK\" INTEGER NOT NULL ," + // 19: luck
                "\"COMBAT\" REAL NOT NULL ," + // 20: combat
                "\"AT_G\" REAL NOT NULL ," + // 21: at_g
                "\"AT_T\" REAL NOT NULL ," + // 22: at_t
                "\"AT_W\" REAL NOT NULL ," + // 23: at_w
                "\"AT_F\" REAL NOT NULL ," + // 24: at_f
                "\"AT_S\" REAL NOT NULL ," + // 25: at_s
                "\"AT_D\" REAL NOT NULL ," + // 26: at_d
                "\"AT_H\" REAL NOT NULL ," + // 27: at_h
                "\"AT_B\" REAL NOT NULL ," + // 28: at_b
                "\"AT_C\" REAL NOT NULL ," + // 29: at_c
                "\"AT_TI\" REAL NOT NULL ," + // 30: at_ti
                "\"AT_SP\" REAL NOT NULL ," + // 31: at_sp
                "\"AT_WI\" REAL NOT NULL ," + // 32: at_wi
                "\"AT_TH\" REAL NOT NULL ," + // 33: at_th
                "\"EQUIP\" TEXT," + // 34: equip
                "\"MISSION\" TEXT," + // 35: mission
                "\"PACK\" TEXT," + // 36: pack
                "\"RECOVER_SETTING\" TEXT," + // 37: recoverSetting
                "\"ON_HOOK_SETTING\" TEXT," + // 38: onHookSetting
                "\"ON_LINE_TIME\" INTEGER NOT NULL ," + // 39: onLineTime
                "\"LAST_MAP\" INTEGER," + // 40: lastMap
                "\"LEAVE_TIME\" INTEGER NOT NULL ," + // 41: leaveTime
                "\"P_ATK_ADD\" REAL NOT NULL ," + // 42: p_atk_add
                "\"M_ATK_ADD\" REAL NOT NULL ," + // 43: m_atk_add
                "\"HEALTH_ADD\" REAL NOT NULL ," + // 44: health_add
                "\"MAGIC_ADD\" REAL NOT NULL ," + // 45: magic_add
                "\"P_DEF_ADD\" REAL NOT NULL ," + // 46: p_def_add
                "\"M_DEF_ADD\" REAL NOT NULL ," + // 47: m_def_add
                "\"SPEED_ADD\" REAL NOT NULL ," + // 48: speed_add
                "\"SKILL\" TEXT," + // 49: skill
                "\"HIT\" INTEGER NOT NULL ," + // 50: hit
                "\"R_HEALTH\" REAL NOT NULL ," + // 51: r_health
                "\"R_MAGIC\" REAL NOT NULL ," + // 52: r_magic
                "\"PLAYER_STATISTICS\" TEXT," + // 53: playerStatistics
                "\"AUTO_SETTING\" TEXT," + // 54: autoSetting
                "\"PACK_MAX\" INTEGER NOT NULL ," + // 55: packMax
                "\"APPA\" TEXT," + // 56: appa
                "\"ENVIRONMENT\" TEXT," + // 57: environment
                "\"VM\" TEXT," + // 58: vm
                "\"PLAYER_BODY\" TEXT," + // 59: playerBody
                "\"PLANE_AT\" TEXT," + // 60: planeAt
                "\"MONSTER_BOOK\" TEXT," + // 61: monsterBook
                "\"AD_INFO\" TEXT," + // 62: adInfo
                "\"EQUIPMENT_BOOK\" TEXT," + // 63: equipmentBook
                "\"SIGN\" INTEGER NOT NULL ," + // 64: sign
                "\"LAST_LOGIN_DATE\" TEXT," + // 65: lastLoginDate
                "\"SHOP_DATA\" TEXT," + // 66: shopData
                "\"YUAN_JING\" REAL NOT NULL ," + // 67: yuanJing
                "\"MAP_DATA\" TEXT," + // 68: mapData
                "\"MONEY\" TEXT);"); // 69: money
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL raise an SQL
        // error. With true, that case does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYER_DATA\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity. Bind indices are 1-based, so
     * the column at ordinal k is bound at k + 1; lastMap, at ordinal 40, goes to index 41.
     * Nullable members are bound only when they are non-null, which leaves their slot as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayerData entity) {
        // Statements are reused across entities, so this clear is what lets a skipped null member
        // store NULL. Without it, a slot left unbound would keep the previous entity's value, and
        // one player's pack string could land in another player's row.
        stmt.clearBindings();
 
        // A null id leaves _id unbound, so on insert SQLite assigns the next rowid, for example 1
        // in an empty table. updateKeyAfterInsert then writes that rowid back to the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        // The converter's string form of the array goes into the TEXT column. A null array stores
        // NULL and reads back as null, never as an empty array.
        JsonArray pla = entity.getPla();
        if (pla != null) {
            stmt.bindString(3, plaConverter.convertToDatabaseValue(pla));
        }
        // Primitive getters cannot return null, so every NOT NULL column from here to index 34 is
        // bound on every call.
        stmt.bindDouble(4, entity.getPower());
        stmt.bindDouble(5, entity.getSpirit());
        stmt.bindDouble(6, entity.getGold());
        // int values such as level widen to long for bindLong; readEntity narrows them back with
        // getInt.
        stmt.bindLong(7, entity.getLevel());
        stmt.bindDouble(8, entity.getExp());
        stmt.bindDouble(9, entity.getHealth());
        stmt.bindDouble(10, entity.getMagic());
        stmt.bindDouble(11, entity.getP_atk());
        stmt.bindDouble(12, entity.getM_atk());
        stmt.bindLong(13, entity.getEva());
        stmt.bindLong(14, entity.getCrit());
        stmt.bindDouble(15, entity.getCrit_hurt());
        stmt.bindLong(16, entity.getTech());
        stmt.bindDouble(17, entity.getP_def());
        stmt.bindDouble(18, entity.getM_def());
        stmt.bindLong(19, entity.getSpeed());
        stmt.bindLong(20, entity.getLuck());
        stmt.bindDouble(21, entity.getCombat());
        stmt.bindDouble(22, entity.getAt_g());
        stmt.bindDouble(23, entity.getAt_t());
        stmt.bindDouble(24, entity.getAt_w());
        stmt.bindDouble(25, entity.getAt_f());
        stmt.bindDouble(26, entity.getAt_s());
        stmt.bindDouble(27, entity.getAt_d());
        stmt.bindDouble(28, entity.getAt_h());
        stmt.bindDouble(29, entity.getAt_b());
        stmt.bindDouble(30, entity.getAt_c());
        stmt.bindDouble(31, entity.getAt_ti());
        stmt.bindDouble(32, entity.getAt_sp());
        stmt.bindDouble(33, entity.getAt_wi());
        stmt.bindDouble(34, entity.getAt_th());
 
        // Every complex member from here on follows the same pattern: a null member stays NULL,
        // and otherwise its converter produces the string stored at index ordinal + 1.
        PlayerEquipment equip = entity.getEquip();
        if (equip != null) {
            stmt.bindString(35, equipConverter.convertToDatabaseValue(equip));
        }
 
        List<MissionData> mission = entity.getMission();
        if (mission != null) {
            stmt.bindString(36, missionConverter.convertToDatabaseValue(mission));
        }
 
        List<PackItem> pack = entity.getPack();
        if (pack != null) {
            stmt.bindString(37, packConverter.convertToDatabaseValue(pack));
        }
 
        JsonObject recoverSetting = entity.getRecoverSetting();
        if (recoverSetting != null) {
            stmt.bindString(38, recoverSettingConverter.convertToDatabaseValue(recoverSetting));
        }
 
        JsonObject onHookSetting = entity.getOnHookSetting();
        if (onHookSetting != null) {
            stmt.bindString(39, onHookSettingConverter.convertToDatabaseValue(onHookSetting));
        }
        // onLineTime is a primitive long, so it is always written, even between the optional
        // settings and lastMap.
        stmt.bindLong(40, entity.getOnLineTime());
 
        // lastMap is bound as a plain number, not through a converter, and only when it is
        // present.
        Long lastMap = entity.getLastMap();
        if (lastMap != null) {
            stmt.bindLong(41, lastMap);
        }
        stmt.bindLong(42, entity.getLeaveTime());
        stmt.bindDouble(43, entity.getP_atk_add());
        stmt.bindDouble(44, entity.getM_atk_add());
        stmt.bindDouble(45, entity.getHealth_add());
        stmt.bindDouble(46, entity.getMagic_add());
        stmt.bindDouble(47, entity.getP_def_add());
        stmt.bindDouble(48, entity.getM_def_add());
        stmt.bindDouble(49, entity.getSpeed_add());
 
        List<SkillSaveData> skill = entity.getSkill();
        if (skill != null) {
            stmt.bindString(50, skillConverter.convertToDatabaseValue(skill));
        }
        stmt.bindLong(51, entity.getHit());
        stmt.bindDouble(52, entity.getR_health());
        stmt.bindDouble(53, entity.getR_magic());
 
        PlayerStatistics playerStatistics = entity.getPlayerStatistics();
        if (playerStatistics != null) {
            stmt.bindString(54, playerStatisticsConverter.convertToDatabaseValue(playerStatistics));
        }
 
        AutoSetting autoSetting = entity.getAutoSetting();
        if (autoSetting != null) {
            stmt.bindString(55, autoSettingConverter.convertToDatabaseValue(autoSetting));
        }
        // packMax is an int column placed between two converted members, which is why its index,
        // 56, sits in the middle of the string bindings.
        stmt.bindLong(56, entity.getPackMax());
 
        PlayerAppa appa = entity.getAppa();
        if (appa != null) {
            stmt.bindString(57, appaConverter.convertToDatabaseValue(appa));
        }
 
        PlayerEnvironment environment = entity.getEnvironment();
        if (environment != null) {
            stmt.bindString(58, environmentConverter.convertToDatabaseValue(environment));
        }
 
        PlayerVendingMachine vm = entity.getVm();
        if (vm != null) {
            stmt.bindString(59, vmConverter.convertToDatabaseValue(vm));
        }
 
        PlayerBody playerBody = entity.getPlayerBody();
        if (playerBody != null) {
            stmt.bindString(60, playerBodyConverter.convertToDatabaseValue(playerBody));
        }
 
        PlayerPlaneAt planeAt = entity.getPlaneAt();
        if (planeAt != null) {
            stmt.bindString(61, planeAtConverter.convertToDatabaseValue(planeAt));
        }
 
        MonsterBook monsterBook = entity.getMonsterBook();
        if (monsterBook != null) {
            stmt.bindString(62, monsterBookConverter.convertToDatabaseValue(monsterBook));
        }
 
        ADInfo adInfo = entity.getAdInfo();
        if (adInfo != null) {
            stmt.bindString(63, adInfoConverter.convertToDatabaseValue(adInfo));
        }
 
        EquipmentBook equipmentBook = entity.getEquipmentBook();
        if (equipmentBook != null) {
            stmt.bindString(64, equipmentBookConverter.convertToDatabaseValue(equipmentBook));
        }
        // sign is a primitive long and is always written, unlike the converted members around it.
        stmt.bindLong(65, entity.getSign());
 
        // The date string is bound as it stands, with no converter, and is skipped when null.
        String lastLoginDate = entity.getLastLoginDate();
        if (lastLoginDate != null) {
            stmt.bindString(66, lastLoginDate);
        }
 
        ShopData shopData = entity.getShopData();
        if (shopData != null) {
            stmt.bindString(67, shopDataConverter.convertToDatabaseValue(shopData));
        }
        stmt.bindDouble(68, entity.getYuanJing());
 
        MapData mapData = entity.getMapData();
        if (mapData != null) {
            stmt.bindString(69, mapDataConverter.convertToDatabaseValue(mapData));
        }
 
        Money money = entity.getMoney();
        if (money != null) {
            // Index 70 is the last placeholder; it matches money's ordinal 69 plus one.
            stmt.bindString(70, moneyConverter.convertToDatabaseValue(money));
        }
    }

    /**
     * Performs the same bindings for Android's own SQLiteStatement. Both overloads must bind
     * identical values at identical indices, so any column change has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayerData entity) {
        // Cleared for the same reason as in the other overload: a skipped null member must not
        // inherit a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        JsonArray pla = entity.getPla();
        if (pla != null) {
            stmt.bindString(3, plaConverter.convertToDatabaseValue(pla));
        }
        stmt.bindDouble(4, entity.getPower());
        stmt.bindDouble(5, entity.getSpirit());
        stmt.bindDouble(6, entity.getGold());
        stmt.bindLong(7, entity.getLevel());
        stmt.bindDouble(8, entity.getExp());
        stmt.bindDouble(9, entity.getHealth());
        stmt.bindDouble(10, entity.getMagic());
        stmt.bindDouble(11, entity.getP_atk());
        stmt.bindDouble(12, entity.getM_atk());
        stmt.bindLong(13, entity.getEva());
        stmt.bindLong(14, entity.getCrit());
        stmt.bindDouble(15, entity.getCrit_hurt());
        stmt.bindLong(16, entity.getTech());
        stmt.bindDouble(17, entity.getP_def());
        stmt.bindDouble(18, entity.getM_def());
        stmt.bindLong(19, entity.getSpeed());
        stmt.bindLong(20, entity.getLuck());
        stmt.bindDouble(21, entity.getCombat());
        stmt.bindDouble(22, entity.getAt_g());
        stmt.bindDouble(23, entity.getAt_t());
        stmt.bindDouble(24, entity.getAt_w());
        stmt.bindDouble(25, entity.getAt_f());
        stmt.bindDouble(26, entity.getAt_s());
        stmt.bindDouble(27, entity.getAt_d());
        stmt.bindDouble(28, entity.getAt_h());
        stmt.bindDouble(29, entity.getAt_b());
        stmt.bindDouble(30, entity.getAt_c());
        stmt.bindDouble(31, entity.getAt_ti());
        stmt.bindDouble(32, entity.getAt_sp());
        stmt.bindDouble(33, entity.getAt_wi());
        stmt.bindDouble(34, entity.getAt_th());
 
        // The converted members use the same converter instances as the other overload, so both
        // overloads store the same text for the same object.
        PlayerEquipment equip = entity.getEquip();
        if (equip != null) {
            stmt.bindString(35, equipConverter.convertToDatabaseValue(equip));
        }
 
        List<MissionData> mission = entity.getMission();
        if (mission != null) {
            stmt.bindString(36, missionConverter.convertToDatabaseValue(mission));
        }
 
        List<PackItem> pack = entity.getPack();
        if (pack != null) {
            stmt.bindString(37, packConverter.convertToDatabaseValue(pack));
        }
 
        JsonObject recoverSetting = entity.getRecoverSetting();
        if (recoverSetting != null) {
            stmt.bindString(38, recoverSettingConverter.convertToDatabaseValue(recoverSetting));
        }
 
        JsonObject onHookSetting = entity.getOnHookSetting();
        if (onHookSetting != null) {
            stmt.bindString(39, onHookSettingConverter.convertToDatabaseValue(onHookSetting));
        }
        stmt.bindLong(40, entity.getOnLineTime());
 
        Long lastMap = entity.getLastMap();
        if (lastMap != null) {
            stmt.bindLong(41, lastMap);
        }
        stmt.bindLong(42, entity.getLeaveTime());
        stmt.bindDouble(43, entity.getP_atk_add());
        stmt.bindDouble(44, entity.getM_atk_add());
        stmt.bindDouble(45, entity.getHealth_add());
        stmt.bindDouble(46, entity.getMagic_add());
        stmt.bindDouble(47, entity.getP_def_add());
        stmt.bindDouble(48, entity.getM_def_add());
        stmt.bindDouble(49, entity.getSpeed_add());
 
        List<SkillSaveData> skill = entity.getSkill();
        if (skill != null) {
            stmt.bindString(50, skillConverter.convertToDatabaseValue(skill));
        }
        stmt.bindLong(51, entity.getHit());
        stmt.bindDouble(52, entity.getR_health());
        stmt.bindDouble(53, entity.getR_magic());
 
        PlayerStatistics playerStatistics = entity.getPlayerStatistics();
        if (playerStatistics != null) {
            stmt.bindString(54, playerStatisticsConverter.convertToDatabaseValue(playerStatistics));
        }
 
        AutoSetting autoSetting = entity.getAutoSetting();
        if (autoSetting != null) {
            stmt.bindString(55, autoSettingConverter.convertToDatabaseValue(autoSetting));
        }
        // packMax and the other primitives are always bound here, exactly as in the
        // DatabaseStatement overload.
        stmt.bindLong(56, entity.getPackMax());
 
        PlayerAppa appa = entity.getAppa();
        if (appa != null) {
            stmt.bindString(57, appaConverter.convertToDatabaseValue(appa));
        }
 
        PlayerEnvironment environment = entity.getEnvironment();
        if (environment != null) {
            stmt.bindString(58, environmentConverter.convertToDatabaseValue(environment));
        }
 
        PlayerVendingMachine vm = entity.getVm();
        if (vm != null) {
            stmt.bindString(59, vmConverter.convertToDatabaseValue(vm));
        }
 
        PlayerBody playerBody = entity.getPlayerBody();
        if (playerBody != null) {
            stmt.bindString(60, playerBodyConverter.convertToDatabaseValue(playerBody));
        }
 
        PlayerPlaneAt planeAt = entity.getPlaneAt();
        if (planeAt != null) {
            stmt.bindString(61, planeAtConverter.convertToDatabaseValue(planeAt));
        }
 
        MonsterBook monsterBook = entity.getMonsterBook();
        if (monsterBook != null) {
            stmt.bindString(62, monsterBookConverter.convertToDatabaseValue(monsterBook));
        }
 
        ADInfo adInfo = entity.getAdInfo();
        if (adInfo != null) {
            stmt.bindString(63, adInfoConverter.convertToDatabaseValue(adInfo));
        }
 
        EquipmentBook equipmentBook = entity.getEquipmentBook();
        if (equipmentBook != null) {
            stmt.bindString(64, equipmentBookConverter.convertToDatabaseValue(equipmentBook));
        }
        stmt.bindLong(65, entity.getSign());
 
        String lastLoginDate = entity.getLastLoginDate();
        if (lastLoginDate != null) {
            stmt.bindString(66, lastLoginDate);
        }
 
        ShopData shopData = entity.getShopData();
        if (shopData != null) {
            stmt.bindString(67, shopDataConverter.convertToDatabaseValue(shopData));
        }
        stmt.bindDouble(68, entity.getYuanJing());
 
        MapData mapData = entity.getMapData();
        if (mapData != null) {
            stmt.bindString(69, mapDataConverter.convertToDatabaseValue(mapData));
        }
 
        Money money = entity.getMoney();
        if (money != null) {
            // As in the other overload, index 70 is the final column, and a null money leaves it
            // NULL.
            stmt.bindString(70, moneyConverter.convertToDatabaseValue(money));
        }
    }

    /**
     * Reads only the primary key of this entity's columns. The offset is the cursor column where
     * PLAYER_DATA's first column sits, so a cursor that starts with this table uses offset 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check returns a NULL key as null instead of reading it as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new PlayerData through its all-arguments constructor. The arguments are positional,
     * so their order must match the constructor's parameters, and the column at ordinal k is read
     * at offset + k. Nullable columns are checked with isNull first, so a NULL becomes null and is
     * never passed to a converter. NOT NULL columns are read directly.
     */
    @Override
    public PlayerData readEntity(Cursor cursor, int offset) {
        // For example, with offset 0, a row whose MONEY column is NULL gives money null, while a
        // stored money string is rebuilt by moneyConverter.
        PlayerData entity = new PlayerData(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : plaConverter.convertToEntityProperty(cursor.getString(offset + 2)), // pla
            cursor.getDouble(offset + 3), // power
            cursor.getDouble(offset + 4), // spirit
            cursor.getDouble(offset + 5), // gold
            cursor.getInt(offset + 6), // level
            cursor.getDouble(offset + 7), // exp
            cursor.getDouble(offset + 8), // health
            cursor.getDouble(offset + 9), // magic
            cursor.getDouble(offset + 10), // p_atk
            cursor.getDouble(offset + 11), // m_atk
            cursor.getInt(offset + 12), // eva
            cursor.getInt(offset + 13), // crit
            cursor.getDouble(offset + 14), // crit_hurt
            cursor.getInt(offset + 15), // tech
            cursor.getDouble(offset + 16), // p_def
            cursor.getDouble(offset + 17), // m_def
            cursor.getLong(offset + 18), // speed
            cursor.getInt(offset + 19), // luck
            cursor.getDouble(offset + 20), // combat
            cursor.getDouble(offset + 21), // at_g
            cursor.getDouble(offset + 22), // at_t
            cursor.getDouble(offset + 23), // at_w
            cursor.getDouble(offset + 24), // at_f
            cursor.getDouble(offset + 25), // at_s
            cursor.getDouble(offset + 26), // at_d
            cursor.getDouble(offset + 27), // at_h
            cursor.getDouble(offset + 28), // at_b
            cursor.getDouble(offset + 29), // at_c
            cursor.getDouble(offset + 30), // at_ti
            cursor.getDouble(offset + 31), // at_sp
            cursor.getDouble(offset + 32), // at_wi
            cursor.getDouble(offset + 33), // at_th
            cursor.isNull(offset + 34) ? null : equipConverter.convertToEntityProperty(cursor.getString(offset + 34)), // equip
            cursor.isNull(offset + 35) ? null : missionConverter.convertToEntityProperty(cursor.getString(offset + 35)), // mission
            cursor.isNull(offset + 36) ? null : packConverter.convertToEntityProperty(cursor.getString(offset + 36)), // pack
            cursor.isNull(offset + 37) ? null : recoverSettingConverter.convertToEntityProperty(cursor.getString(offset + 37)), // recoverSetting
            cursor.isNull(offset + 38) ? null : onHookSettingConverter.convertToEntityProperty(cursor.getString(offset + 38)), // onHookSetting
            cursor.getLong(offset + 39), // onLineTime
            cursor.isNull(offset + 40) ? null : cursor.getLong(offset + 40), // lastMap
            cursor.getLong(offset + 41), // leaveTime
            cursor.getDouble(offset + 42), // p_atk_add
            cursor.getDouble(offset + 43), // m_atk_add
            cursor.getDouble(offset + 44), // health_add
            cursor.getDouble(offset + 45), // magic_add
            cursor.getDouble(offset + 46), // p_def_add
            cursor.getDouble(offset + 47), // m_def_add
            cursor.getDouble(offset + 48), // speed_add
            cursor.isNull(offset + 49) ? null : skillConverter.convertToEntityProperty(cursor.getString(offset + 49)), // skill
            cursor.getInt(offset + 50), // hit
            cursor.getDouble(offset + 51), // r_health
            cursor.getDouble(offset + 52), // r_magic
            cursor.isNull(offset + 53) ? null : playerStatisticsConverter.convertToEntityProperty(cursor.getString(offset + 53)), // playerStatistics
            cursor.isNull(offset + 54) ? null : autoSettingConverter.convertToEntityProperty(cursor.getString(offset + 54)), // autoSetting
            cursor.getInt(offset + 55), // packMax
            cursor.isNull(offset + 56) ? null : appaConverter.convertToEntityProperty(cursor.getString(offset + 56)), // appa
            cursor.isNull(offset + 57) ? null : environmentConverter.convertToEntityProperty(cursor.getString(offset + 57)), // environment
            cursor.isNull(offset + 58) ? null : vmConverter.convertToEntityProperty(cursor.getString(offset + 58)), // vm
            cursor.isNull(offset + 59) ? null : playerBodyConverter.convertToEntityProperty(cursor.getString(offset + 59)), // playerBody
            cursor.isNull(offset + 60) ? null : planeAtConverter.convertToEntityProperty(cursor.getString(offset + 60)), // planeAt
            cursor.isNull(offset + 61) ? null : monsterBookConverter.convertToEntityProperty(cursor.getString(offset + 61)), // monsterBook
            cursor.isNull(offset + 62) ? null : adInfoConverter.convertToEntityProperty(cursor.getString(offset + 62)), // adInfo
            cursor.isNull(offset + 63) ? null : equipmentBookConverter.convertToEntityProperty(cursor.getString(offset + 63)), // equipmentBook
            cursor.getLong(offset + 64), // sign
            cursor.isNull(offset + 65) ? null : cursor.getString(offset + 65), // lastLoginDate
            cursor.isNull(offset + 66) ? null : shopDataConverter.convertToEntityProperty(cursor.getString(offset + 66)), // shopData
            cursor.getDouble(offset + 67), // yuanJing
            cursor.isNull(offset + 68) ? null : mapDataConverter.convertToEntityProperty(cursor.getString(offset + 68)), // mapData
            cursor.isNull(offset + 69) ? null : moneyConverter.convertToEntityProperty(cursor.getString(offset + 69)) // money
        );
        // The object returned here is filled entirely from the cursor; nothing from an earlier
        // instance is carried over.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row instead of creating a new object.
     * It uses the same offsets, null checks and converters as the constructor-based readEntity,
     * and the two must stay in step.
     */
    @Override
    public void readEntity(Cursor cursor, PlayerData entity, int offset) {
        // Even the id is replaced, so after this call the entity describes whichever row the
        // cursor is on.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPla(cursor.isNull(offset + 2) ? null : plaConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setPower(cursor.getDouble(offset + 3));
        entity.setSpirit(cursor.getDouble(offset + 4));
        entity.setGold(cursor.getDouble(offset + 5));
        entity.setLevel(cursor.getInt(offset + 6));
        entity.setExp(cursor.getDouble(offset + 7));
        entity.setHealth(cursor.getDouble(offset + 8));
        entity.setMagic(cursor.getDouble(offset + 9));
        entity.setP_atk(cursor.getDouble(offset + 10));
        entity.setM_atk(cursor.getDouble(offset + 11));
        entity.setEva(cursor.getInt(offset + 12));
        entity.setCrit(cursor.getInt(offset + 13));
        entity.setCrit_hurt(cursor.getDouble(offset + 14));
        entity.setTech(cursor.getInt(offset + 15));
        entity.setP_def(cursor.getDouble(offset + 16));
        entity.setM_def(cursor.getDouble(offset + 17));
        // speed is read with getLong to match its long property, while the int stats around it use
        // getInt.
        entity.setSpeed(cursor.getLong(offset + 18));
        entity.setLuck(cursor.getInt(offset + 19));
        entity.setCombat(cursor.getDouble(offset + 20));
        entity.setAt_g(cursor.getDouble(offset + 21));
        entity.setAt_t(cursor.getDouble(offset + 22));
        entity.setAt_w(cursor.getDouble(offset + 23));
        entity.setAt_f(cursor.getDouble(offset + 24));
        entity.setAt_s(cursor.getDouble(offset + 25));
        entity.setAt_d(cursor.getDouble(offset + 26));
        entity.setAt_h(cursor.getDouble(offset + 27));
        entity.setAt_b(cursor.getDouble(offset + 28));
        entity.setAt_c(cursor.getDouble(offset + 29));
        entity.setAt_ti(cursor.getDouble(offset + 30));
        entity.setAt_sp(cursor.getDouble(offset + 31));
        entity.setAt_wi(cursor.getDouble(offset + 32));
        entity.setAt_th(cursor.getDouble(offset + 33));
        // Each converted column is passed to its converter only when it is non-NULL, so a
        // converter never receives a NULL column value.
        entity.setEquip(cursor.isNull(offset + 34) ? null : equipConverter.convertToEntityProperty(cursor.getString(offset + 34)));
        entity.setMission(cursor.isNull(offset + 35) ? null : missionConverter.convertToEntityProperty(cursor.getString(offset + 35)));
        entity.setPack(cursor.isNull(offset + 36) ? null : packConverter.convertToEntityProperty(cursor.getString(offset + 36)));
        entity.setRecoverSetting(cursor.isNull(offset + 37) ? null : recoverSettingConverter.convertToEntityProperty(cursor.getString(offset + 37)));
        entity.setOnHookSetting(cursor.isNull(offset + 38) ? null : onHookSettingConverter.convertToEntityProperty(cursor.getString(offset + 38)));
        entity.setOnLineTime(cursor.getLong(offset + 39));
        // A NULL lastMap stays null instead of becoming a number, because the field is a Long.
        entity.setLastMap(cursor.isNull(offset + 40) ? null : cursor.getLong(offset + 40));
        entity.setLeaveTime(cursor.getLong(offset + 41));
        entity.setP_atk_add(cursor.getDouble(offset + 42));
        entity.setM_atk_add(cursor.getDouble(offset + 43));
        entity.setHealth_add(cursor.getDouble(offset + 44));
        entity.setMagic_add(cursor.getDouble(offset + 45));
        entity.setP_def_add(cursor.getDouble(offset + 46));
        entity.setM_def_add(cursor.getDouble(offset + 47));
        entity.setSpeed_add(cursor.getDouble(offset + 48));
        entity.setSkill(cursor.isNull(offset + 49) ? null : skillConverter.convertToEntityProperty(cursor.getString(offset + 49)));
        entity.setHit(cursor.getInt(offset + 50));
        entity.setR_health(cursor.getDouble(offset + 51));
        entity.setR_magic(cursor.getDouble(offset + 52));
        entity.setPlayerStatistics(cursor.isNull(offset + 53) ? null : playerStatisticsConverter.convertToEntityProperty(cursor.getString(offset + 53)));
        entity.setAutoSetting(cursor.isNull(offset + 54) ? null : autoSettingConverter.convertToEntityProperty(cursor.getString(offset + 54)));
        entity.setPackMax(cursor.getInt(offset + 55));
        entity.setAppa(cursor.isNull(offset + 56) ? null : appaConverter.convertToEntityProperty(cursor.getString(offset + 56)));
        entity.setEnvironment(cursor.isNull(offset + 57) ? null : environmentConverter.convertToEntityProperty(cursor.getString(offset + 57)));
        entity.setVm(cursor.isNull(offset + 58) ? null : vmConverter.convertToEntityProperty(cursor.getString(offset + 58)));
        entity.setPlayerBody(cursor.isNull(offset + 59) ? null : playerBodyConverter.convertToEntityProperty(cursor.getString(offset + 59)));
        entity.setPlaneAt(cursor.isNull(offset + 60) ? null : planeAtConverter.convertToEntityProperty(cursor.getString(offset + 60)));
        entity.setMonsterBook(cursor.isNull(offset + 61) ? null : monsterBookConverter.convertToEntityProperty(cursor.getString(offset + 61)));
        entity.setAdInfo(cursor.isNull(offset + 62) ? null : adInfoConverter.convertToEntityProperty(cursor.getString(offset + 62)));
        entity.setEquipmentBook(cursor.isNull(offset + 63) ? null : equipmentBookConverter.convertToEntityProperty(cursor.getString(offset + 63)));
        entity.setSign(cursor.getLong(offset + 64));
        // The stored date text is returned as it stands, and NULL stays null.
        entity.setLastLoginDate(cursor.isNull(offset + 65) ? null : cursor.getString(offset + 65));
        entity.setShopData(cursor.isNull(offset + 66) ? null : shopDataConverter.convertToEntityProperty(cursor.getString(offset + 66)));
        entity.setYuanJing(cursor.getDouble(offset + 67));
        entity.setMapData(cursor.isNull(offset + 68) ? null : mapDataConverter.convertToEntityProperty(cursor.getString(offset + 68)));
        // All 70 columns, ordinals 0 through 69, have now been read. A new column needs a setter
        // call here as well as changes to the constructor call, both bindValues overloads,
        // Properties and createTable.
        entity.setMoney(cursor.isNull(offset + 69) ? null : moneyConverter.convertToEntityProperty(cursor.getString(offset + 69)));
     }
    
    /**
     * Called after an insert with the row id SQLite returned. Because _id is the INTEGER PRIMARY
     * KEY, that row id is the key, so it is stored on the entity and returned as the entity's key.
     */
    @Override
    protected final Long updateKeyAfterInsert(PlayerData entity, long rowId) {
        // Setting the id here makes a later update or delete of the same object target the
        // inserted row. Without it, the entity would still carry a null id.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity rather than failing. Otherwise it returns the id, which is
     * null until the entity has been inserted or loaded.
     */
    @Override
    public Long getKey(PlayerData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Reports a key whenever the id is non-null. Unlike getKey, it calls getId directly, so the
     * entity passed in must not be null.
     */
    @Override
    public boolean hasKey(PlayerData entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells AbstractDao that stored rows of this entity may be changed through
     * update calls.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
