/*
 * Maps Equipment objects to the EQUIPMENT table across eleven columns. Four fields, Base,
 * condition, recover and addAttrs, are JsonArray values turned into text by separate
 * PropertyConvert.ToJsonArray instances. suitId is a nullable long, and type is a primitive int
 * kept in a NOT NULL column. Both bindValues overloads fill statement slots 1 to 11, readEntity
 * and readKey read cursor columns from an offset in the same order, and updateKeyAfterInsert puts
 * the assigned row id on the entity.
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
* DAO for table "EQUIPMENT".
*/
public class EquipmentDao extends AbstractDao<Equipment, Long> {

    public static final String TABLENAME = "EQUIPMENT";

    /**
     * Properties of entity Equipment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property SuitName = new Property(2, String.class, "suitName", false, "SUIT_NAME");
        /**
         * Unlike the other property names, Base is capitalised, and it is used as written here.
         * Like the other JSON columns it is typed String because the stored value is text.
         */
        public final static Property Base = new Property(3, String.class, "Base", false, "BASE");
        /**
         * SUIT_ID is a plain INTEGER column with no foreign key; nothing in this DAO ties it to
         * another table.
         */
        public final static Property SuitId = new Property(4, Long.class, "suitId", false, "SUIT_ID");
        public final static Property Condition = new Property(5, String.class, "condition", false, "CONDITION");
        public final static Property Explain = new Property(6, String.class, "explain", false, "EXPLAIN");
        /**
         * The only primitive property, so it can never be null, which matches the NOT NULL
         * declaration of its column.
         */
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property Md5 = new Property(8, String.class, "md5", false, "MD5");
        public final static Property Recover = new Property(9, String.class, "recover", false, "RECOVER");
        public final static Property AddAttrs = new Property(10, String.class, "addAttrs", false, "ADD_ATTRS");
    }

    /**
     * One converter per JSON column; each is used for that column only, in both bind overloads and
     * both readEntity methods.
     */
    private final PropertyConvert.ToJsonArray baseConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray conditionConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray recoverConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray addAttrsConverter = new PropertyConvert.ToJsonArray();

    public EquipmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists false and the table already present, the statement fails; passing true
        // makes it do nothing.
        db.execSQL("CREATE TABLE " + constraint + "\"EQUIPMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"SUIT_NAME\" TEXT," + // 2: suitName
                "\"BASE\" TEXT," + // 3: Base
                "\"SUIT_ID\" INTEGER," + // 4: suitId
                "\"CONDITION\" TEXT," + // 5: condition
                "\"EXPLAIN\" TEXT," + // 6: explain
                "\"TYPE\" INTEGER NOT NULL ," + // 7: type
                "\"MD5\" TEXT," + // 8: md5
                "\"RECOVER\" TEXT," + // 9: recover
                "\"ADD_ATTRS\" TEXT);"); // 10: addAttrs
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EQUIPMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Equipment entity) {
        // Clearing matters for reused statements: the nullable fields below skip their bind when
        // null, so a previous entity's value would otherwise be inserted. A cleared slot inserts
        // as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String suitName = entity.getSuitName();
        if (suitName != null) {
            stmt.bindString(3, suitName);
        }
 
        JsonArray Base = entity.getBase();
        if (Base != null) {
            // Slot 4 is column BASE; slots are 1-based, while the matching Property ordinal and
            // cursor offset are 3.
            stmt.bindString(4, baseConverter.convertToDatabaseValue(Base));
        }
 
        Long suitId = entity.getSuitId();
        if (suitId != null) {
            stmt.bindLong(5, suitId);
        }
 
        JsonArray condition = entity.getCondition();
        if (condition != null) {
            stmt.bindString(6, conditionConverter.convertToDatabaseValue(condition));
        }
 
        String explain = entity.getExplain();
        if (explain != null) {
            stmt.bindString(7, explain);
        }
        // Bound unconditionally because getType returns a primitive, which keeps the NOT NULL
        // constraint on TYPE satisfied.
        stmt.bindLong(8, entity.getType());
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(9, md5);
        }
 
        JsonArray recover = entity.getRecover();
        if (recover != null) {
            stmt.bindString(10, recoverConverter.convertToDatabaseValue(recover));
        }
 
        JsonArray addAttrs = entity.getAddAttrs();
        if (addAttrs != null) {
            stmt.bindString(11, addAttrsConverter.convertToDatabaseValue(addAttrs));
        }
    }

    /**
     * Uses the same slot mapping as the overload above, for the Android SQLiteStatement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Equipment entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String suitName = entity.getSuitName();
        if (suitName != null) {
            stmt.bindString(3, suitName);
        }
 
        JsonArray Base = entity.getBase();
        if (Base != null) {
            stmt.bindString(4, baseConverter.convertToDatabaseValue(Base));
        }
 
        Long suitId = entity.getSuitId();
        if (suitId != null) {
            stmt.bindLong(5, suitId);
        }
 
        JsonArray condition = entity.getCondition();
        if (condition != null) {
            stmt.bindString(6, conditionConverter.convertToDatabaseValue(condition));
        }
 
        String explain = entity.getExplain();
        if (explain != null) {
            stmt.bindString(7, explain);
        }
        stmt.bindLong(8, entity.getType());
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(9, md5);
        }
 
        JsonArray recover = entity.getRecover();
        if (recover != null) {
            stmt.bindString(10, recoverConverter.convertToDatabaseValue(recover));
        }
 
        JsonArray addAttrs = entity.getAddAttrs();
        if (addAttrs != null) {
            stmt.bindString(11, addAttrsConverter.convertToDatabaseValue(addAttrs));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key is its first
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Equipment readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; with offset 0, type comes from column 7 and addAttrs from
        // column 10.
        Equipment entity = new Equipment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // suitName
            cursor.isNull(offset + 3) ? null : baseConverter.convertToEntityProperty(cursor.getString(offset + 3)), // Base
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // suitId
            cursor.isNull(offset + 5) ? null : conditionConverter.convertToEntityProperty(cursor.getString(offset + 5)), // condition
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // explain
            cursor.getInt(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // md5
            cursor.isNull(offset + 9) ? null : recoverConverter.convertToEntityProperty(cursor.getString(offset + 9)), // recover
            cursor.isNull(offset + 10) ? null : addAttrsConverter.convertToEntityProperty(cursor.getString(offset + 10)) // addAttrs
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Equipment entity, int offset) {
        // Overwrites every field of the given object, setting nullable fields back to null where
        // their column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSuitName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBase(cursor.isNull(offset + 3) ? null : baseConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setSuitId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCondition(cursor.isNull(offset + 5) ? null : conditionConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setExplain(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // type is read with no isNull check, since its column is NOT NULL and the setter takes a
        // primitive int.
        entity.setType(cursor.getInt(offset + 7));
        entity.setMd5(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRecover(cursor.isNull(offset + 9) ? null : recoverConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setAddAttrs(cursor.isNull(offset + 10) ? null : addAttrsConverter.convertToEntityProperty(cursor.getString(offset + 10)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Equipment entity, long rowId) {
        // Example: an insert that receives row id 42 sets the entity's id to 42 and returns 42 as
        // a Long.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Equipment entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Equipment entity) {
        // entity must not be null here, whereas getKey returns null for a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
