/*
 * Maps Monster objects to rows of the MONSTER table and back. Six JsonArray fields are turned into
 * TEXT by one converter each, while id, name and md5 are stored as they are, max as an integer and
 * isBoss as 0 or 1. On save the base DAO calls one of the two bindValues methods, and on load one
 * of the readEntity methods. After an insert, updateKeyAfterInsert copies the new row id into the
 * object. Both write paths and both read paths must follow the column order of createTable and
 * Properties.
 */
package com.example.bodymnq.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.JsonArray;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* DAO for table "MONSTER".
*/
public class MonsterDao extends AbstractDao<Monster, Long> {

    /**
     * Table name for this DAO; createTable and dropTable spell "MONSTER" out again as a literal,
     * so a rename has to change all three.
     */
    public static final String TABLENAME = "MONSTER";

    /**
     * Properties of entity Monster.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first number is the ordinal that matches the cursor offset used in readEntity, and
         * the last string is the column name; Id is the only primary key and maps to the _id
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Md5 = new Property(2, String.class, "md5", false, "MD5");
        /**
         * The JsonArray fields are declared with String.class because they live in TEXT columns,
         * so a query condition on them compares the stored text as a whole.
         */
        public final static Property Attrs = new Property(3, String.class, "attrs", false, "ATTRS");
        public final static Property Drop = new Property(4, String.class, "drop", false, "DROP");
        public final static Property Skill = new Property(5, String.class, "skill", false, "SKILL");
        public final static Property Lv = new Property(6, String.class, "lv", false, "LV");
        /**
         * Max and IsBoss back primitive fields, so their columns are NOT NULL and every write
         * binds a value for them.
         */
        public final static Property Max = new Property(7, int.class, "max", false, "MAX");
        public final static Property Mission = new Property(8, String.class, "mission", false, "MISSION");
        public final static Property IsBoss = new Property(9, boolean.class, "isBoss", false, "IS_BOSS");
        public final static Property PlaneAt = new Property(10, String.class, "planeAt", false, "PLANE_AT");
    }

    /**
     * One converter per JSON column: each turns a JsonArray into the text bound to a statement,
     * and turns that text back into a JsonArray when a row is read.
     */
    private final PropertyConvert.ToJsonArray attrsConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray dropConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray skillConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray lvConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray missionConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray planeAtConverter = new PropertyConvert.ToJsonArray();

    public MonsterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "MONSTER" (...), so
        // running it against an existing table does nothing instead of failing; the column order
        // here must match the Properties ordinals.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MONSTER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"MD5\" TEXT," + // 2: md5
                "\"ATTRS\" TEXT," + // 3: attrs
                "\"DROP\" TEXT," + // 4: drop
                "\"SKILL\" TEXT," + // 5: skill
                "\"LV\" TEXT," + // 6: lv
                "\"MAX\" INTEGER NOT NULL ," + // 7: max
                "\"MISSION\" TEXT," + // 8: mission
                "\"IS_BOSS\" INTEGER NOT NULL ," + // 9: isBoss
                "\"PLANE_AT\" TEXT);"); // 10: planeAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; with true it
        // does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MONSTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Monster entity) {
        // Clearing first resets every parameter to NULL, so a field skipped by a null check below
        // is written as NULL instead of keeping a value left from the previous entity bound to
        // this statement.
        stmt.clearBindings();
 
        // Bind parameters count from 1 while Properties ordinals count from 0, so each field goes
        // to its ordinal plus one: id is 1, max is 8, planeAt is 11.
        Long id = entity.getId();
        // A null id leaves _id unbound (NULL), and SQLite then picks the row id itself because _id
        // is an INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(3, md5);
        }
 
        // Each JSON field is converted only when present; a null array stays NULL in the column
        // and reads back as null.
        JsonArray attrs = entity.getAttrs();
        if (attrs != null) {
            stmt.bindString(4, attrsConverter.convertToDatabaseValue(attrs));
        }
 
        JsonArray drop = entity.getDrop();
        if (drop != null) {
            stmt.bindString(5, dropConverter.convertToDatabaseValue(drop));
        }
 
        JsonArray skill = entity.getSkill();
        if (skill != null) {
            stmt.bindString(6, skillConverter.convertToDatabaseValue(skill));
        }
 
        JsonArray lv = entity.getLv();
        if (lv != null) {
            stmt.bindString(7, lvConverter.convertToDatabaseValue(lv));
        }
        // No null check, because max is a primitive int; the value widens to the long that
        // bindLong takes.
        stmt.bindLong(8, entity.getMax());
 
        JsonArray mission = entity.getMission();
        if (mission != null) {
            stmt.bindString(9, missionConverter.convertToDatabaseValue(mission));
        }
        // isBoss is stored as 1 for true and 0 for false, which readEntity turns back with
        // getShort != 0.
        stmt.bindLong(10, entity.getIsBoss() ? 1L: 0L);
 
        JsonArray planeAt = entity.getPlaneAt();
        if (planeAt != null) {
            stmt.bindString(11, planeAtConverter.convertToDatabaseValue(planeAt));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Monster entity) {
        // Same binding as the DatabaseStatement overload, on the plain Android statement type; the
        // two must list the same fields at the same indices, or one write path would store shifted
        // columns.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(3, md5);
        }
 
        JsonArray attrs = entity.getAttrs();
        if (attrs != null) {
            stmt.bindString(4, attrsConverter.convertToDatabaseValue(attrs));
        }
 
        JsonArray drop = entity.getDrop();
        if (drop != null) {
            stmt.bindString(5, dropConverter.convertToDatabaseValue(drop));
        }
 
        JsonArray skill = entity.getSkill();
        if (skill != null) {
            stmt.bindString(6, skillConverter.convertToDatabaseValue(skill));
        }
 
        JsonArray lv = entity.getLv();
        if (lv != null) {
            stmt.bindString(7, lvConverter.convertToDatabaseValue(lv));
        }
        stmt.bindLong(8, entity.getMax());
 
        JsonArray mission = entity.getMission();
        if (mission != null) {
            stmt.bindString(9, missionConverter.convertToDatabaseValue(mission));
        }
        stmt.bindLong(10, entity.getIsBoss() ? 1L: 0L);
 
        JsonArray planeAt = entity.getPlaneAt();
        if (planeAt != null) {
            stmt.bindString(11, planeAtConverter.convertToDatabaseValue(planeAt));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset shifts every column index: with offset 5 the key is read from column 5 and, in
        // readEntity, planeAt from column 15.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Monster readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first, so a NULL gives a null field instead of
        // reaching a converter; max and isBoss are read directly because their columns are NOT
        // NULL.
        Monster entity = new Monster( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // md5
            cursor.isNull(offset + 3) ? null : attrsConverter.convertToEntityProperty(cursor.getString(offset + 3)), // attrs
            cursor.isNull(offset + 4) ? null : dropConverter.convertToEntityProperty(cursor.getString(offset + 4)), // drop
            cursor.isNull(offset + 5) ? null : skillConverter.convertToEntityProperty(cursor.getString(offset + 5)), // skill
            cursor.isNull(offset + 6) ? null : lvConverter.convertToEntityProperty(cursor.getString(offset + 6)), // lv
            cursor.getInt(offset + 7), // max
            cursor.isNull(offset + 8) ? null : missionConverter.convertToEntityProperty(cursor.getString(offset + 8)), // mission
            cursor.getShort(offset + 9) != 0, // isBoss
            cursor.isNull(offset + 10) ? null : planeAtConverter.convertToEntityProperty(cursor.getString(offset + 10)) // planeAt
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Monster entity, int offset) {
        // Refills an existing Monster in the same column order as the constructor call above,
        // overwriting every field, including setting to null those whose column is now NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMd5(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAttrs(cursor.isNull(offset + 3) ? null : attrsConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setDrop(cursor.isNull(offset + 4) ? null : dropConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setSkill(cursor.isNull(offset + 5) ? null : skillConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setLv(cursor.isNull(offset + 6) ? null : lvConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setMax(cursor.getInt(offset + 7));
        entity.setMission(cursor.isNull(offset + 8) ? null : missionConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        // Any nonzero value counts as true, so a stored 1 gives true and 0 gives false.
        entity.setIsBoss(cursor.getShort(offset + 9) != 0);
        entity.setPlaneAt(cursor.isNull(offset + 10) ? null : planeAtConverter.convertToEntityProperty(cursor.getString(offset + 10)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Monster entity, long rowId) {
        // The row id from the insert is written into the entity, so a Monster saved with a null id
        // carries its id afterwards and later updates address the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Monster entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Monster entity) {
        // Unlike getKey, this reads entity directly, so callers must pass a non-null Monster; it
        // counts as keyed once its id is set, whether by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
