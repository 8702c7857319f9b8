/*
 * Maps BodyData objects to the BODY_DATA table and back. id, name and md5 are stored directly,
 * while attrs and condition are JsonArray values turned into text by their own
 * PropertyConvert.ToJsonArray instances. Both bindValues overloads fill statement slots 1 to 5 in
 * column order, and the readEntity methods and readKey read cursor columns from an offset in the
 * same order. updateKeyAfterInsert writes the row id back, so an entity saved with a null id ends
 * up with its key set.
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
* DAO for table "BODY_DATA".
*/
public class BodyDataDao extends AbstractDao<BodyData, Long> {

    public static final String TABLENAME = "BODY_DATA";

    /**
     * Properties of entity BodyData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Md5 = new Property(2, String.class, "md5", false, "MD5");
        /**
         * Typed String because the column holds converted text, so a query condition on Attrs or
         * Condition compares that text.
         */
        public final static Property Attrs = new Property(3, String.class, "attrs", false, "ATTRS");
        public final static Property Condition = new Property(4, String.class, "condition", false, "CONDITION");
    }

    /**
     * Each JSON column has its own converter field, used in both bindValues overloads and both
     * readEntity methods.
     */
    private final PropertyConvert.ToJsonArray attrsConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray conditionConverter = new PropertyConvert.ToJsonArray();

    public BodyDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "BODY_DATA" (...),
        // so calling it on an existing table does nothing instead of failing.
        db.execSQL("CREATE TABLE " + constraint + "\"BODY_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"MD5\" TEXT," + // 2: md5
                "\"ATTRS\" TEXT," + // 3: attrs
                "\"CONDITION\" TEXT);"); // 4: condition
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BODY_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BodyData entity) {
        // Needed when the statement is reused between entities: null fields skip their bind, so a
        // stale value from the last entity would otherwise remain. A cleared slot inserts as NULL.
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
            // Slot 4 is column ATTRS. Bind slots count from 1 while Property ordinals and cursor
            // offsets count from 0, so ATTRS is ordinal 3 but slot 4.
            stmt.bindString(4, attrsConverter.convertToDatabaseValue(attrs));
        }
 
        JsonArray condition = entity.getCondition();
        if (condition != null) {
            stmt.bindString(5, conditionConverter.convertToDatabaseValue(condition));
        }
    }

    /**
     * Uses the same slot mapping as the overload above, for the plain Android SQLiteStatement
     * type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BodyData entity) {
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
 
        JsonArray condition = entity.getCondition();
        if (condition != null) {
            stmt.bindString(5, conditionConverter.convertToDatabaseValue(condition));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset lets the entity start partway through a cursor row; with offset 2, id is read from
     * column 2 and condition from column 6.
     */
    @Override
    public BodyData readEntity(Cursor cursor, int offset) {
        BodyData entity = new BodyData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // md5
            cursor.isNull(offset + 3) ? null : attrsConverter.convertToEntityProperty(cursor.getString(offset + 3)), // attrs
            cursor.isNull(offset + 4) ? null : conditionConverter.convertToEntityProperty(cursor.getString(offset + 4)) // condition
        );
        return entity;
    }
     
    /**
     * Fills an existing object in place and sets every field, so a NULL column clears any earlier
     * value.
     */
    @Override
    public void readEntity(Cursor cursor, BodyData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMd5(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAttrs(cursor.isNull(offset + 3) ? null : attrsConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setCondition(cursor.isNull(offset + 4) ? null : conditionConverter.convertToEntityProperty(cursor.getString(offset + 4)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BodyData entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BodyData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(BodyData entity) {
        // Unlike getKey, this calls entity.getId() directly, so entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
