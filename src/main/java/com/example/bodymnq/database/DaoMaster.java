/*
 * greenDAO schema master for the app's SQLite database at schema version 43. The constructor
 * registers one DAO class per entity table. createAllTables and dropAllTables walk the same fixed
 * table list, and each session receives the shared config map. OpenHelper creates every table on
 * first open. DevOpenHelper drops and recreates all tables whenever onUpgrade runs, so every
 * stored row is lost. newDevSession wires the helper, the master and a session together.
 */
package com.example.bodymnq.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * The same version goes to both the open helpers and AbstractDaoMaster. Raising it makes
     * existing databases run onUpgrade, which in DevOpenHelper wipes all data.
     */
    public static final int SCHEMA_VERSION = 43;

    /**
     * Passing true for ifNotExists lets the call run against a database whose tables already
     * exist. onCreate passes false because the database is new. An entity table must appear here,
     * in dropAllTables and in the constructor.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AppDao.createTable(db, ifNotExists);
        AppaDao.createTable(db, ifNotExists);
        AttrsColorDao.createTable(db, ifNotExists);
        AttrsConvertDao.createTable(db, ifNotExists);
        BodyDataDao.createTable(db, ifNotExists);
        EffectDao.createTable(db, ifNotExists);
        EnvironmentDao.createTable(db, ifNotExists);
        EquipmentDao.createTable(db, ifNotExists);
        GoodsDao.createTable(db, ifNotExists);
        LevelDao.createTable(db, ifNotExists);
        MapInfoDao.createTable(db, ifNotExists);
        MissionDao.createTable(db, ifNotExists);
        MonsterDao.createTable(db, ifNotExists);
        PlaneAtDao.createTable(db, ifNotExists);
        PlayerDataDao.createTable(db, ifNotExists);
        ShopDao.createTable(db, ifNotExists);
        SignDao.createTable(db, ifNotExists);
        SkillDao.createTable(db, ifNotExists);
        SlotDao.createTable(db, ifNotExists);
        SuitDao.createTable(db, ifNotExists);
        SynthesisDao.createTable(db, ifNotExists);
        TextDao.createTable(db, ifNotExists);
        VendingMachineDao.createTable(db, ifNotExists);
    }

    /**
     * Passing true for ifExists keeps the drop from failing when a table is absent; onUpgrade uses
     * it this way.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        AppDao.dropTable(db, ifExists);
        AppaDao.dropTable(db, ifExists);
        AttrsColorDao.dropTable(db, ifExists);
        AttrsConvertDao.dropTable(db, ifExists);
        BodyDataDao.dropTable(db, ifExists);
        EffectDao.dropTable(db, ifExists);
        EnvironmentDao.dropTable(db, ifExists);
        EquipmentDao.dropTable(db, ifExists);
        GoodsDao.dropTable(db, ifExists);
        LevelDao.dropTable(db, ifExists);
        MapInfoDao.dropTable(db, ifExists);
        MissionDao.dropTable(db, ifExists);
        MonsterDao.dropTable(db, ifExists);
        PlaneAtDao.dropTable(db, ifExists);
        PlayerDataDao.dropTable(db, ifExists);
        ShopDao.dropTable(db, ifExists);
        SignDao.dropTable(db, ifExists);
        SkillDao.dropTable(db, ifExists);
        SlotDao.dropTable(db, ifExists);
        SuitDao.dropTable(db, ifExists);
        SynthesisDao.dropTable(db, ifExists);
        TextDao.dropTable(db, ifExists);
        VendingMachineDao.dropTable(db, ifExists);
    }
    
    /**
     * Opens or creates the named database in writable mode through DevOpenHelper. It returns a
     * session with the default Session identity scope.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context,name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    /**
     * Wraps the Android SQLiteDatabase in greenDAO's StandardDatabase so the main constructor can
     * take it.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        // Each registerDaoClass call adds a DaoConfig to daoConfigMap, which every session
        // receives. A DAO not registered here cannot be obtained from a session.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AppDao.class);
        registerDaoClass(AppaDao.class);
        registerDaoClass(AttrsColorDao.class);
        registerDaoClass(AttrsConvertDao.class);
        registerDaoClass(BodyDataDao.class);
        registerDaoClass(EffectDao.class);
        registerDaoClass(EnvironmentDao.class);
        registerDaoClass(EquipmentDao.class);
        registerDaoClass(GoodsDao.class);
        registerDaoClass(LevelDao.class);
        registerDaoClass(MapInfoDao.class);
        registerDaoClass(MissionDao.class);
        registerDaoClass(MonsterDao.class);
        registerDaoClass(PlaneAtDao.class);
        registerDaoClass(PlayerDataDao.class);
        registerDaoClass(ShopDao.class);
        registerDaoClass(SignDao.class);
        registerDaoClass(SkillDao.class);
        registerDaoClass(SlotDao.class);
        registerDaoClass(SuitDao.class);
        registerDaoClass(SynthesisDao.class);
        registerDaoClass(TextDao.class);
        registerDaoClass(VendingMachineDao.class);
    }
    
    public DaoSession newSession() {
        // With the Session identity scope, loading the same key twice in one session returns the
        // same cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets callers pick another identity scope, for example None to turn off entity caching.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Android's open helper compares this version with the one stored in the database file
            // and calls onUpgrade when the stored version is lower.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Tables are dropped with ifExists true and then recreated through onCreate, whatever
            // the old and new versions are.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
