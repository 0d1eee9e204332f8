/*
 * Stores offline check-in records in the checkinsignofflinedb table through the content URI from
 * getContentUri, using the base helper's query, insert, update and delete calls. Rows are matched
 * by the record's id column. insert tries an update by id first and adds a row only when nothing
 * matched, so saving the same record twice through insert keeps one row. Inserts, bulk inserts,
 * deletes and queryAll run under one static lock shared by every instance. SignOfflineDBInfo holds
 * the column names that getContentValues writes and that CheckinSignOfflineData.fromCursor reads
 * back.
 */
package com.galvonex.checkin.data.database;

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
import com.galvonex.logsdk.SyncLog;

import java.util.ArrayList;
import java.util.List;

public class CheckinSignOfflineHelper extends AbstractDataHelper<CheckinSignOfflineData>{
    private static final String TAG = "CheckinSignOfflineHelper";
    /**
     * Static, so the lock is shared by all helper instances and not held per object.
     */
    private static final Object DBLock = new Object();

    public CheckinSignOfflineHelper(Context context) {
        super(context);
    }

    public CheckinSignOfflineHelper(Context context,String category) {
        super(context,category);
    }

    @Override
    protected Uri getContentUri() {
        return XTMelvenixProvider.CHECKIN_SIGN_OFFLINE_URI;
    }

    @Override
    public int deleteAll() {
        synchronized (DBLock) {
            String whereClause = "category=?";
            // Matches only rows whose category column equals the empty string, and returns the
            // number of rows removed.
            return delete(whereClause, new String[]{""});
        }
    }

    @Override
    public int deleteMore(int num) {
        return 0;
    }

    @Override
    public int delelteItem(CheckinSignOfflineData item) {
        synchronized (DBLock) {
            String whereClause = "id=?";
            // Removes every row carrying this record's id and returns how many were deleted.
            return delete(whereClause, new String[]{item.id});
        }
    }

    @Override
    public void bulkInsert(List<CheckinSignOfflineData> list) {
        // Null entries are skipped and all rows go to the provider in a single bulkInsert call. No
        // update is tried first, so a record that is already stored is added again as another row
        // with the same id.
        synchronized (DBLock) {
            ArrayList<ContentValues> inserted=new ArrayList<>();
            for(CheckinSignOfflineData orderFileData:list){
                if(orderFileData!=null){
                    inserted.add(getContentValues(orderFileData));
                }
            }
            ContentValues[] cvArray=inserted.toArray(new ContentValues[inserted.size()]);
            bulkInsert(cvArray);
        }
    }

    public void insert(CheckinSignOfflineData orderFileData) {
        synchronized (DBLock) {
            ContentValues values = getContentValues(orderFileData);
            // A return of 0 means no row has this id yet, and only then is a row inserted. ret
            // stays null when an existing row was updated, and the log line shows that null.
            int c = update(orderFileData);
            Uri ret = null;
            if(c==0) {
               ret = insert(values);
            }
            SyncLog.info(TAG,"签到 离线本地缓存 插入数据库结果：" + String.valueOf(ret));
        }
    }

    @Override
    public int update(CheckinSignOfflineData data) {
        // Overwrites every column of rows with this id, category included. This method takes no
        // lock of its own; insert calls it while holding DBLock.
        String selection = "id=?";
        return update(getContentValues(data), selection, new String[]{data.id});
    }

    /**
     * Numbers are put as double, long and int, but the table declares them as text, which is why
     * fromCursor reads them back as strings and parses them. The category value comes from the
     * helper's mCategory and not from the record.
     */
    private ContentValues getContentValues(final CheckinSignOfflineData data) {
        ContentValues values = new ContentValues();
        values.put("id", data.id);
        values.put("category", mCategory);
        values.put(SignOfflineDBInfo.ATTACHMENTJSON, data.attachmentJson);
        values.put(SignOfflineDBInfo.LONGITUDE, data.lng);
        values.put(SignOfflineDBInfo.LATITUDE, data.lat);
        values.put(SignOfflineDBInfo.SSID, data.ssid);
        values.put(SignOfflineDBInfo.BSSID, data.bssid);
        values.put(SignOfflineDBInfo.PHOTOIDS, data.photoIds);
        values.put(SignOfflineDBInfo.TOKEN, data.token);
        values.put(SignOfflineDBInfo.CONFIGID, data.configId);
        values.put(SignOfflineDBInfo.FEATURE, data.feature);
        values.put(SignOfflineDBInfo.FEATUREDETAIL, data.featureDetail);
        values.put(SignOfflineDBInfo.REMARK, data.remark);
        values.put(SignOfflineDBInfo.RECORDID, data.recordId);
        values.put(SignOfflineDBInfo.TIME, data.time);
        values.put(SignOfflineDBInfo.CLOCKINTYPE, data.clockInType);
        values.put(SignOfflineDBInfo.TEAMID, data.teamId);
        values.put(SignOfflineDBInfo.TEAMNAME, data.teamName);
        return values;
    }

