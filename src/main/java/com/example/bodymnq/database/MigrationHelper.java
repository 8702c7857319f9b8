package com.example.bodymnq.database;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the rows of the given tables across a schema upgrade: each existing table is copied to
 * "<table>_TEMP", the tables are dropped and created in the new form, then the columns the old and
 * new tables share are copied back and the copies dropped. A new NOT NULL column gets 0.
 */
public class MigrationHelper {
    /**
     * Created on the first getInstance call. It holds no state, so each call to migrate works only
     * from its arguments.
     */
    private static MigrationHelper instance;

    public static MigrationHelper getInstance() {
        if (instance == null)
            instance = new MigrationHelper();
        return instance;
    }

    /**
     * SafeVarargs is allowed here because the method is final; it suppresses the generic-array
     * warning for the Class varargs.
     */
    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> saved = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // The table name comes from a DaoConfig built for the DAO class on this database.
            String table = new DaoConfig(db, daoClass).tablename;
            // A table that does not exist yet is skipped. It is then only created in the second
            // pass and gets no rows copied back.
            if (!tableExists(db, table)) continue;
            // Removes any existing _TEMP table first, since CREATE TABLE would fail if the name
            // were already taken.
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
            // CREATE TABLE AS copies column names and rows but not the key or the NOT NULL
            // constraints.
            db.execSQL("CREATE TABLE \"" + table + "_TEMP\" AS SELECT * FROM \"" + table + "\"");
            saved.add(table);
        }
        // Runs only after every copy is made. dropTable gets true (IF EXISTS) because a new table
        // may not exist yet, and createTable gets false because the table was just dropped.
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            callStatic(daoClass, "dropTable", db, true);
            callStatic(daoClass, "createTable", db, false);
        }
        for (String table : saved) {
            List<String> old = new ArrayList<>();
            for (String[] column : columns(db, table + "_TEMP")) old.add(column[0]);
            List<String> into = new ArrayList<>();
            List<String> from = new ArrayList<>();
            List<Object> zeros = new ArrayList<>();
            // Walks the new table's columns. A column also found in the old table copies its
            // values, a new NOT NULL column is filled with a bound 0, and a new nullable column is
            // left out so it becomes NULL. For example, if GOODS_TEMP lacks TYPE, the statement is
            // INSERT INTO "GOODS" ("_id",...,"TYPE") SELECT "_id",...,? FROM "GOODS_TEMP", with 0
            // bound to the ?.
            for (String[] column : columns(db, table)) {
                if (old.contains(column[0])) {
                    into.add("\"" + column[0] + "\"");
                    from.add("\"" + column[0] + "\"");
                } else if (column[1].equals("1")) {
                    into.add("\"" + column[0] + "\"");
                    from.add("?");
                    zeros.add(0);
                }
            }
            // The ? placeholders appear in the same order as the zeros list, so each one is bound
            // to 0; into and from always have the same length.
            db.execSQL("INSERT INTO \"" + table + "\" (" + String.join(",", into) + ") SELECT "
                    + String.join(",", from) + " FROM \"" + table + "_TEMP\"", zeros.toArray());
            // The copy is dropped only after the INSERT succeeds; if the INSERT throws, the _TEMP
            // table remains.
            db.execSQL("DROP TABLE \"" + table + "_TEMP\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        // Looks in sqlite_master for a table with exactly this name; the try block closes the
        // cursor.
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type=? AND name=?", new String[]{"table", table})) {
            return cursor.moveToFirst();
        }
    }

    /** Name and NOT NULL flag ("1" or "0") of each column of the table. */
    private static List<String[]> columns(Database db, String table) {
        List<String[]> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (cursor.moveToNext())
                list.add(new String[]{cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("notnull"))});
        }
        return list;
    }

    /**
     * Calls the DAO's public static method with the signature (Database, boolean). A missing
     * method, or an exception thrown inside it, is rethrown as a RuntimeException and stops
     * migrate at that step, after whatever drops and copies have already run.
     */
    private static void callStatic(Class<?> daoClass, String name, Database db, boolean flag) {
        try {
            daoClass.getMethod(name, Database.class, boolean.class).invoke(null, db, flag);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
