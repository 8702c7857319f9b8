/*
 * Maps App objects to and from one SQLite table that has an integer key column and 21 nullable
 * TEXT columns, one for each string field. Properties fixes each field's position. Ordinal n is
 * cursor column offset+n when reading and statement parameter n+1 when binding, and createTable
 * lists the columns in the same order, so all three must change together. The base DAO class fills
 * its insert and update statements through bindValues and rebuilds objects through readEntity. It
 * also writes the new row id back through updateKeyAfterInsert. createTable must run before any
 * DAO call touches the table, and dropTable discards every stored row.
 */
package com.example.bodymnq.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* DAO for table "APP".
*/
public class AppDao extends AbstractDao<App, Long> {

    /**
     * The library config reads this name when it sets up the DAO. createTable and dropTable spell
     * the name out again, so all three must agree.
     */
    public static final String TABLENAME = "APP";

    /**
     * Properties of entity App.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key and maps to "_id". It is the only column read as a Long;
         * every later ordinal is a String. Binding and reading go by position, not by name, so the
         * ordinal order here must equal the column order in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property App_v = new Property(1, String.class, "app_v", false, "APP_V");
        public final static Property Monster_v = new Property(2, String.class, "monster_v", false, "MONSTER_V");
        public final static Property Map_v = new Property(3, String.class, "map_v", false, "MAP_V");
        public final static Property Equipment_v = new Property(4, String.class, "equipment_v", false, "EQUIPMENT_V");
        public final static Property Goods_v = new Property(5, String.class, "goods_v", false, "GOODS_V");
        public final static Property Suit_v = new Property(6, String.class, "suit_v", false, "SUIT_V");
        public final static Property Effect_v = new Property(7, String.class, "effect_v", false, "EFFECT_V");
        public final static Property Skill_v = new Property(8, String.class, "skill_v", false, "SKILL_V");
        public final static Property Mission_v = new Property(9, String.class, "mission_v", false, "MISSION_V");
        public final static Property Attr_convert_v = new Property(10, String.class, "attr_convert_v", false, "ATTR_CONVERT_V");
        public final static Property Plane_at_v = new Property(11, String.class, "plane_at_v", false, "PLANE_AT_V");
        public final static Property Appa_v = new Property(12, String.class, "appa_v", false, "APPA_V");
        public final static Property Environment_v = new Property(13, String.class, "environment_v", false, "ENVIRONMENT_V");
        public final static Property Vm_v = new Property(14, String.class, "vm_v", false, "VM_V");
        public final static Property Body_v = new Property(15, String.class, "body_v", false, "BODY_V");
        public final static Property Text_v = new Property(16, String.class, "text_v", false, "TEXT_V");
        public final static Property Sign_v = new Property(17, String.class, "sign_v", false, "SIGN_V");
        public final static Property Color_v = new Property(18, String.class, "color_v", false, "COLOR_V");
        public final static Property Slot_v = new Property(19, String.class, "slot_v", false, "SLOT_V");
        public final static Property Syn_v = new Property(20, String.class, "syn_v", false, "SYN_V");
        /**
         * This is the last ordinal, 21. With the key that makes 22 columns, so bind indexes run
         * from 1 to 22 and cursor columns from offset+0 to offset+21.
         */
        public final static Property Shop_v = new Property(21, String.class, "shop_v", false, "SHOP_V");
    }

    /**
     * Both arguments go unchanged to the base class, which holds the config's column metadata and
     * statements.
     */
    public AppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, an existing APP table is left untouched and the call succeeds.
        // When it is false, a second call fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY makes the column SQLite's rowid, so a row inserted with a null
        // id gets a fresh id from SQLite. Every other column is TEXT without NOT NULL, which
        // matches the null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"APP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"APP_V\" TEXT," + // 1: app_v
                "\"MONSTER_V\" TEXT," + // 2: monster_v
                "\"MAP_V\" TEXT," + // 3: map_v
                "\"EQUIPMENT_V\" TEXT," + // 4: equipment_v
                "\"GOODS_V\" TEXT," + // 5: goods_v
                "\"SUIT_V\" TEXT," + // 6: suit_v
                "\"EFFECT_V\" TEXT," + // 7: effect_v
                "\"SKILL_V\" TEXT," + // 8: skill_v
                "\"MISSION_V\" TEXT," + // 9: mission_v
                "\"ATTR_CONVERT_V\" TEXT," + // 10: attr_convert_v
                "\"PLANE_AT_V\" TEXT," + // 11: plane_at_v
                "\"APPA_V\" TEXT," + // 12: appa_v
                "\"ENVIRONMENT_V\" TEXT," + // 13: environment_v
                "\"VM_V\" TEXT," + // 14: vm_v
                "\"BODY_V\" TEXT," + // 15: body_v
                "\"TEXT_V\" TEXT," + // 16: text_v
                "\"SIGN_V\" TEXT," + // 17: sign_v
                "\"COLOR_V\" TEXT," + // 18: color_v
                "\"SLOT_V\" TEXT," + // 19: slot_v
                "\"SYN_V\" TEXT," + // 20: syn_v
                "\"SHOP_V\" TEXT);"); // 21: shop_v
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist raises an error instead of
        // doing nothing. The table's rows are lost in either case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from one App. Each parameter index is the
     * property ordinal plus one; for example, Map_v (ordinal 3) goes to parameter 4.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, App entity) {
        // The base class reuses its statements across entities. Clearing resets every parameter to
        // NULL, so a field skipped below because it is null is written as NULL rather than keeping
        // the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, which lets SQLite choose the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Every string field follows the same pattern: it is bound when non-null, and otherwise
        // the cleared NULL stays in place.
        String app_v = entity.getApp_v();
        if (app_v != null) {
            stmt.bindString(2, app_v);
        }
 
        String monster_v = entity.getMonster_v();
        if (monster_v != null) {
            stmt.bindString(3, monster_v);
        }
 
        String map_v = entity.getMap_v();
        if (map_v != null) {
            stmt.bindString(4, map_v);
        }
 
        String equipment_v = entity.getEquipment_v();
        if (equipment_v != null) {
            stmt.bindString(5, equipment_v);
        }
 
        String goods_v = entity.getGoods_v();
        if (goods_v != null) {
            stmt.bindString(6, goods_v);
        }
 
        String suit_v = entity.getSuit_v();
        if (suit_v != null) {
            stmt.bindString(7, suit_v);
        }
 
        String effect_v = entity.getEffect_v();
        if (effect_v != null) {
            stmt.bindString(8, effect_v);
        }
 
        String skill_v = entity.getSkill_v();
        if (skill_v != null) {
            stmt.bindString(9, skill_v);
        }
 
        String mission_v = entity.getMission_v();
        if (mission_v != null) {
            stmt.bindString(10, mission_v);
        }
 
        String attr_convert_v = entity.getAttr_convert_v();
        if (attr_convert_v != null) {
            stmt.bindString(11, attr_convert_v);
        }
 
        String plane_at_v = entity.getPlane_at_v();
        if (plane_at_v != null) {
            stmt.bindString(12, plane_at_v);
        }
 
        String appa_v = entity.getAppa_v();
        if (appa_v != null) {
            stmt.bindString(13, appa_v);
        }
 
        String environment_v = entity.getEnvironment_v();
        if (environment_v != null) {
            stmt.bindString(14, environment_v);
        }
 
        String vm_v = entity.getVm_v();
        if (vm_v != null) {
            stmt.bindString(15, vm_v);
        }
 
        String body_v = entity.getBody_v();
        if (body_v != null) {
            stmt.bindString(16, body_v);
        }
 
        String text_v = entity.getText_v();
        if (text_v != null) {
            stmt.bindString(17, text_v);
        }
 
        String sign_v = entity.getSign_v();
        if (sign_v != null) {
            stmt.bindString(18, sign_v);
        }
 
        String color_v = entity.getColor_v();
        if (color_v != null) {
            stmt.bindString(19, color_v);
        }
 
        String slot_v = entity.getSlot_v();
        if (slot_v != null) {
            stmt.bindString(20, slot_v);
        }
 
        String syn_v = entity.getSyn_v();
        if (syn_v != null) {
            stmt.bindString(21, syn_v);
        }
 
        String shop_v = entity.getShop_v();
        if (shop_v != null) {
            // This is the last parameter, 22. The statement must have 22 placeholders in
            // createTable's column order.
            stmt.bindString(22, shop_v);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement overload, but on a raw Android
     * SQLiteStatement. The base class may call either one, so a field added to only one of them
     * would be stored differently depending on the path taken.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, App entity) {
        // As in the other overload, clearing first stops a reused statement from carrying earlier
        // values into fields that are null now.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String app_v = entity.getApp_v();
        if (app_v != null) {
            stmt.bindString(2, app_v);
        }
 
        String monster_v = entity.getMonster_v();
        if (monster_v != null) {
            stmt.bindString(3, monster_v);
        }
 
        String map_v = entity.getMap_v();
        if (map_v != null) {
            stmt.bindString(4, map_v);
        }
 
        String equipment_v = entity.getEquipment_v();
        if (equipment_v != null) {
            stmt.bindString(5, equipment_v);
        }
 
        String goods_v = entity.getGoods_v();
        if (goods_v != null) {
            stmt.bindString(6, goods_v);
        }
 
        String suit_v = entity.getSuit_v();
        if (suit_v != null) {
            stmt.bindString(7, suit_v);
        }
 
        String effect_v = entity.getEffect_v();
        if (effect_v != null) {
            stmt.bindString(8, effect_v);
        }
 
        String skill_v = entity.getSkill_v();
        if (skill_v != null) {
            stmt.bindString(9, skill_v);
        }
 
        String mission_v = entity.getMission_v();
        if (mission_v != null) {
            stmt.bindString(10, mission_v);
        }
 
        String attr_convert_v = entity.getAttr_convert_v();
        if (attr_convert_v != null) {
            stmt.bindString(11, attr_convert_v);
        }
 
        String plane_at_v = entity.getPlane_at_v();
        if (plane_at_v != null) {
            stmt.bindString(12, plane_at_v);
        }
 
        String appa_v = entity.getAppa_v();
        if (appa_v != null) {
            stmt.bindString(13, appa_v);
        }
 
        String environment_v = entity.getEnvironment_v();
        if (environment_v != null) {
            stmt.bindString(14, environment_v);
        }
 
        String vm_v = entity.getVm_v();
        if (vm_v != null) {
            stmt.bindString(15, vm_v);
        }
 
        String body_v = entity.getBody_v();
        if (body_v != null) {
            stmt.bindString(16, body_v);
        }
 
        String text_v = entity.getText_v();
        if (text_v != null) {
            stmt.bindString(17, text_v);
        }
 
        String sign_v = entity.getSign_v();
        if (sign_v != null) {
            stmt.bindString(18, sign_v);
        }
 
        String color_v = entity.getColor_v();
        if (color_v != null) {
            stmt.bindString(19, color_v);
        }
 
        String slot_v = entity.getSlot_v();
        if (slot_v != null) {
            stmt.bindString(20, slot_v);
        }
 
        String syn_v = entity.getSyn_v();
        if (syn_v != null) {
            stmt.bindString(21, syn_v);
        }
 
        String shop_v = entity.getShop_v();
        if (shop_v != null) {
            stmt.bindString(22, shop_v);
        }
    }

    /**
     * Reads only the primary key at column offset+0, without building an object. A NULL key column
     * yields null rather than whatever getLong reports for NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new App from 22 consecutive cursor columns starting at offset. The offset is 0 for
     * a plain query on this table and larger when these columns follow others in the same row; for
     * example, offset 4 puts id at column 4 and shop_v at column 25.
     */
    @Override
    public App readEntity(Cursor cursor, int offset) {
        // The arguments go to the all-fields constructor in property order. Each isNull check
        // keeps a SQL NULL as a Java null.
        App entity = new App( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // app_v
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // monster_v
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // map_v
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // equipment_v
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // goods_v
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // suit_v
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // effect_v
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // skill_v
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mission_v
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // attr_convert_v
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // plane_at_v
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // appa_v
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // environment_v
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // vm_v
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // body_v
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // text_v
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // sign_v
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // color_v
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // slot_v
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // syn_v
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // shop_v
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing App from the cursor instead of creating a new object,
     * which lets the base class refresh an instance it already holds. It uses the same
     * offset+ordinal mapping as the other readEntity, so no old value survives; a NULL column
     * replaces the previous value with null.
     */
    @Override
    public void readEntity(Cursor cursor, App entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setApp_v(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMonster_v(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMap_v(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEquipment_v(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGoods_v(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSuit_v(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEffect_v(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSkill_v(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMission_v(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAttr_convert_v(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPlane_at_v(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAppa_v(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEnvironment_v(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVm_v(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBody_v(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setText_v(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSign_v(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setColor_v(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSlot_v(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSyn_v(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // The last column, at offset+21.
        entity.setShop_v(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    /**
     * After an insert, stores the row id that SQLite assigned into the entity and returns it as
     * the key. An App inserted with a null id therefore carries its new id afterwards, so later
     * updates and deletes can find its row.
     */
    @Override
    protected final Long updateKeyAfterInsert(App entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of throwing, so callers can ask for the key of an
     * absent object.
     */
    @Override
    public Long getKey(App entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this throws a NullPointerException for a null entity. An App whose id is null
     * counts as not yet stored, and the base class uses this to choose between insert and update
     * when saving.
     */
    @Override    
    public boolean hasKey(App entity) {
        return entity.getId() != null;
    }

    /**
     * The flag is fixed at true. Every App field has a setter, and readEntity(cursor, entity,
     * offset) refreshes instances in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
