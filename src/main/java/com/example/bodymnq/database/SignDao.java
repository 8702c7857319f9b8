/*
 * Maps Sign objects to the three-column SIGN table. The data array is stored as TEXT through a
 * converter, and the has flag as 1 or 0 in a NOT NULL integer column. The base DAO calls
 * bindValues for writes and readEntity for loads, and updateKeyAfterInsert puts the new row id
 * into the object when none was given.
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
* DAO for table "SIGN".
*/
public class SignDao extends AbstractDao<Sign, Long> {

    public static final String TABLENAME = "SIGN";

    /**
     * Properties of entity Sign.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
        public final static Property Has = new Property(2, boolean.class, "has", false, "HAS");
    }

    /**
     * Shared by both write and both read paths; turns the JsonArray into the stored text and back.
     */
    private final PropertyConvert.ToJsonArray dataConverter = new PropertyConvert.ToJsonArray();

    public SignDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order _id, DATA, HAS must match the Properties ordinals and the cursor offsets 0
        // to 2 used below.
        db.execSQL("CREATE TABLE " + constraint + "\"SIGN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DATA\" TEXT," + // 1: data
                "\"HAS\" INTEGER NOT NULL );"); // 2: has
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIGN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Sign entity) {
        // Clearing first ensures a null data is stored as NULL, not as whatever the statement held
        // for a previous Sign.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null, _id stays NULL and SQLite assigns the row id, which
        // updateKeyAfterInsert copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        JsonArray data = entity.getData();
        if (data != null) {
            stmt.bindString(2, dataConverter.convertToDatabaseValue(data));
        }
        // has is always bound, true as 1 and false as 0.
        stmt.bindLong(3, entity.getHas() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Sign entity) {
        // Same bindings as the DatabaseStatement overload above; the two must stay identical in
        // fields and indices.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        JsonArray data = entity.getData();
        if (data != null) {
            stmt.bindString(2, dataConverter.convertToDatabaseValue(data));
        }
        stmt.bindLong(3, entity.getHas() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Sign readEntity(Cursor cursor, int offset) {
        // has is read without isNull because its column is NOT NULL; any nonzero value gives true.
        Sign entity = new Sign( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 1)), // data
            cursor.getShort(offset + 2) != 0 // has
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Sign entity, int offset) {
        // Refreshes an existing Sign from the row, overwriting all three fields in constructor
        // order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setData(cursor.isNull(offset + 1) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setHas(cursor.getShort(offset + 2) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Sign entity, long rowId) {
        // Sets the entity id to the inserted row id, so the object and its row stay linked for
        // later updates.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Sign entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Sign entity) {
        // entity must not be null here, unlike in getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
