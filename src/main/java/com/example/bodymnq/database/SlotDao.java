/*
 * Maps Slot entities to the SLOT table for greenDAO's AbstractDao. The columns are _id, MD5 and
 * four TEXT columns BASE, ADD, CONDITION and PRO, each holding one Gson JsonArray converted in
 * both directions by its own ToJsonArray instance. Properties, createTable, both bindValues
 * overloads and both readEntity methods rely on that one order, so a column added or moved must be
 * changed in all of them. A null id is left to SQLite, and the generated row id is copied back
 * after insert.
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
* DAO for table "SLOT".
*/
public class SlotDao extends AbstractDao<Slot, Long> {

    public static final String TABLENAME = "SLOT";

    /**
     * Properties of entity Slot.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is read at cursor offset + n and bound at index n + 1; Condition at ordinal 4,
         * for example, is read at offset + 4 and bound at index 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Md5 = new Property(1, String.class, "md5", false, "MD5");
        /**
         * The JsonArray fields are declared as String properties because only the converted text
         * reaches the table, so conditions on them compare text.
         */
        public final static Property Base = new Property(2, String.class, "base", false, "BASE");
        public final static Property Add = new Property(3, String.class, "add", false, "ADD");
        public final static Property Condition = new Property(4, String.class, "condition", false, "CONDITION");
        public final static Property Pro = new Property(5, String.class, "pro", false, "PRO");
    }

    /**
     * Four converters of one type, one per JsonArray column, each used both to write and to read
     * its own column.
     */
    private final PropertyConvert.ToJsonArray baseConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray addConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray conditionConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray proConverter = new PropertyConvert.ToJsonArray();

    public SlotDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ADD is also an SQL keyword; the double quotes around every name let it serve as a column
        // name.
        db.execSQL("CREATE TABLE " + constraint + "\"SLOT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MD5\" TEXT," + // 1: md5
                "\"BASE\" TEXT," + // 2: base
                "\"ADD\" TEXT," + // 3: add
                "\"CONDITION\" TEXT," + // 4: condition
                "\"PRO\" TEXT);"); // 5: pro
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SLOT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Slot entity) {
        // Clearing stops bindings from an earlier entity carrying over; any field skipped below as
        // null is then written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(2, md5);
        }
 
        // Only a null JsonArray is skipped; any non-null array, even one with no elements, is
        // converted and bound as text.
        JsonArray base = entity.getBase();
        if (base != null) {
            stmt.bindString(3, baseConverter.convertToDatabaseValue(base));
        }
 
        JsonArray add = entity.getAdd();
        if (add != null) {
            stmt.bindString(4, addConverter.convertToDatabaseValue(add));
        }
 
        JsonArray condition = entity.getCondition();
        if (condition != null) {
            stmt.bindString(5, conditionConverter.convertToDatabaseValue(condition));
        }
 
        JsonArray pro = entity.getPro();
        if (pro != null) {
            stmt.bindString(6, proConverter.convertToDatabaseValue(pro));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Slot entity) {
        // Same mapping as the DatabaseStatement overload, for the Android SQLiteStatement type;
        // the two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(2, md5);
        }
 
        JsonArray base = entity.getBase();
        if (base != null) {
            stmt.bindString(3, baseConverter.convertToDatabaseValue(base));
        }
 
        JsonArray add = entity.getAdd();
        if (add != null) {
            stmt.bindString(4, addConverter.convertToDatabaseValue(add));
        }
 
        JsonArray condition = entity.getCondition();
        if (condition != null) {
            stmt.bindString(5, conditionConverter.convertToDatabaseValue(condition));
        }
 
        JsonArray pro = entity.getPro();
        if (pro != null) {
            stmt.bindString(6, proConverter.convertToDatabaseValue(pro));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL, otherwise the Long key read at the entity's first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Slot readEntity(Cursor cursor, int offset) {
        // A NULL column gives a null field without calling the converter, so the converters here
        // only ever receive non-null strings.
        Slot entity = new Slot( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // md5
            cursor.isNull(offset + 2) ? null : baseConverter.convertToEntityProperty(cursor.getString(offset + 2)), // base
            cursor.isNull(offset + 3) ? null : addConverter.convertToEntityProperty(cursor.getString(offset + 3)), // add
            cursor.isNull(offset + 4) ? null : conditionConverter.convertToEntityProperty(cursor.getString(offset + 4)), // condition
            cursor.isNull(offset + 5) ? null : proConverter.convertToEntityProperty(cursor.getString(offset + 5)) // pro
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Slot entity, int offset) {
        // Refreshes an existing Slot in place with the same column mapping as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMd5(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBase(cursor.isNull(offset + 2) ? null : baseConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setAdd(cursor.isNull(offset + 3) ? null : addConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setCondition(cursor.isNull(offset + 4) ? null : conditionConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setPro(cursor.isNull(offset + 5) ? null : proConverter.convertToEntityProperty(cursor.getString(offset + 5)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Slot entity, long rowId) {
        // Copies SQLite's row id into the entity so later updates and deletes find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Slot entity) {
        // Returns null for a null entity; hasKey has no such check and requires a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Slot entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
