/*
 * Maps AttrsConvert objects to rows of the ATTRS_CONVERT table and back, with columns id, md5 and
 * data, where data is a JsonArray stored as text through PropertyConvert.ToJsonArray. The
 * bindValues overloads fill insert statement slots 1 to 3 in column order. The readEntity methods
 * and readKey read cursor columns from a given offset in that same order. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity.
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
* DAO for table "ATTRS_CONVERT".
*/
public class AttrsConvertDao extends AbstractDao<AttrsConvert, Long> {

    public static final String TABLENAME = "ATTRS_CONVERT";

    /**
     * Properties of entity AttrsConvert.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the column order of createTable and the cursor offsets in
         * readEntity. Data is typed String because the column holds converted text, so a query
         * condition on it compares text, not the JsonArray.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Md5 = new Property(1, String.class, "md5", false, "MD5");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
    }

    /**
     * Works in both directions: bindValues turns the entity's JsonArray into column text, and
     * readEntity turns non-null column text back into a JsonArray.
     */
    private final PropertyConvert.ToJsonArray dataConverter = new PropertyConvert.ToJsonArray();

    public AttrsConvertDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ATTRS_CONVERT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MD5\" TEXT," + // 1: md5
                "\"DATA\" TEXT);"); // 2: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTRS_CONVERT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AttrsConvert entity) {
        // A reused statement keeps its old bindings, and a null field below skips its bind, so
        // without clearing the previous entity's value would stay in that slot; after clearing, an
        // unbound slot inserts as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // If id is null, slot 1 stays NULL, and because _id is INTEGER PRIMARY KEY SQLite
            // assigns the next row id, which updateKeyAfterInsert then writes back.
            stmt.bindLong(1, id);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(2, md5);
        }
 
        JsonArray data = entity.getData();
        if (data != null) {
            stmt.bindString(3, dataConverter.convertToDatabaseValue(data));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AttrsConvert entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(2, md5);
        }
 
        JsonArray data = entity.getData();
        if (data != null) {
            stmt.bindString(3, dataConverter.convertToDatabaseValue(data));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the 0-based cursor column of the id, whereas the bind slots in bindValues
        // start at 1.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AttrsConvert readEntity(Cursor cursor, int offset) {
        // A NULL DATA column gives a null JsonArray; the converter only ever receives non-null
        // text.
        AttrsConvert entity = new AttrsConvert( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // md5
            cursor.isNull(offset + 2) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 2)) // data
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AttrsConvert entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMd5(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 2)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AttrsConvert entity, long rowId) {
        // Example: an insert that receives row id 7 sets the entity's id to 7 and returns 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AttrsConvert entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(AttrsConvert entity) {
        // Unlike getKey, this dereferences entity, so entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
