/*
 * Stores the offline location configuration, tagging each row with the helper's category. Writes
 * and single-row lookups key on the category column, not on configId: update rewrites every row of
 * the category, and both bulkInsert forms add a row only when that update changed nothing.
 * queryAll reads the first row of the whole table and returns it only when its saved configuration
 * text is non-empty. DBLock guards only deleteAll and queryAll.
 */
package com.galvonex.checkin.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.dao.XTMelvenixProvider;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.SqliteTable;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供 局打卡配置信息的 脱机数据操作.
 */

public class CheckinSignConfigOfflineHelper extends AbstractDataHelper<CheckinSignConfigData> {

    // 数据库操作锁
    private static final Object DBLock = new Object();

    public CheckinSignConfigOfflineHelper(Context context) {
        super(context);
    }

    public CheckinSignConfigOfflineHelper(Context context, String categroy) {
        super(context, categroy);
    }


    /**
     * The category column is filled from mCategory, so rows carry the category of the helper that
     * wrote them. Every other column comes straight from the bean's public fields.
     */
    private ContentValues getContentValues(CheckinSignConfigData data) {

        ContentValues values = new ContentValues();
        values.put(SignConfigOfflineDBInfo.SAVE_DATE, data.configData);
        values.put(SignConfigOfflineDBInfo.CONFIG_ID, data.configId);
        values.put(SignConfigOfflineDBInfo.CONFIG_LAT, data.configLat);
        values.put(SignConfigOfflineDBInfo.CONFIG_LON, data.configLon);
        values.put("category", mCategory);
        return values;
    }

    @Override
    protected Uri getContentUri() {
        return XTMelvenixProvider.CHECKIN_CONFIG_URI;
    }

    @Override
    public CursorLoader getCursorLoader() {
        // Filters on the empty category, not mCategory, so it only sees rows written by a helper
        // built with an empty category.
        return new CursorLoader(getContext(),
                getContentUri(),
                null,
                "category=?", new String[]{""}, null);

    }

    @Override
    public void bulkInsert(List<CheckinSignConfigData> list) {
        // Each item's update matches the whole category, not that item. An item is queued for
        // insert only if zero rows matched. With an empty category, a two-item list gets two
        // updates that match nothing, so both rows are inserted. With one existing row, both
        // updates rewrite it, the second item's values win, and nothing is inserted. Runs without
        // DBLock.
        List<ContentValues> dataes = new ArrayList<ContentValues>();
        for (CheckinSignConfigData group : list) {
            ContentValues contentValuesWithIcon = getContentValues(group);
            int i = update(group);
            if (i == 0) {
                dataes.add(contentValuesWithIcon);
            }
        }
        bulkInsert(dataes.toArray(new ContentValues[dataes.size()]));
    }

    @Override
    public int deleteAll() {

        synchronized (DBLock) {
            // Removes only this helper's category and returns the number of rows deleted.
            return delete("category=?", new String[]{mCategory});
        }
    }

    @Override
    public int deleteMore(int maxCount) {
        // Deletes nothing and always reports 0 rows.
        return 0;
    }

    @Override
    public int delelteItem(CheckinSignConfigData item) {
        // Removes nothing and always returns 0.
        return 0;
    }

    /**
     * 查询离线签到配置，配置数据为空时返回null
     */
    public CheckinSignConfigData queryAll() {
        synchronized (DBLock) {
            Cursor c = null;
            try {
                // No selection is given, so this reads rows of every category, not just mCategory.
                c = query(null,
                        null,
                        null,
                        null);

                if (c == null) {
                    return null;
                }

                // The result of moveToFirst is not checked. On an empty cursor, fromCursor's reads
                // fail inside its own catch, configData stays "", and the method returns null.
                c.moveToFirst();
                CheckinSignConfigData data = CheckinSignConfigData.fromCursor(c);
                // Only a row with non-empty saved configuration text counts as a configuration.
                // Otherwise the caller gets null.
                if (!TextUtils.isEmpty(data.configData)) {
                    return data;
                }
                return null;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }


    @Override
    public CheckinSignConfigData query(String id) {
        Cursor c = null;
        CheckinSignConfigData result = null;
        try {
            c = query(null,
                    "category=?", new String[]{mCategory}, null);

            if (c != null && c.moveToFirst()) {
                result = CheckinSignConfigData.fromCursor(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    @Override
    public int update(CheckinSignConfigData authData) {
        // Rewrites every row of this category and returns how many changed. The bulkInsert forms
        // read 0 as "nothing stored yet".
        return update(getContentValues(authData), "category=?", new String[]{mCategory});
    }

    /**
     * Single-item upsert. The logged value is the count the inherited bulkInsert returns for the
     * array. That array is empty when update changed an existing row, and holds one row otherwise.
     */
    public void bulkInsert(CheckinSignConfigData data) {
        List<ContentValues> dataes = new ArrayList<ContentValues>();
        ContentValues contentValuesWithIcon = getContentValues(data);
        int i = update(data);
        if (i == 0) {
            dataes.add(contentValuesWithIcon);
        }
        int result = bulkInsert(dataes.toArray(new ContentValues[dataes.size()]));
        Logger.saveLogByType("checkin", "签到配置 插入数据库结果：" + String.valueOf(result));


    }


    /**
     * 位置配置信息表
     */
    public static final class SignConfigOfflineDBInfo implements BaseColumns {
        /**
         * Column names here must match those used by getContentValues and by
         * CheckinSignConfigData.fromCursor.
         */
        public static final String TABLE_NAME = "signconfigoffline";
        public static final String SAVE_DATE = "savedate";// 配置数据保存
        public static final String CONFIG_ID = "configid";// 配置id
        public static final String CONFIG_LAT = "configlat";// 配置纬度
        public static final String CONFIG_LON = "configlon";// 配置经度

        public static final SqliteTable TABLE;

        static {
            SqliteTable table = new CacheTable(TABLE_NAME);
            // Each column is registered with the "NOT NULL" argument; the bean's fields default to
            // "" rather than null.
            table.addColumnWithDefault(SAVE_DATE, Column.DataType.TEXT, "NOT NULL");
            table.addColumnWithDefault(CONFIG_ID, Column.DataType.TEXT, "NOT NULL");
            table.addColumnWithDefault(CONFIG_LAT, Column.DataType.TEXT, "NOT NULL");
            table.addColumnWithDefault(CONFIG_LON, Column.DataType.TEXT, "NOT NULL");
            TABLE = table;
        }

        private SignConfigOfflineDBInfo() {
        }
    }

}
