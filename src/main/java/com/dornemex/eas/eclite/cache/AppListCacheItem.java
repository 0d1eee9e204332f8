/*
 * Keeps a local SQLite cache of group app entries in one table, with a column for each field of
 * GroupAppInfo. Callers write through insert or bulkInsertDB, which convert entries with
 * getContentValues, and read back through getAppListByIDs, queryAppList or hasAppConfig, which
 * rebuild entries with getChatAppBean. Every database call takes the shared DBLock, so reads and
 * writes on the table never overlap. The schema comes from getCreateSQL, and the column names
 * there must match the keys used by getContentValues and getChatAppBean.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.domain.GroupAppInfo;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class AppListCacheItem extends Store {
    private static final long serialVersionUID = 1L;

    /**
     * Package-visible lock that every database method here synchronizes on, so that batch writes
     * and multi-query reads are not interleaved.
     */
    static final Object DBLock = new Object();

    public static final AppListCacheItem DUMY = new AppListCacheItem();

    public static final String TABLE_NAME = "AppListCacheItem";

    /**
     * With updateExists, each row is an upsert keyed on groupAppFID: an update is tried first, and
     * an insert happens only when no row matched. For example, an FID already stored once is
     * updated in place, while a new FID gets a fresh row. Without updateExists, every row is
     * inserted, even if that FID is already stored. The whole list is one transaction.
     */
    public static void bulkInsert(List<ContentValues> valuesList, boolean updateExists) {

        synchronized (DBLock) {
            SQLiteDatabase db = StoreManager.getDatabase();

            try {
                db.beginTransaction();
                for (ContentValues values : valuesList) {
                    if (updateExists) {
                        String[] whereArgs = new String[]{(String) values.get("groupAppFID")};

                        // The instanceof branch sends the call through the instrumentation wrapper
                        // when the object is a platform database and calls it directly otherwise.
                        // Both paths run the same update, and the insert branches below follow the
                        // same pattern.
                        int rows = !((Object) db instanceof android.database.sqlite.SQLiteDatabase)
                                ? db.update(TABLE_NAME, values, "groupAppFID = ?", whereArgs)
                                : NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,
                                TABLE_NAME, values, "groupAppFID = ?", whereArgs);
                        // A count of zero means no stored row has this groupAppFID, so the row is
                        // inserted. If several rows share the FID, all of them are updated and
                        // none is added.
                        if (rows <= 0) {
                            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                                db.insert(TABLE_NAME, null, values);
                            } else {
                                NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db,
                                        TABLE_NAME, null, values);
                            }
                        }
                    } else {
                        if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                            db.insert(TABLE_NAME, null, values);
                        } else {
                            NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db,
                                    TABLE_NAME, null, values);
                        }
                    }
                }
                // This line is reached only if every row succeeded. An exception skips it, so
                // endTransaction discards the whole batch rather than keeping part of it.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // Intentionally empty: failures leave the transaction unmarked and are ignored.
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    // Intentionally empty.
                }
            }

        }
    }

    /**
     * Defaults to upsert mode, so refreshing the cache with the same entries does not add
     * duplicate rows.
     */
    public static void bulkInsertDB(List<GroupAppInfo> list) {
        bulkInsertDB(list, true);
    }

    /**
     * 删除全部
     */
    public static int deleteAll() {
        synchronized (DBLock) {
            try {
                SQLiteDatabase db = StoreManager.getDatabase();
                // Returns the number of rows removed. The -1 below is returned only when the
                // delete throws.
                return !((Object) db instanceof android.database.sqlite.SQLiteDatabase)
                        ? db.delete(TABLE_NAME, null, null)
                        : NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db,
                        TABLE_NAME, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }
    }

    /**
     * Returns null for a null or empty id list and also on any exception. Otherwise it runs one
     * query per id and keeps only the first matching row for each. Ids with no row are skipped, so
     * the result can be shorter than ids, but it follows their order.
     */
    public static List<GroupAppInfo> getAppListByIDs(List<String> ids) {
        if (ids == null || ids.size() <= 0) {
            return null;
        }
        synchronized (DBLock) {
            SQLiteDatabase db = StoreManager.getDatabase();
            Cursor cursor = null;
            List<GroupAppInfo> list = new ArrayList<GroupAppInfo>();
            try {
                for (int i = 0; i < ids.size(); i++) {
                    // The cursor from the previous id is closed before it is replaced. The finally
                    // block closes the last one.
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = db.query(TABLE_NAME, null, "groupAppFID = ?", new String[]{ids.get(i)}, null, null, null);
                    if ((cursor != null) && (cursor.getCount() > 0)) {
                        cursor.moveToFirst();
                        GroupAppInfo item = getChatAppBean(cursor);
                        list.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                AppHelper.closeCursor(cursor);
            }
            return list;
        }
    }

    /**
     * Reads the row the cursor is currently on, looking up each column by name. Callers must have
     * moved the cursor onto a row first.
     */
    private static GroupAppInfo getChatAppBean(Cursor cursor) {
        GroupAppInfo info = new GroupAppInfo();
        info.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
        info.setAppType(cursor.getInt(cursor.getColumnIndex("appType")));
        info.setAppUrl(cursor.getString(cursor.getColumnIndex("appUrl")));
        info.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));
        info.setGroupType(cursor.getInt(cursor.getColumnIndex("groupType")));
        info.setGroupRange(cursor.getInt(cursor.getColumnIndex("groupRange")));
        info.setIsEnableDel(cursor.getInt(cursor.getColumnIndex("isEnableDel")));
        info.setGroupAppFID(cursor.getString(cursor.getColumnIndex("groupAppFID")));
        info.setIsGlobal(cursor.getInt(cursor.getColumnIndex("isGlobal")));
        info.setUpdateTimeStamp(cursor.getString(cursor.getColumnIndex("updateTimeStamp")));
        info.setRedTimeStamp(cursor.getString(cursor.getColumnIndex("redTimeStamp")));
        return info;
    }

    /**
     * The autoincrement id column is left out, so SQLite assigns it. A null info gives null.
     */
    public static ContentValues getContentValues(GroupAppInfo info) {
        if (info == null) {
            return null;
        } else {
            ContentValues values = new ContentValues();
            values.put("groupAppFID", info.getGroupAppFID());
            values.put("appName", info.getAppName());
            values.put("appType", info.getAppType());
            values.put("appUrl", info.getAppUrl());
            values.put("iconUrl", info.getIconUrl());
            values.put("groupType", info.getGroupType());
            values.put("groupRange", info.getGroupRange());
            values.put("isEnableDel", info.getIsEnableDel());
            values.put("isGlobal", info.getIsGlobal());
            values.put("updateTimeStamp", info.getUpdateTimeStamp());
            values.put("redTimeStamp", info.getRedTimeStamp());
            return values;
        }
    }

    /**
     * A null list gives null. Null elements are dropped, so the result may be shorter than apps.
     */
    public static List<ContentValues> getContentValuesList(List<GroupAppInfo> apps) {
        if (apps == null) {
            return null;
        }

        List<ContentValues> valueses = new ArrayList<ContentValues>();
        for (int i = 0; i < apps.size(); i++) {
            ContentValues log = getContentValues(apps.get(i));
            if (log != null) {
                valueses.add(log);
            }

        }
        return valueses;
    }

    /**
     * 判断是否有本地存储的AppConfig
     */
    public static boolean hasAppConfig() {
        boolean has = false;
        Cursor cursor = null;
        synchronized (DBLock) {
            try {
                cursor = StoreManager.getDatabase().query(TABLE_NAME, null, null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    has = true;
                }
            } catch (Exception e) {
                // Treated as no stored config.
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }
            return has;
        }
    }

    /**
     * This is a plain insert with no check on groupAppFID. Because the schema does not make that
     * column unique, repeated calls store duplicate rows, and getAppListByIDs returns only the
     * first of them.
     */
    public static void insert(GroupAppInfo info) {
        if (info == null) {
            return;
        }
        ContentValues values = getContentValues(info);
        synchronized (DBLock) {
            SQLiteDatabase db = StoreManager.getInstance().getWritableDb();
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.insert(TABLE_NAME, "", values);
            } else {
                NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db,
                        TABLE_NAME, "", values);
            }
        }
    }

    /**
     * The first argument binds groupType and the second binds groupRange. A value of 3 in either
     * column matches any argument, and only rows with isGlobal 1 qualify. For example, ("1", "2")
     * returns rows whose groupType is 1 or 3 and whose groupRange is 2 or 3.
     */
    public static List<GroupAppInfo> queryAppList(String rang, String type) {
        synchronized (DBLock) {
            Cursor cursor = null;
            ArrayList<GroupAppInfo> list = null;
            try {
                SQLiteDatabase db = StoreManager.getDatabase();

                cursor = db.query(TABLE_NAME, null,
                        " (groupType = ? or groupType = 3) and (groupRange = ? or groupRange = 3) and  isGlobal = 1",
                        new String[]{rang, type}, null, null, null);
                // When no row matches, the method falls through to return null, not an empty list.
                // An exception also returns null.
                if (cursor != null && cursor.moveToFirst()) {

                    int count = cursor.getCount();
                    list = new ArrayList<GroupAppInfo>(count);
                    for (int i = 0; i < count; i++) {
                        GroupAppInfo item = getChatAppBean(cursor);
                        list.add(item);
                        // Rows are read in a loop of getCount steps, advancing after each read, so
                        // the cursor ends past the last row.
                        cursor.moveToNext();
                    }
                    return list;
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }
            return null;
        }
    }

    /**
     * A null list is a no-op. After conversion, an empty list still opens and commits an empty
     * transaction.
     */
    public static void bulkInsertDB(List<GroupAppInfo> list, boolean updateExists) {
        if (list == null) {
            return;
        }
        List<ContentValues> valuesList = getContentValuesList(list);
        bulkInsert(valuesList, updateExists);
    }

    @Override
    public String getCreateSQL() {
        // groupAppFID has no unique constraint, so the only protection against duplicate entries
        // is the update-first path in bulkInsert.
        return "CREATE TABLE AppListCacheItem (id INTEGER PRIMARY KEY AUTOINCREMENT , groupAppFID VARCHAR , appName VARCHAR , appType INTEGER ,appUrl  VARCHAR ,iconUrl  VARCHAR ,groupType INTEGER ,groupRange INTEGER ,isEnableDel INTEGER ,isGlobal INTEGER ,updateTimeStamp VARCHAR ,redTimeStamp VARCHAR)";
    }

}
