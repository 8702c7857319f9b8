/*
 * Opens the app's database through the DaoMaster helper. When the schema version changes, it runs
 * the parent upgrade and then hands the listed DAO classes to MigrationHelper.
 */
package com.example.bodymnq.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

public class MyDaoMaster extends DaoMaster.OpenHelper {

    public MyDaoMaster(Context context, String name) {
        super(context, name);
    }

    public MyDaoMaster(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Only the DAO classes named in this list are passed to the migration, so the DAO for a
        // new table must be added here to take part.
        MigrationHelper.getInstance().migrate(db, AppDao.class, AppaDao.class, AttrsColorDao.class, AttrsConvertDao.class, BodyDataDao.class, EffectDao.class,
                EnvironmentDao.class, EquipmentDao.class, GoodsDao.class, MapInfoDao.class, MonsterDao.class, MissionDao.class, PlaneAtDao.class, PlayerDataDao.class,
                SignDao.class, SkillDao.class, SlotDao.class, SuitDao.class, SynthesisDao.class, TextDao.class, VendingMachineDao.class, ShopDao.class, LevelDao.class);
    }
}
