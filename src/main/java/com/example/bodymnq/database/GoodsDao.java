/*
 * Maps Goods objects to rows of the GOODS table for greenDAO's AbstractDao, which calls these
 * overrides when it inserts, updates, loads or deletes. Four things share the column order fixed
 * in createTable: the Properties ordinals, the 1-based bind indices in bindValues and the cursor
 * offsets in readEntity. A column that is added or moved must therefore change in all four places
 * together. The two JsonArray fields pass through their own PropertyConvert.ToJsonArray instances
 * on the way in and out. The key SQLite assigns is handed back to the entity through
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
* DAO for table "GOODS". NAME is matched by the raw query in GoodsUnit.GetGoodsId.
*/
public class GoodsDao extends AbstractDao<Goods, Long> {

    public static final String TABLENAME = "GOODS";

    /**
     * Properties of entity Goods.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable. DATA and CONDITION are typed
         * String because those columns hold the converter's text, not a JsonArray.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Md5 = new Property(2, String.class, "md5", false, "MD5");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
        public final static Property Condition = new Property(4, String.class, "condition", false, "CONDITION");
        public final static Property Explain = new Property(5, String.class, "explain", false, "EXPLAIN");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
    }

    /**
     * There is one converter per JsonArray column, created with the DAO and used by bindValues and
     * by both readEntity overloads.
     */
    private final PropertyConvert.ToJsonArray dataConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray conditionConverter = new PropertyConvert.ToJsonArray();

    public GoodsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is. MigrationHelper calls this
        // method with false right after it drops the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id INTEGER PRIMARY KEY makes it SQLite's row id, so a row inserted with no id
        // gets one assigned. TYPE is the only NOT NULL column because an int cannot be null.
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"MD5\" TEXT," + // 2: md5
                "\"DATA\" TEXT," + // 3: data
                "\"CONDITION\" TEXT," + // 4: condition
                "\"EXPLAIN\" TEXT," + // 5: explain
                "\"TYPE\" INTEGER NOT NULL );"); // 6: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOODS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Goods entity) {
        // Clearing first means a reused statement leaves columns NULL for fields that are null in
        // this entity, instead of keeping the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, which inserts NULL into the primary key and lets SQLite
        // choose the row id.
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
 
        JsonArray data = entity.getData();
        if (data != null) {
            // The converter turns the array into text here; condition is handled the same way at
            // index 5.
            stmt.bindString(4, dataConverter.convertToDatabaseValue(data));
        }
 
        JsonArray condition = entity.getCondition();
        if (condition != null) {
            stmt.bindString(5, conditionConverter.convertToDatabaseValue(condition));
        }
 
        String explain = entity.getExplain();
        if (explain != null) {
            stmt.bindString(6, explain);
        }
        // Always bound, since an int cannot be null; this matches the NOT NULL column.
        stmt.bindLong(7, entity.getType());
    }

    /**
     * Does the same binding as the DatabaseStatement overload, for greenDAO's path that uses a raw
     * SQLiteStatement. The two bodies must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Goods entity) {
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
 
        JsonArray data = entity.getData();
        if (data != null) {
            stmt.bindString(4, dataConverter.convertToDatabaseValue(data));
        }
 
        JsonArray condition = entity.getCondition();
        if (condition != null) {
            stmt.bindString(5, conditionConverter.convertToDatabaseValue(condition));
        }
 
        String explain = entity.getExplain();
        if (explain != null) {
            stmt.bindString(6, explain);
        }
        stmt.bindLong(7, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor; it is 0 unless the cursor
        // holds other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Goods readEntity(Cursor cursor, int offset) {
        // Builds a new Goods. Each nullable column is checked with isNull first, so a NULL becomes
        // null in the entity instead of being read as 0 or passed to the converter.
        Goods entity = new Goods( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // md5
            cursor.isNull(offset + 3) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 3)), // data
            cursor.isNull(offset + 4) ? null : conditionConverter.convertToEntityProperty(cursor.getString(offset + 4)), // condition
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // explain
            cursor.getInt(offset + 6) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Goods entity, int offset) {
        // Refills an existing Goods in place, using the same columns and null handling as the
        // overload above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMd5(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setCondition(cursor.isNull(offset + 4) ? null : conditionConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setExplain(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Goods entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity, so getId() returns it after the
        // insert. For example, an entity inserted with id 7 gets 7 back.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Goods entity) {
        // A null entity gives a null key instead of throwing; hasKey below expects a non-null
        // entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Goods entity) {
        // Returns true once an id is set, whether the caller set it or updateKeyAfterInsert did.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows of this table by key.
        return true;
    }
    
}
