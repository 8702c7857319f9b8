/*
 * Maps Shop objects to the SHOP table and back. price, attrs and num are JsonArray fields stored
 * as TEXT through one converter each; gid, type and pro are plain NOT NULL integers, and id and
 * md5 pass through unchanged. The base DAO calls bindValues when writing, readEntity when loading,
 * and updateKeyAfterInsert to copy the new row id into the object. Both bindValues overloads and
 * both readEntity methods must keep the same column order as createTable and Properties.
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
* DAO for table "SHOP". TYPE is matched by the raw queries in ShopData.
*/
public class ShopDao extends AbstractDao<Shop, Long> {

    /**
     * createTable and dropTable repeat "SHOP" as a literal, so a rename must change it there too.
     */
    public static final String TABLENAME = "SHOP";

    /**
     * Properties of entity Shop.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal that equals the cursor offset in readEntity; the bind
         * index is always that ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Md5 = new Property(1, String.class, "md5", false, "MD5");
        /**
         * Price, Attrs and Num are declared with String.class because their arrays are stored as
         * TEXT, so query conditions on them compare the stored text.
         */
        public final static Property Price = new Property(2, String.class, "price", false, "PRICE");
        public final static Property Attrs = new Property(3, String.class, "attrs", false, "ATTRS");
        public final static Property Gid = new Property(4, int.class, "gid", false, "GID");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Pro = new Property(6, int.class, "pro", false, "PRO");
        public final static Property Num = new Property(7, String.class, "num", false, "NUM");
    }

    /**
     * One converter per JSON column: each turns a JsonArray into text for binding and turns the
     * text back into a JsonArray when a row is read.
     */
    private final PropertyConvert.ToJsonArray priceConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray attrsConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray numConverter = new PropertyConvert.ToJsonArray();

    public ShopDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // gid, type and pro are NOT NULL because they back primitive ints; the nullable TEXT
        // columns hold either the converted JSON or NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MD5\" TEXT," + // 1: md5
                "\"PRICE\" TEXT," + // 2: price
                "\"ATTRS\" TEXT," + // 3: attrs
                "\"GID\" INTEGER NOT NULL ," + // 4: gid
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"PRO\" INTEGER NOT NULL ," + // 6: pro
                "\"NUM\" TEXT);"); // 7: num
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails when the table is missing; with true, the drop is a
        // no-op in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Shop entity) {
        // Clearing resets every parameter to NULL, so a null price, attrs, num or md5 skipped
        // below is written as NULL instead of a stale value from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite picks the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(2, md5);
        }
 
        JsonArray price = entity.getPrice();
        if (price != null) {
            stmt.bindString(3, priceConverter.convertToDatabaseValue(price));
        }
 
        JsonArray attrs = entity.getAttrs();
        if (attrs != null) {
            stmt.bindString(4, attrsConverter.convertToDatabaseValue(attrs));
        }
        // Index 5 is gid at ordinal 4; the three ints are always bound, so a Shop that never had
        // them set stores 0.
        stmt.bindLong(5, entity.getGid());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getPro());
 
        JsonArray num = entity.getNum();
        if (num != null) {
            stmt.bindString(8, numConverter.convertToDatabaseValue(num));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Shop entity) {
        // Mirrors the DatabaseStatement overload for the Android statement type; any field added
        // to one must be added to the other at the same index.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(2, md5);
        }
 
        JsonArray price = entity.getPrice();
        if (price != null) {
            stmt.bindString(3, priceConverter.convertToDatabaseValue(price));
        }
 
        JsonArray attrs = entity.getAttrs();
        if (attrs != null) {
            stmt.bindString(4, attrsConverter.convertToDatabaseValue(attrs));
        }
        stmt.bindLong(5, entity.getGid());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getPro());
 
        JsonArray num = entity.getNum();
        if (num != null) {
            stmt.bindString(8, numConverter.convertToDatabaseValue(num));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id at the given offset, giving null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Shop readEntity(Cursor cursor, int offset) {
        // Argument order matches the Shop constructor: with offset 0, price comes from column 2,
        // gid from 4 and num from 7; the int columns are read without isNull because they are NOT
        // NULL.
        Shop entity = new Shop( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // md5
            cursor.isNull(offset + 2) ? null : priceConverter.convertToEntityProperty(cursor.getString(offset + 2)), // price
            cursor.isNull(offset + 3) ? null : attrsConverter.convertToEntityProperty(cursor.getString(offset + 3)), // attrs
            cursor.getInt(offset + 4), // gid
            cursor.getInt(offset + 5), // type
            cursor.getInt(offset + 6), // pro
            cursor.isNull(offset + 7) ? null : numConverter.convertToEntityProperty(cursor.getString(offset + 7)) // num
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Shop entity, int offset) {
        // Overwrites every field of an existing Shop, including setting JSON fields back to null
        // when their column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMd5(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPrice(cursor.isNull(offset + 2) ? null : priceConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setAttrs(cursor.isNull(offset + 3) ? null : attrsConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setGid(cursor.getInt(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setPro(cursor.getInt(offset + 6));
        entity.setNum(cursor.isNull(offset + 7) ? null : numConverter.convertToEntityProperty(cursor.getString(offset + 7)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Shop entity, long rowId) {
        // The database row id becomes the entity id, so later updates and deletes of this object
        // address the row just inserted.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Shop entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Shop entity) {
        // entity must not be null here; an entity counts as keyed once its id has been set, by the
        // caller or after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
