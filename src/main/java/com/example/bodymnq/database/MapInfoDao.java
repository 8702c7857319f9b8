/*
 * Maps MapInfo entities to and from the MAP_INFO SQLite table for greenDAO. Properties fix each
 * field's column index and name, createTable and dropTable manage the schema, and the bindValues
 * and readEntity overrides copy fields between an entity and a statement or cursor in that same
 * index order. Five JsonArray fields are stored as TEXT through per-field converters, so they are
 * serialized on write and parsed on read. Rows are keyed by the Long id, which an insert writes
 * back into the entity.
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
* DAO for table "MAP_INFO".
*/
public class MapInfoDao extends AbstractDao<MapInfo, Long> {

    public static final String TABLENAME = "MAP_INFO";

    /**
     * Properties of entity MapInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal: readEntity reads column offset + ordinal and
         * bindValues binds position ordinal + 1, so reordering or adding a property means changing
         * all of these places together. Id is the only primary key, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Md5 = new Property(2, String.class, "md5", false, "MD5");
        public final static Property Monster = new Property(3, String.class, "monster", false, "MONSTER");
        public final static Property Condition = new Property(4, String.class, "condition", false, "CONDITION");
        public final static Property Npc = new Property(5, String.class, "npc", false, "NPC");
        public final static Property Mission = new Property(6, String.class, "mission", false, "MISSION");
        /**
         * Gather, MissionLimitLevel and Type use primitive classes and map to NOT NULL columns, so
         * they are always bound and never null-checked when read.
         */
        public final static Property Gather = new Property(7, double.class, "gather", false, "GATHER");
        public final static Property MissionLimitLevel = new Property(8, int.class, "missionLimitLevel", false, "MISSION_LIMIT_LEVEL");
        public final static Property Explain = new Property(9, String.class, "explain", false, "EXPLAIN");
        public final static Property Type = new Property(10, int.class, "type", false, "TYPE");
        public final static Property DayCount = new Property(11, String.class, "dayCount", false, "DAY_COUNT");
    }

    /**
     * One converter per JsonArray column turns the array into the String bound to its TEXT column,
     * and turns that String back into a JsonArray on read.
     */
    private final PropertyConvert.ToJsonArray monsterConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray conditionConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray npcConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray missionConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray dayCountConverter = new PropertyConvert.ToJsonArray();

    public MapInfoDao(DaoConfig config) {
        super(config);
    }
    
    public MapInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "MAP_INFO" (...),
        // so calling it on an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order matches the property ordinals, and _id declared as INTEGER PRIMARY KEY
        // becomes the SQLite rowid that updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "\"MAP_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"MD5\" TEXT," + // 2: md5
                "\"MONSTER\" TEXT," + // 3: monster
                "\"CONDITION\" TEXT," + // 4: condition
                "\"NPC\" TEXT," + // 5: npc
                "\"MISSION\" TEXT," + // 6: mission
                "\"GATHER\" REAL NOT NULL ," + // 7: gather
                "\"MISSION_LIMIT_LEVEL\" INTEGER NOT NULL ," + // 8: missionLimitLevel
                "\"EXPLAIN\" TEXT," + // 9: explain
                "\"TYPE\" INTEGER NOT NULL ," + // 10: type
                "\"DAY_COUNT\" TEXT);"); // 11: dayCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAP_INFO\"";
        db.execSQL(sql);
    }

    /**
     * This overload serves statements from greenDAO's Database abstraction. The SQLiteStatement
     * overload below repeats the same bindings, so the two must be changed together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MapInfo entity) {
        // Statements are reused, and a null field is simply left unbound. Clearing first keeps the
        // previous entity's value out of that slot, so it goes in as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 unbound, so the insert stores NULL in _id and SQLite assigns
        // the next rowid.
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
 
        JsonArray monster = entity.getMonster();
        if (monster != null) {
            // Each JsonArray is bound as the string its converter produces. An empty array is
            // non-null and is still stored as converter text, while a null array becomes NULL.
            stmt.bindString(4, monsterConverter.convertToDatabaseValue(monster));
        }
 
        JsonArray condition = entity.getCondition();
        if (condition != null) {
            stmt.bindString(5, conditionConverter.convertToDatabaseValue(condition));
        }
 
        JsonArray npc = entity.getNpc();
        if (npc != null) {
            stmt.bindString(6, npcConverter.convertToDatabaseValue(npc));
        }
 
        JsonArray mission = entity.getMission();
        if (mission != null) {
            stmt.bindString(7, missionConverter.convertToDatabaseValue(mission));
        }
        // Primitive getters are bound without a null check, matching the NOT NULL columns.
        stmt.bindDouble(8, entity.getGather());
        stmt.bindLong(9, entity.getMissionLimitLevel());
 
        String explain = entity.getExplain();
        if (explain != null) {
            stmt.bindString(10, explain);
        }
        stmt.bindLong(11, entity.getType());
 
        JsonArray dayCount = entity.getDayCount();
        if (dayCount != null) {
            stmt.bindString(12, dayCountConverter.convertToDatabaseValue(dayCount));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MapInfo entity) {
        // It uses the same ordering and null rules as the DatabaseStatement overload above, with
        // positions 1 to 12, each one greater than the property ordinal.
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
 
        JsonArray monster = entity.getMonster();
        if (monster != null) {
            stmt.bindString(4, monsterConverter.convertToDatabaseValue(monster));
        }
 
        JsonArray condition = entity.getCondition();
        if (condition != null) {
            stmt.bindString(5, conditionConverter.convertToDatabaseValue(condition));
        }
 
        JsonArray npc = entity.getNpc();
        if (npc != null) {
            stmt.bindString(6, npcConverter.convertToDatabaseValue(npc));
        }
 
        JsonArray mission = entity.getMission();
        if (mission != null) {
            stmt.bindString(7, missionConverter.convertToDatabaseValue(mission));
        }
        stmt.bindDouble(8, entity.getGather());
        stmt.bindLong(9, entity.getMissionLimitLevel());
 
        String explain = entity.getExplain();
        if (explain != null) {
            stmt.bindString(10, explain);
        }
        stmt.bindLong(11, entity.getType());
 
        JsonArray dayCount = entity.getDayCount();
        if (dayCount != null) {
            stmt.bindString(12, dayCountConverter.convertToDatabaseValue(dayCount));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row and can be nonzero when
        // the row carries other columns first. The key is always the first of this entity's
        // columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MapInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the property ordinals. NULL text columns become null fields without
        // calling a converter, so converters only receive non-null strings.
        MapInfo entity = new MapInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // md5
            cursor.isNull(offset + 3) ? null : monsterConverter.convertToEntityProperty(cursor.getString(offset + 3)), // monster
            cursor.isNull(offset + 4) ? null : conditionConverter.convertToEntityProperty(cursor.getString(offset + 4)), // condition
            cursor.isNull(offset + 5) ? null : npcConverter.convertToEntityProperty(cursor.getString(offset + 5)), // npc
            cursor.isNull(offset + 6) ? null : missionConverter.convertToEntityProperty(cursor.getString(offset + 6)), // mission
            cursor.getDouble(offset + 7), // gather
            cursor.getInt(offset + 8), // missionLimitLevel
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // explain
            cursor.getInt(offset + 10), // type
            cursor.isNull(offset + 11) ? null : dayCountConverter.convertToEntityProperty(cursor.getString(offset + 11)) // dayCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MapInfo entity, int offset) {
        // Refreshes an existing entity in place with the same column mapping as the constructor
        // form, so the two readEntity methods must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMd5(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMonster(cursor.isNull(offset + 3) ? null : monsterConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setCondition(cursor.isNull(offset + 4) ? null : conditionConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setNpc(cursor.isNull(offset + 5) ? null : npcConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setMission(cursor.isNull(offset + 6) ? null : missionConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setGather(cursor.getDouble(offset + 7));
        entity.setMissionLimitLevel(cursor.getInt(offset + 8));
        entity.setExplain(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setType(cursor.getInt(offset + 10));
        entity.setDayCount(cursor.isNull(offset + 11) ? null : dayCountConverter.convertToEntityProperty(cursor.getString(offset + 11)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MapInfo entity, long rowId) {
        // For example, inserting an entity with a null id where the largest rowid is 41 gives
        // rowId 42, which becomes the entity's id and the returned key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MapInfo entity) {
        // A null entity yields a null key here, whereas hasKey expects a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MapInfo entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO issue UPDATE statements for MapInfo rows, besides inserts
        // and deletes.
        return true;
    }
    
}
