/*
 * Defines the columns of the SecretPersonCacheItem cache table and reads two summaries from it.
 * getSortLetters joins the distinct, non-empty sortLetter values in sortLetterSort order, and
 * getRowCount returns how many rows the table holds. Both run raw SQL against the database behind
 * CacheDatabase, naming the table directly. Any exception is logged, and the methods fall back to
 * the text gathered so far or to 0.
 */
package com.melvenix.android.dao;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SecretPersonDao {
    private static final String LOG_TAG = "x";
    private static SecretPersonDao instance;

    private SecretPersonDao() {
    }

    public static SecretPersonDao getInstance() {
        if (instance == null) {
            synchronized (SecretPersonDao.class) {
                if (instance == null) {
                    instance = new SecretPersonDao();
                }
            }
        }
        return instance;
    }

    /**
     * The schema is built once, when this nested class is first loaded. The name passed to
     * CacheTable must match the name hard-coded in the raw queries below, or those queries fail
     * and return their defaults. BaseColumns supplies the _ID and _COUNT constants.
     */
    public static final class SecretPersonTable implements BaseColumns {
        public static final SqliteTable table;

        static {
            SqliteTable cacheTable = new CacheTable("SecretPersonCacheItem");
            // personId is the only column given the extra "NOT NULL" argument; the others are
            // added with just a type.
            cacheTable.addColumnWithDefault("personId", Column.DataType.TEXT, "NOT NULL");
            cacheTable.addTypedColumn("wbUserId", Column.DataType.TEXT);
            cacheTable.addTypedColumn("name", Column.DataType.TEXT);
            cacheTable.addTypedColumn("pinyin", Column.DataType.TEXT);
            cacheTable.addTypedColumn("defaultPhone", Column.DataType.TEXT);
            cacheTable.addTypedColumn("department", Column.DataType.TEXT);
            cacheTable.addTypedColumn("jobTitle", Column.DataType.TEXT);
            cacheTable.addTypedColumn("updateTime", Column.DataType.TEXT);
            cacheTable.addTypedColumn("photoUrl", Column.DataType.TEXT);
            cacheTable.addTypedColumn("lastUseTime", Column.DataType.TEXT);
            cacheTable.addTypedColumn("status", Column.DataType.INTEGER);
            cacheTable.addTypedColumn("greeted", Column.DataType.INTEGER);
            cacheTable.addTypedColumn("oid", Column.DataType.TEXT);
            cacheTable.addTypedColumn("eid", Column.DataType.TEXT);
            cacheTable.addTypedColumn("extstatus", Column.DataType.INTEGER);
            cacheTable.addTypedColumn("gender", Column.DataType.INTEGER);
            cacheTable.addTypedColumn("work_status", Column.DataType.TEXT);
            cacheTable.addTypedColumn("sortLetter", Column.DataType.TEXT);
            cacheTable.addTypedColumn("sortLetterSort", Column.DataType.TEXT);
            table = cacheTable;
        }
    }

    /**
     * 获取同事的姓名首字母
     */
    public String getSortLetters() {
        StringBuilder betters = new StringBuilder();

        Cursor cursor = null;
        try {
            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append("select sortLetter");
            queryBuilder.append(" from SecretPersonCacheItem ");
            // SQLite column names are case-insensitive, so "sortletter" groups on sortLetter and
            // one row comes back per distinct letter. For example, letter A with sort "1" and
            // letter B with sort "2" give "AB".
            queryBuilder.append(" group by sortletter order by sortLetterSort asc");
            cursor = app.database.CacheDatabase.getInstance().getSQLiteDatabase().rawQuery(queryBuilder.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                // The loop is bounded by getCount, and moveToFirst has already placed the cursor
                // on row 0, so each pass reads a row and then advances; null or empty letters are
                // not appended.
                int count = cursor.getCount();
                int i = 0;
                while (i < count) {
                    String betterStr = cursor.getString(cursor.getColumnIndex("sortLetter"));
                    i++;
                    if (!TextUtils.isEmpty(betterStr)) {
                        betters.append(betterStr);
                    }

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // The letters appended before the exception are still returned.
            com.galvonex.logsdk.Logger.getInstance(LOG_TAG);
            com.galvonex.logsdk.Logger.error(e.getMessage());
        } finally {
            AppHelper.closeCursor(cursor);
        }

        return betters.toString();
    }

    public int getRowCount() {
        com.tencent.wcdb.Cursor c = null;
        try {
            // count(*) always yields exactly one row, and the "rows" alias lets getColumnIndex
            // find it. If the query throws, the error is logged and 0 is returned; finally closes
            // the cursor even after the early return.
            c = app.database.CacheDatabase.getInstance().getSQLiteDatabase().rawQuery("SELECT count(*) AS rows FROM SecretPersonCacheItem", null);
            c.moveToFirst();
            return c.getInt(c.getColumnIndex("rows"));
        } catch (Exception e) {
            com.galvonex.logsdk.Logger.getInstance(LOG_TAG);
            com.galvonex.logsdk.Logger.error(e.getMessage());
        } finally {
            AppHelper.closeCursor(c);
        }

        return 0;
    }
}
