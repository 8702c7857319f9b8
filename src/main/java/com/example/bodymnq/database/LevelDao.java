/*
 * Maps Level objects to rows of the LEVEL table for greenDAO's AbstractDao, using the level number
 * as the row key. The column order in createTable must stay aligned with the Properties ordinals,
 * the bind indices and the cursor offsets. Both values are plain doubles, so there is no
 * converter, and the key is the only field with null handling.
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
* DAO for table "LEVEL".
*/
public class LevelDao extends AbstractDao<Level, Long> {

    public static final String TABLENAME = "LEVEL";

    /**
     * Properties of entity Level.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The level number itself is stored in _id, so looking up a level by key needs no separate
         * column.
         */
        public final static Property Lv = new Property(0, Long.class, "lv", true, "_id");
        public final static Property Exp = new Property(1, double.class, "exp", false, "EXP");
        public final static Property Monster = new Property(2, double.class, "monster", false, "MONSTER");
    }

    public LevelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // EXP and MONSTER are NOT NULL because a double cannot hold null. A Level built with the
        // no-arg constructor is stored with 0.0 for both.
        db.execSQL("CREATE TABLE " + constraint + "\"LEVEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: lv
                "\"EXP\" REAL NOT NULL ," + // 1: exp
                "\"MONSTER\" REAL NOT NULL );"); // 2: monster
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEVEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Level entity) {
        stmt.clearBindings();
 
        Long lv = entity.getLv();
        if (lv != null) {
            // An unset lv leaves _id NULL, so SQLite picks the next row id and that number becomes
            // the level.
            stmt.bindLong(1, lv);
        }
        // Both doubles are always bound. Bind indices 2 and 3 match column positions 1 and 2 in
        // createTable.
        stmt.bindDouble(2, entity.getExp());
        stmt.bindDouble(3, entity.getMonster());
    }

    /**
     * Does the same binding as the DatabaseStatement overload above; the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Level entity) {
        stmt.clearBindings();
 
        Long lv = entity.getLv();
        if (lv != null) {
            stmt.bindLong(1, lv);
        }
        stmt.bindDouble(2, entity.getExp());
        stmt.bindDouble(3, entity.getMonster());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Level readEntity(Cursor cursor, int offset) {
        // Reads exp and monster without isNull checks because their columns are NOT NULL.
        Level entity = new Level( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // lv
            cursor.getDouble(offset + 1), // exp
            cursor.getDouble(offset + 2) // monster
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Level entity, int offset) {
        entity.setLv(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExp(cursor.getDouble(offset + 1));
        entity.setMonster(cursor.getDouble(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Level entity, long rowId) {
        // Writes the assigned row id into lv. A Level inserted with lv 5 gets 5 back; one inserted
        // with lv null gets whatever id SQLite chose.
        entity.setLv(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Level entity) {
        if(entity != null) {
            return entity.getLv();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Level entity) {
        // Expects a non-null entity, unlike getKey above.
        return entity.getLv() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
