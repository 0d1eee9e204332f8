/*
 * Stores one cached app-list string per group in the GroupAppListCacheItem table, together with
 * the update time it was saved under. insertOrUpdate writes through getContentValues,
 * getGroupAppBean reads groupId and appList back, queryUpdateTime returns the stored time, and
 * resetUpdateTime overwrites the time on every row. All four of these methods hold this class's
 * DBLock while they touch the database.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.logsdk.Logger;

@NBSInstrumented
public class GroupAppListCacheItem extends Store {

    private static final long serialVersionUID = 1L;

    public static final GroupAppListCacheItem DUMY = new GroupAppListCacheItem();

    public static final String TABLE_NAME = "GroupAppListCacheItem";

    static final Object DBLock = new Object();

    public static ContentValues getContentValues(GroupAppBean appBean, String lastUpdateTime) {
        if (appBean == null)
            return null;
        ContentValues cv = new ContentValues();

        // groupId comes from the bean, and insertOrUpdate matches existing rows on it.
        cv.put("groupId", appBean.getGroupId());
        cv.put("updateTime", lastUpdateTime);
        cv.put("appList", appBean.getAppList());

        return cv;
    }

    public static GroupAppBean getGroupAppBean(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }

        synchronized (DBLock) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = StoreManager.getDb();
                // Reads whatever first row the query returns for the group. The bean carries only
                // groupId and appList, and any exception yields null.
                cursor = db.query(TABLE_NAME, null, "groupId = ?", new String[]{groupId}, null, null, null);
                cursor.moveToFirst();
                return getGroupAppBean(cursor);
            } catch (Exception e) {
                return null;
            } finally {
                AppHelper.closeCursor(cursor);
            }
        }
    }

    public static void insertOrUpdate(GroupAppBean appBean, String updateTime) {
        if(appBean == null)
            return;

        synchronized (DBLock) {
            ContentValues cv = getContentValues(appBean, updateTime);
            SQLiteDatabase db = StoreManager.getDb();
            String[] whereArgs = {(String) cv.get("groupId")};
            // Updates the row by groupId first and inserts only when no row changed, so a group
            // keeps a single row as long as writes go through here. Exceptions are not caught and
            // reach the caller.
            int idx = db.update(TABLE_NAME, cv, "groupId = ? ", whereArgs);
            if (idx == 0) {
                db.insert(TABLE_NAME, null, cv);
            }
        }
    }

    public static String queryUpdateTime(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }

        String bprUpdateTime = null;
        Cursor cursor = null;
        synchronized (DBLock) {
            try {
                SQLiteDatabase db = StoreManager.getDb();
                // Unlike the ChatTopCacheItem version, there is no ordering; the value comes from
                // the first row returned.
                String sql = "SELECT updateTime FROM " + TABLE_NAME + " WHERE groupId = ?";
                cursor = db.rawQuery(sql, new String[]{groupId});
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    bprUpdateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
                    cursor.moveToNext();
                }
                return bprUpdateTime;
            } catch (Exception e) {
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return null;
        }
    }

    public static void resetUpdateTime() {
        synchronized (DBLock) {
            try {
                Logger.info("resetUpdateTime");
                SQLiteDatabase db = StoreManager.getDb();
                // Sets updateTime to the string '1' on every row, whatever its group, while
                // appList is kept. After this, queryUpdateTime returns '1' for each cached group.
                // Errors are swallowed.
                db.execSQL("update " + TABLE_NAME + " set updateTime = '1'");
            } catch (Exception e) {
            }
        }
    }

    private static GroupAppBean getGroupAppBean(Cursor cursor) {
        GroupAppBean appBean = new GroupAppBean();

        // updateTime is not copied into the bean.
        appBean.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        appBean.appList = cursor.getString(cursor.getColumnIndex("appList"));

        return appBean;
    }

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + TABLE_NAME + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT " +
                ", groupId VARCHAR " +
                ", updateTime VARCHAR " +
                ",appList VARCHAR" +
                ")";
    }

}
