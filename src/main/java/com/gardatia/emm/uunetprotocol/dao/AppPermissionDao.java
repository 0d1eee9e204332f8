package com.gardatia.emm.uunetprotocol.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app_permission table: the permission JSON of each sandboxed package.
 */
public class AppPermissionDao {

    public static final String TABLENAME = "app_permission";

    private final SQLiteDatabase db;

    private int references;

    public AppPermissionDao(SQLiteDatabase db) {
        this.db = db;
    }

    static void createDataTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME + " (pkgName TEXT PRIMARY KEY, permission TEXT)");
    }

    public synchronized void acquireReference() {
        references++;
    }

    public synchronized void releaseReference() {
        if (references > 0) {
            references--;
        }
    }

    public String load(String pkgName) {
        Cursor cursor = db.query(TABLENAME, new String[] {"permission"}, "pkgName=?", new String[] {pkgName},
                null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void save(String pkgName, String permission) {
        ContentValues values = new ContentValues();
        values.put("pkgName", pkgName);
        values.put("permission", permission);
        db.insertWithOnConflict(TABLENAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
