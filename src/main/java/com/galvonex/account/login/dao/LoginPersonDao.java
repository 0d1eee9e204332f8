/*
 * Stores login person records (id, name, profile) in the "login" cache table and reads them back
 * as LoginPersonTemp objects. Every method holds DatabaseManager.lock for its whole body. insert
 * first calls findById, which takes the same lock again; this works because Java monitors are
 * reentrant. Writes go straight to the database handle, unless the handle is a platform
 * android.database.sqlite.SQLiteDatabase, in which case they pass through the instrumentation
 * wrapper. Both routes take the same table, selection and arguments.
 */
package com.galvonex.account.login.dao;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.account.domain.LoginPersonTemp;

@NBSInstrumented
public class LoginPersonDao {

    /**
     * Schema holder. Its static block runs on first use of LoginTable and adds the typed TEXT
     * columns name and profile to the cache table definition.
     */
    public static final class LoginTable implements BaseColumns {
        public static final SqliteTable table = new CacheTable("login");

        static {
            table.addTypedColumn("name", Column.DataType.TEXT);
            table.addTypedColumn("profile", Column.DataType.TEXT);
        }
    }

    /**
     * Copies all three fields, id included, into insert values. A null field becomes a SQL NULL in
     * that column.
     */
    private ContentValues toContentValues(LoginPersonTemp temp) {
        ContentValues cv = new ContentValues();
        cv.put("id", temp.id);
        cv.put("name", temp.name);
        cv.put("profile", temp.profile);
        return cv;
    }

    /**
     * Adds the row only when no row with the same id exists. An existing row is left untouched,
     * even if its name or profile differ, so changing a stored profile needs updateProfile.
     */
    public void insert(LoginPersonTemp temp) {
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            // The duplicate check and the insert run under one hold of the lock, so another caller
            // cannot insert the same id between them.
            LoginPersonTemp login = findById(temp.id);
            if (login != null) {
                return;
            }
            ContentValues cv = toContentValues(temp);

            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.insert("login", null, cv);
            } else {
                NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db, "login", null, cv);
            }
        }
    }

    /**
     * Returns the number of rows removed. A row matches only when both id and name are equal, so a
     * matching id with a different name deletes nothing and returns 0.
     */
    public int delete(String id, String name) {
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            int count = 0;
            String[] idArgs = {id, name};
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                count = db.delete("login", "id= ? and name= ?", idArgs);
            } else {
                count = NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db, "login", "id= ? and name= ?", idArgs);
            }
            return count;
        }
    }

    /**
     * Returns the first row whose id matches, or null when the cursor is empty. The cursor is
     * closed before returning in both cases.
     */
    public LoginPersonTemp findById(String id) {
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            Cursor cursor = db.query("login", null, "id= ?", new String[]{id}, null, null, null);
            LoginPersonTemp login = null;
            if (cursor.moveToFirst()) {
                login = new LoginPersonTemp();
                login.id = cursor.getString(cursor.getColumnIndex("id"));
                login.name = cursor.getString(cursor.getColumnIndex("name"));
                login.profile = cursor.getString(cursor.getColumnIndex("profile"));
            }
            cursor.close();
            return login;
        }
    }

    /**
     * Same as findById, but both id and name must match. Returns null when either one differs.
     */
    public LoginPersonTemp findByIdAndName(String id, String name) {
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            Cursor cursor = db.query("login", null, "id= ? and name= ?", new String[]{id, name}, null, null, null);
            LoginPersonTemp login = null;
            if (cursor.moveToFirst()) {
                login = new LoginPersonTemp();
                login.id = cursor.getString(cursor.getColumnIndex("id"));
                login.name = cursor.getString(cursor.getColumnIndex("name"));
                login.profile = cursor.getString(cursor.getColumnIndex("profile"));
            }
            cursor.close();
            return login;
        }
    }

    /**
     * Replaces only the profile column for the given id and returns the number of rows changed. An
     * unknown id yields 0 and inserts nothing.
     */
    public int updateProfile(String id, String profile) {
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("profile", profile);
            String[] idArgs = {id};
            int count = 0;
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                count = db.update("login", cv, "id= ?", idArgs);
            } else {
                count = NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db, "login", cv, "id= ?", idArgs);
            }
            return count;
        }
    }
}
