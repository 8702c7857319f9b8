/*
 * Maps Mission objects to rows of the MISSION table for greenDAO's AbstractDao, which calls these
 * overrides on insert, update, load and delete. The column order in createTable is also the order
 * of the Properties ordinals, the 1-based bind indices and the cursor offsets, so all four must
 * change together. The map, condition and reap fields each go through their own
 * PropertyConvert.ToJsonArray. The key SQLite assigns is written back through
 * updateKeyAfterInsert.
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
* DAO for table "MISSION".
*/
public class MissionDao extends AbstractDao<Mission, Long> {

    public static final String TABLENAME = "MISSION";

    /**
     * Properties of entity Mission.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The _id column holds the key. The three JsonArray properties are declared as String
         * because the column stores the converter's text.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Md5 = new Property(2, String.class, "md5", false, "MD5");
        public final static Property Map = new Property(3, String.class, "map", false, "MAP");
        public final static Property Condition = new Property(4, String.class, "condition", false, "CONDITION");
        public final static Property Reap = new Property(5, String.class, "reap", false, "REAP");
        public final static Property Explain = new Property(6, String.class, "explain", false, "EXPLAIN");
    }

    /**
     * A separate converter instance for each column, used on the write path in bindValues and on
     * the read path in readEntity.
     */
    private final PropertyConvert.ToJsonArray mapConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray conditionConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray reapConverter = new PropertyConvert.ToJsonArray();

    public MissionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the statement fails if MISSION already exists; MigrationHelper
        // drops the table first.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike GOODS, no column here is NOT NULL: every Mission field is an object, so any of
        // them may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MISSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"MD5\" TEXT," + // 2: md5
                "\"MAP\" TEXT," + // 3: map
                "\"CONDITION\" TEXT," + // 4: condition
                "\"REAP\" TEXT," + // 5: reap
                "\"EXPLAIN\" TEXT);"); // 6: explain
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MISSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Mission entity) {
        // Clearing first stops values bound for a previous entity from surviving in columns this
        // entity leaves null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving the key unbound inserts NULL, and SQLite then assigns the row id.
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
 
        JsonArray map = entity.getMap();
        if (map != null) {
            // Converted to text only when non-null; a null array stays NULL in the column and
            // never reaches the converter.
            stmt.bindString(4, mapConverter.convertToDatabaseValue(map));
        }
 
        JsonArray condition = entity.getCondition();
        if (condition != null) {
            stmt.bindString(5, conditionConverter.convertToDatabaseValue(condition));
        }
 
        JsonArray reap = entity.getReap();
        if (reap != null) {
            stmt.bindString(6, reapConverter.convertToDatabaseValue(reap));
        }
 
        String explain = entity.getExplain();
        if (explain != null) {
            // Index 7 is the last column. The table has no NOT NULL field, so nothing here is
            // bound unconditionally.
            stmt.bindString(7, explain);
        }
    }

    /**
     * Mirrors the overload above for the raw SQLiteStatement path; the two bodies must stay
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Mission entity) {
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
 
        JsonArray map = entity.getMap();
        if (map != null) {
            stmt.bindString(4, mapConverter.convertToDatabaseValue(map));
        }
 
        JsonArray condition = entity.getCondition();
        if (condition != null) {
            stmt.bindString(5, conditionConverter.convertToDatabaseValue(condition));
        }
 
        JsonArray reap = entity.getReap();
        if (reap != null) {
            stmt.bindString(6, reapConverter.convertToDatabaseValue(reap));
        }
 
        String explain = entity.getExplain();
        if (explain != null) {
            stmt.bindString(7, explain);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Mission readEntity(Cursor cursor, int offset) {
        // Checks each column with isNull before reading it, so NULL text stays null and NULL JSON
        // text never reaches a converter.
        Mission entity = new Mission( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // md5
            cursor.isNull(offset + 3) ? null : mapConverter.convertToEntityProperty(cursor.getString(offset + 3)), // map
            cursor.isNull(offset + 4) ? null : conditionConverter.convertToEntityProperty(cursor.getString(offset + 4)), // condition
            cursor.isNull(offset + 5) ? null : reapConverter.convertToEntityProperty(cursor.getString(offset + 5)), // reap
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // explain
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Mission entity, int offset) {
        // Overwrites every field of an existing Mission, including the id, from the same columns
        // as the overload above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMd5(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMap(cursor.isNull(offset + 3) ? null : mapConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setCondition(cursor.isNull(offset + 4) ? null : conditionConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setReap(cursor.isNull(offset + 5) ? null : reapConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setExplain(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Mission entity, long rowId) {
        // Stores the row id SQLite chose in the entity, so a Mission inserted with a null id has a
        // key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Mission entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Mission entity) {
        // Returns false for a Mission that has not been inserted and was given no id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update MISSION rows in place by key.
        return true;
    }
    
}
