/*
 * Stores check-in sign records in the check-in sign content provider table, one row per record,
 * tagged with the helper's category. All writes and the full-table read go through one static
 * lock, so every instance of this helper is serialized against every other. A record is first
 * matched by its ID and sign date and updated in place. It is inserted only when no row matched,
 * so repeated saves of the same record keep one row. CheckinSignColumns declares the table and its
 * TEXT columns.
 */
package com.aldemex.checkin.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.dao.XTMelvenixProvider;
import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.galvonex.checkin.data.database.CheckinSignData;
import com.galvonex.logsdk.SyncLog;

import java.util.ArrayList;
import java.util.List;

public class CheckinSignHelperVV extends AbstractDataHelper<CheckinSignData> {
    /**
     * Static, so the lock is shared by all instances and categories, not held per helper.
     */
    private static final Object lock = new Object();

    public CheckinSignHelperVV(Context context) {
        // Uses an empty-string category, so rows written by this instance carry that value in the
        // category column.
        super(context, "");
    }

    public CheckinSignHelperVV(Context context, String category) {
        super(context, category);
    }

    @Override
    protected Uri getContentUri() {
        return XTMelvenixProvider.CHECKIN_SIGN_URI;
    }

    @Override
    public CursorLoader getCursorLoader() {
        // Limits the loader to rows whose category equals this helper's category.
        String select = "category=?";
        return new CursorLoader(getContext(), getContentUri(), null, select,
                new String[]{mCategory}, null);
    }

    @Override
    public void bulkInsert(List<CheckinSignData> list) {
        // Converts and inserts the whole batch under the lock, so no single insert or delete can
        // interleave with it.
        synchronized (lock) {
            List<ContentValues> cv=new ArrayList<>();
            for(CheckinSignData data:list){
                // Null elements are skipped, so a list of only nulls still reaches the array
                // overload as an empty array.
                if(data!=null){
                    cv.add(getContentValues(data));
                }
            }
            bulkInsert(cv.toArray(new ContentValues[cv.size()]));
        }
    }

    public void insert(CheckinSignData data) {
        synchronized (lock) {
            ContentValues values = getContentValues(data);
            // The update runs before the insert and inside the same lock, so another thread cannot
            // insert the same ID and date between the two steps.
            int updateCount = update(data);
            Uri uri = null;
            // 没有被更新才去做插入操作
            if (updateCount == 0) {
                uri = insert(values);
            }
            // The logged URI stays null whenever an existing row was updated instead of inserted.
            SyncLog.saveLogByType("checkin", "签到 本地缓存 插入数据库结果：" + uri);
        }
    }

    @Override
    public int update(CheckinSignData data) {
        ContentValues values=getContentValues( data);
        // Rows are matched on the ID and sign date together; the category is not part of the
        // match.
        String updateWhere = "id=? AND sign_date=?";
        int affectedRows = update(values, updateWhere,
                new String[]{data.id, data.date == null ? "" : data.date});
        return affectedRows;
    }

    private ContentValues getContentValues(CheckinSignData dbData) {
        ContentValues values = new ContentValues();
        // Maps every record field to its column name; category comes from the helper, not from the
        // record.
        values.put("id", dbData.id);
        // config_id here and configid below both receive the same configId value.
        values.put("config_id", dbData.configId);
        values.put("sign_date", dbData.date);
        values.put("category", mCategory);
        values.put("longitude", dbData.lng);
        values.put("latitude", dbData.lat);
        values.put("ssid", dbData.ssid);
        values.put("bssid", dbData.bssid);
        values.put("photoids", dbData.photoIds);
        values.put("token", dbData.token);
        values.put("configid", dbData.configId);
        values.put("feature", dbData.feature);
        values.put("featuredetail", dbData.featureDetail);
        values.put("remark", dbData.remark);
        values.put("recordid", dbData.recordId);
        values.put("time", dbData.time);
        values.put("clockintype", dbData.clockInType);
        values.put("pointId", dbData.pointId);
        // pointIndex is stored as text, so an index of 3 is written as "3".
        values.put("pointIndex", String.valueOf(dbData.pointIndex));
        values.put("pointType", dbData.pointType);
        values.put("teamId", dbData.teamId);
        values.put("teamName", dbData.teamName);
        return values;
    }

    @Override
    public int deleteAll() {
        synchronized (lock) {
            // Only rows of this helper's category are deleted.
            String whereClause = "category=?";
            return delete(whereClause, new String[]{mCategory});
        }
    }

    @Override
    public int deleteMore(int count) {
        return 0;
    }

    @Override
    public int delelteItem(CheckinSignData data) {
        return 0;
    }

    public List<CheckinSignData> queryAll() {
        synchronized (lock) {
            List<CheckinSignData> resultList = new ArrayList<>();
            // No selection is given, so every row is read whatever its category, unlike deleteAll
            // and getCursorLoader.
            Cursor cursor = query(null, null, null, null);
            // Returns null when the provider gives no cursor, and an empty list when it gives a
            // cursor with no rows.
            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    CheckinSignData data = CheckinSignData.fromCursor(cursor);
                    resultList.add(data);
                }
            }
            cursor.close();
            return resultList;
        }
    }

    @Override
    public CheckinSignData query(String id) {
        String selection = "id=?";
        String[] selectionArgs = new String[]{id};
        CheckinSignData data = null;
        // Matches on ID only; when several rows share that ID, only the first row of the cursor is
        // returned.
        Cursor cursor = query(null, selection, selectionArgs, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                data = CheckinSignData.fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Table schema for the provider; the static block adds every column as TEXT when the class is
     * first loaded.
     */
    public static final class CheckinSignColumns implements BaseColumns {
        public static final SqliteTable TABLE = new CacheTable("checkinsigndb");
        static {
            TABLE.addTypedColumn("sign_date", Column.DataType.TEXT);
            TABLE.addTypedColumn("config_id", Column.DataType.TEXT);
            TABLE.addTypedColumn("longitude", Column.DataType.TEXT);
            TABLE.addTypedColumn("latitude", Column.DataType.TEXT);
            TABLE.addTypedColumn("ssid", Column.DataType.TEXT);
            TABLE.addTypedColumn("bssid", Column.DataType.TEXT);
            TABLE.addTypedColumn("photoids", Column.DataType.TEXT);
            TABLE.addTypedColumn("token", Column.DataType.TEXT);
            TABLE.addTypedColumn("configid", Column.DataType.TEXT);
            TABLE.addTypedColumn("feature", Column.DataType.TEXT);
            TABLE.addTypedColumn("featuredetail", Column.DataType.TEXT);
            TABLE.addTypedColumn("remark", Column.DataType.TEXT);
            TABLE.addTypedColumn("recordid", Column.DataType.TEXT);
            TABLE.addTypedColumn("time", Column.DataType.TEXT);
            TABLE.addTypedColumn("clockintype", Column.DataType.TEXT);

            TABLE.addTypedColumn("pointId", Column.DataType.TEXT);
            TABLE.addTypedColumn("pointIndex", Column.DataType.TEXT);
            TABLE.addTypedColumn("pointType", Column.DataType.TEXT);
            TABLE.addTypedColumn("teamId", Column.DataType.TEXT);
            TABLE.addTypedColumn("teamName", Column.DataType.TEXT);
        }
    }
}
