/*
 * Maps Synthesis entities to the SYNTHESIS table for greenDAO's AbstractDao, using three columns:
 * _id, CONDITION and TYPE. CONDITION carries a Gson JsonArray as text through conditionConverter,
 * while TYPE is a plain integer that is always written and read. Properties, createTable, the bind
 * indexes and the cursor offsets all share this column order, and AbstractDao drives these
 * overrides for inserts, updates and loads.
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
* DAO for table "SYNTHESIS". TYPE is matched by the raw query in ForgeUnit.GetSynthesisNameList.
*/
public class SynthesisDao extends AbstractDao<Synthesis, Long> {

    public static final String TABLENAME = "SYNTHESIS";

    /**
     * Properties of entity Synthesis.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Condition = new Property(1, String.class, "condition", false, "CONDITION");
        /**
         * int-typed, so TYPE is NOT NULL in createTable and has no null branch in bindValues or
         * readEntity.
         */
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
    }

    private final PropertyConvert.ToJsonArray conditionConverter = new PropertyConvert.ToJsonArray();

    public SynthesisDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ifNotExists picks the IF NOT EXISTS form, which skips creation when the table is already
        // there instead of failing.
        db.execSQL("CREATE TABLE " + constraint + "\"SYNTHESIS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CONDITION\" TEXT," + // 1: condition
                "\"TYPE\" INTEGER NOT NULL );"); // 2: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYNTHESIS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Synthesis entity) {
        // Cleared so that a null condition, which is not bound below, goes in as NULL rather than
        // an earlier value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        JsonArray condition = entity.getCondition();
        if (condition != null) {
            stmt.bindString(2, conditionConverter.convertToDatabaseValue(condition));
        }
        // TYPE at index 3 is bound unconditionally; a Synthesis made with the empty constructor
        // stores 0.
        stmt.bindLong(3, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Synthesis entity) {
        // Mirrors the DatabaseStatement overload for the Android SQLiteStatement type.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        JsonArray condition = entity.getCondition();
        if (condition != null) {
            stmt.bindString(2, conditionConverter.convertToDatabaseValue(condition));
        }
        stmt.bindLong(3, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Synthesis readEntity(Cursor cursor, int offset) {
        // Reads offset + 0 as id, offset + 1 through the converter as condition and offset + 2 as
        // type; a NULL condition column becomes a null JsonArray.
        Synthesis entity = new Synthesis( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : conditionConverter.convertToEntityProperty(cursor.getString(offset + 1)), // condition
            cursor.getInt(offset + 2) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Synthesis entity, int offset) {
        // Updates an existing Synthesis in place with the same mapping, replacing its previous
        // condition and type.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCondition(cursor.isNull(offset + 1) ? null : conditionConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setType(cursor.getInt(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Synthesis entity, long rowId) {
        // Stores the SQLite row id as the entity's id so it can be updated or found by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Synthesis entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Synthesis entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
