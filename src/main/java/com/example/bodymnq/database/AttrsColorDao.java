/*
 * Stores AttrsColor objects in a four-column table where name and colorStr are nullable TEXT and
 * color is a required INTEGER. Binding and reading go by position: ordinal n in Properties is
 * cursor column offset+n and statement parameter n+1, and createTable lists the columns in that
 * order. The primitive color is always written and always read. The other fields pass through null
 * checks on both write and read.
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
* DAO for table "ATTRS_COLOR". NAME is matched by the raw query in AttrsUnit.GetAttrsColor.
*/
public class AttrsColorDao extends AbstractDao<AttrsColor, Long> {

    public static final String TABLENAME = "ATTRS_COLOR";

    /**
     * Properties of entity AttrsColor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ColorStr = new Property(2, String.class, "colorStr", false, "COLOR_STR");
        /**
         * Uses int.class rather than Integer, so the property has no null state. This is why the
         * column is NOT NULL and why no isNull check guards it on read.
         */
        public final static Property Color = new Property(3, int.class, "color", false, "COLOR");
    }

    public AttrsColorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL on COLOR matches the int field; every insert from this DAO binds a value, so
        // the constraint holds.
        db.execSQL("CREATE TABLE " + constraint + "\"ATTRS_COLOR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"COLOR_STR\" TEXT," + // 2: colorStr
                "\"COLOR\" INTEGER NOT NULL );"); // 3: color
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTRS_COLOR\"";
        db.execSQL(sql);
    }

    /**
     * Clears the reused statement and binds the three nullable fields only when they are set. It
     * then binds color to parameter 4 without condition.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AttrsColor entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String colorStr = entity.getColorStr();
        if (colorStr != null) {
            stmt.bindString(3, colorStr);
        }
        // Bound with no null check. A default-constructed entity stores 0 here.
        stmt.bindLong(4, entity.getColor());
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw SQLiteStatement; both must bind the same
     * four parameters.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AttrsColor entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String colorStr = entity.getColorStr();
        if (colorStr != null) {
            stmt.bindString(3, colorStr);
        }
        stmt.bindLong(4, entity.getColor());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new AttrsColor from columns offset to offset+3. color is read with getInt directly,
     * relying on the NOT NULL column.
     */
    @Override
    public AttrsColor readEntity(Cursor cursor, int offset) {
        AttrsColor entity = new AttrsColor( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // colorStr
            cursor.getInt(offset + 3) // color
        );
        return entity;
    }
     
    /**
     * Refreshes an existing AttrsColor in place using the same column mapping. A NULL name or
     * colorStr replaces any previous value with null.
     */
    @Override
    public void readEntity(Cursor cursor, AttrsColor entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColorStr(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setColor(cursor.getInt(offset + 3));
     }
    
    /**
     * Copies the SQLite row id into the entity after an insert, so an object inserted with a null
     * id gains its key and can be updated later.
     */
    @Override
    protected final Long updateKeyAfterInsert(AttrsColor entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AttrsColor entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this throws for a null entity. A null id means the row has not been inserted
     * yet.
     */
    @Override    
    public boolean hasKey(AttrsColor entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
