/*
 * Maps VendingMachine entities to and from the four-column VENDING_MACHINE SQLite table through
 * greenDAO's AbstractDao. Writes go through bindValues: the id, name and md5 are bound as they
 * are, and the data list is turned into TEXT by the shared converter. Reads go through readEntity,
 * which does the reverse column by column, starting at a cursor offset. Columns 0 to 3 are fixed
 * by Properties and must stay in the same order in createTable, in the bind indices 1 to 4 and in
 * the cursor offsets. After an insert, the row id SQLite assigns is written back into the entity
 * as its key.
 */
package com.example.bodymnq.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.bodymnq.data.VendingMachineData;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* DAO for table "VENDING_MACHINE".
*/
public class VendingMachineDao extends AbstractDao<VendingMachine, Long> {

    public static final String TABLENAME = "VENDING_MACHINE";

    /**
     * Properties of entity VendingMachine.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinals 0 to 3 match both the CREATE TABLE column order and the cursor offsets in
         * readEntity. The id maps to column "_id" and is the primary key, which is what the true
         * flag marks.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Md5 = new Property(2, String.class, "md5", false, "MD5");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
    }

    /**
     * One converter serves both directions: it writes the data list as a string and parses it
     * back. A null list or a NULL column never reaches it, because both paths check for null
     * first.
     */
    private final PropertyConvert.ToVendingMachineDataList dataConverter = new PropertyConvert.ToVendingMachineDataList();

    public VendingMachineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "VENDING_MACHINE"
        // (...), so SQLite does not fail when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VENDING_MACHINE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"MD5\" TEXT," + // 2: md5
                "\"DATA\" TEXT);"); // 3: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VENDING_MACHINE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VendingMachine entity) {
        // clearBindings drops the previous row's values, so a null field leaves its parameter
        // unbound and SQLite stores NULL instead of a value left over from the last entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With a null id the _id parameter stays NULL, and on insert SQLite picks the row id
        // itself.
        if (id != null) {
            // Bind indices are 1-based, so the property with ordinal n goes to parameter n+1.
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
 
        List<VendingMachineData> data = entity.getData();
        if (data != null) {
            stmt.bindString(4, dataConverter.convertToDatabaseValue(data));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VendingMachine entity) {
        // Binds the same values as the DatabaseStatement overload, but for the raw Android
        // statement type; the two overloads must be changed together.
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
 
        List<VendingMachineData> data = entity.getData();
        if (data != null) {
            stmt.bindString(4, dataConverter.convertToDatabaseValue(data));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; offset lets the entity start at any column of a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VendingMachine readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null field, and a NULL DATA column gives a null list without
        // calling the converter.
        VendingMachine entity = new VendingMachine( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // md5
            cursor.isNull(offset + 3) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 3)) // data
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VendingMachine entity, int offset) {
        // Fills an existing entity in place, in the same column order as the readEntity that
        // builds a new entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMd5(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 3)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VendingMachine entity, long rowId) {
        // Returns the new rowId so greenDAO can use it as this entity's key from now on.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VendingMachine entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(VendingMachine entity) {
        // True means the entity already carries an id key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
