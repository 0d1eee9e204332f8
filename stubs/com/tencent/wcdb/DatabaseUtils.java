// Stand-in for WCDB (com.tencent.wcdb), whose classes load a native library that exists only for
// Android devices, so they can't load on this JVM:
// helpers over Android's DatabaseUtils.
package com.tencent.wcdb;

import android.text.TextUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

public class DatabaseUtils {

    /** The string as an SQL literal, quotes doubled. */
    public static String sqlEscapeString(String value) {
        return android.database.DatabaseUtils.sqlEscapeString(value);
    }

    public static long queryNumEntries(SQLiteDatabase db, String table) {
        return queryNumEntries(db, table, null, null);
    }

    public static long queryNumEntries(SQLiteDatabase db, String table, String selection) {
        return queryNumEntries(db, table, selection, null);
    }

    /** The number of rows of the table that match the selection. */
    public static long queryNumEntries(SQLiteDatabase db, String table, String selection, String[] selectionArgs) {
        String s = !TextUtils.isEmpty(selection) ? " where " + selection : "";
        return db.compileStatement("select count(*) from " + table + s).simpleQueryForLong(selectionArgs);
    }
}