    public List<CheckinSignOfflineData> queryAll(){
        synchronized (DBLock) {
            List<CheckinSignOfflineData> listResult = new ArrayList<>();
            // No selection, so rows of every category are returned. The method returns null, not
            // an empty list, when the provider gives no cursor; an empty table yields an empty
            // list.
            Cursor c = query(null,
                    null,
                    null,
                    null);
            if (c == null) {
                return null;
            }
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    listResult.add(CheckinSignOfflineData.fromCursor(c));
                }
            }
            c.close();
            return listResult;
        }
    }

    @Override
    public CheckinSignOfflineData query(String id) {
        CheckinSignOfflineData data = null;
        Cursor c = query(null,
                "id=?",
                new String[]{id},
                null);
        try {
            if (c != null && c.moveToFirst()) {
                data = CheckinSignOfflineData.fromCursor(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return data;
    }

    @Override
    public CursorLoader getCursorLoader() {
        // Uses the same empty-string category filter as deleteAll.
        return new CursorLoader(getContext(), getContentUri(),
                null,
                "category=?", new String[]{""},
                null);
    }

    /**
     * These names must match the keys in getContentValues and the names fromCursor reads. Every
     * column is declared TEXT, matching the VARCHAR columns in CheckinSignOfflineItem's create
     * statement.
     */
    public final static class SignOfflineDBInfo implements BaseColumns {

        public static final SqliteTable TABLE;

        public static final String TABLE_NAME = "checkinsignofflinedb";
        public static final String ATTACHMENTJSON = "attachmentjson";
        public static final String LONGITUDE = "longitude";
        public static final String LATITUDE = "latitude";
        public static final String SSID = "ssid";
        public static final String BSSID = "bssid";
        public static final String PHOTOIDS = "photoids";
        public static final String TOKEN = "token";
        public static final String CONFIGID = "configid";
        public static final String FEATURE = "feature";
        public static final String FEATUREDETAIL = "featuredetail";
        public static final String REMARK = "remark";
        public static final String RECORDID = "recordid";
        public static final String TIME = "time";
        public static final String CLOCKINTYPE = "clockintype";
        public static final String TEAMID = "teamId";
        public static final String TEAMNAME = "teamName";

        static {
            SqliteTable table = new CacheTable(TABLE_NAME);
            table.addTypedColumn(ATTACHMENTJSON, Column.DataType.TEXT);
            table.addTypedColumn(LONGITUDE, Column.DataType.TEXT);
            table.addTypedColumn(LATITUDE, Column.DataType.TEXT);
            table.addTypedColumn(SSID, Column.DataType.TEXT);
            table.addTypedColumn(BSSID, Column.DataType.TEXT);
            table.addTypedColumn(PHOTOIDS, Column.DataType.TEXT);
            table.addTypedColumn(TOKEN, Column.DataType.TEXT);
            table.addTypedColumn(CONFIGID, Column.DataType.TEXT);
            table.addTypedColumn(FEATURE, Column.DataType.TEXT);
            table.addTypedColumn(FEATUREDETAIL, Column.DataType.TEXT);
            table.addTypedColumn(REMARK, Column.DataType.TEXT);
            table.addTypedColumn(RECORDID, Column.DataType.TEXT);
            table.addTypedColumn(TIME, Column.DataType.TEXT);
            table.addTypedColumn(CLOCKINTYPE, Column.DataType.TEXT);
            table.addTypedColumn(TEAMID, Column.DataType.TEXT);
            table.addTypedColumn(TEAMNAME, Column.DataType.TEXT);
            // TABLE is assigned only after every column has been added, so anything reading it
            // sees the full column list.
            TABLE = table;
        }
    }

}
