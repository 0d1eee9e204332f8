/*
 * Persists check-in records in the checkinsigndb table, tagging each row with the helper's
 * category. getContentValues flattens a record. insert upserts it, keyed on the local id plus sign
 * date, while bulkInsert appends many records at once. queryAll and query rebuild records with
 * CheckinSignData.fromCursor. The class-wide DBLock orders bulkInsert, deleteAll, insert and
 * queryAll across all instances; query and update run unlocked, though insert calls update while
 * holding the lock.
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
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.SqliteTable;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供 局打卡相关信息的脱机数据操作.
 */

public class CheckinSignHelperV1 extends AbstractDataHelper<CheckinSignData> {

    // 数据库操作锁
    private static final Object DBLock = new Object();

    public CheckinSignHelperV1(Context context) {
        // Uses the empty string as the category, so these rows share a category with any other
        // helper built with an empty category.
        super(context, "");
    }

    public CheckinSignHelperV1(Context context, String categroy) {
        super(context, categroy);
    }

    /**
     * "id" and "category" are written under literal names taken from the create statement in
     * CheckinSignItem. configId goes into both config_id and configid. lng, lat, time and
     * clockInType are put as numbers, and fromCursor parses them back from text. teamId and
     * teamName are not written.
     */
    private ContentValues getContentValues(CheckinSignData checkinsignData) {
        ContentValues values = new ContentValues();
        values.put("id", checkinsignData.id);
        values.put(SignDBInfo.CONFIG_ID, checkinsignData.configId);
        values.put(SignDBInfo.SIGN_DATE, checkinsignData.date);
        values.put("category", mCategory);
        values.put(SignDBInfo.LONGITUDE, checkinsignData.lng);
        values.put(SignDBInfo.LATITUDE, checkinsignData.lat);
        values.put(SignDBInfo.SSID, checkinsignData.ssid);
        values.put(SignDBInfo.BSSID, checkinsignData.bssid);
        values.put(SignDBInfo.PHOTOIDS, checkinsignData.photoIds);
        values.put(SignDBInfo.TOKEN, checkinsignData.token);
        values.put(SignDBInfo.CONFIGID, checkinsignData.configId);
        values.put(SignDBInfo.FEATURE, checkinsignData.feature);
        values.put(SignDBInfo.FEATUREDETAIL, checkinsignData.featureDetail);
        values.put(SignDBInfo.REMARK, checkinsignData.remark);
        values.put(SignDBInfo.RECORDID, checkinsignData.recordId);
        values.put(SignDBInfo.TIME, checkinsignData.time);
        values.put(SignDBInfo.CLOCKINTYPE, checkinsignData.clockInType);
        values.put(SignDBInfo.POINTID, checkinsignData.pointId);
        values.put(SignDBInfo.POINTINDEX, String.valueOf(checkinsignData.pointIndex));
        values.put(SignDBInfo.POINTTYPE, checkinsignData.pointType);
        return values;
    }

    @Override
    protected Uri getContentUri() {
        return XTMelvenixProvider.CHECKIN_SIGN_URI;
    }

    @Override
    public CursorLoader getCursorLoader() {
        // Only rows of this helper's category are loaded.
        return new CursorLoader(getContext(),
                getContentUri(),
                null,
                "category=?", new String[]{mCategory}, null);

    }

    @Override
    public void bulkInsert(List<CheckinSignData> list) {
        // Null records are skipped. No update is tried first, so a record whose id is already
        // stored gets a second row.
        synchronized (DBLock) {
            List<ContentValues> dataes = new ArrayList<ContentValues>();
            for (CheckinSignData group : list) {
                if (group != null) {
                    ContentValues contentValuesWithIcon = getContentValues(group);
                    dataes.add(contentValuesWithIcon);
                }
            }
            bulkInsert(dataes.toArray(new ContentValues[dataes.size()]));
        }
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

    public void insert(CheckinSignData t) {
        synchronized (DBLock) {
            ContentValues contentValuesWithIcon = getContentValues(t);
            Uri result = null;
            // On first save, update matches no row, so a row is inserted and the log shows the
            // returned Uri. Saving the same record again, with the same id and date, rewrites that
            // row instead: result stays null and the log shows "null". If the record's date has
            // changed since it was saved, no row matches and a second row with the same id is
            // inserted.
            if (update(t) == 0) {
                result = insert(contentValuesWithIcon);
            }
            Logger.saveLogByType("checkin", "签到 本地缓存 插入数据库结果：" + String.valueOf(result));

        }
    }

    @Override
    public int delelteItem(CheckinSignData item) {
        // Removes nothing and always returns 0.
        return 0;
    }

    /**
     * 查询所有签到记录
     */
    public List<CheckinSignData> queryAll() {

        synchronized (DBLock) {
            List<CheckinSignData> data = new ArrayList<CheckinSignData>();
            Cursor c = null;
            // No selection is given, so records of every category are returned, not just
            // mCategory. A missing cursor gives null, and an empty table gives an empty list.
            c = query(null,
                    null,
                    null,
                    null);

            if (c == null) {
                return null;
            }

            if (c.getCount() <= 0) {
                c.close();
                return data;
            }
            while (c.moveToNext()) {
                data.add(CheckinSignData.fromCursor(c));
            }

            c.close();
            return data;
        }
    }

    @Override
    public CheckinSignData query(String id) {
        Cursor c = null;
        CheckinSignData result = null;
        try {
            // Looks up the local record id across all categories and returns the first match, or
            // null. The finally block closes the cursor even if fromCursor throws.
            c = query(null,
                    "id=?", new String[]{id}, null);

            if (c != null && c.moveToFirst()) {
                result = CheckinSignData.fromCursor(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    @Override
    public int update(CheckinSignData checkinsignData) {
        // Rows match on both the local id and the sign date. A null date is sent as "", so
        // selectionArgs never holds null. The count returned decides whether insert adds a new
        // row.
        return update(getContentValues(checkinsignData), "id=? AND " + SignDBInfo.SIGN_DATE + "=?", new String[]{checkinsignData.id, checkinsignData.date == null ? "" : checkinsignData.date});
    }

    /**
     * 签到打卡信息表
     */
    public static final class SignDBInfo implements BaseColumns {
        /**
         * Column names here must match getContentValues and CheckinSignData.fromCursor. The id,
         * category, teamId and teamName columns are named only in CheckinSignItem's create
         * statement.
         */
        public static final String TABLE_NAME = "checkinsigndb";
        public static final String SIGN_DATE = "sign_date";// 签到日期
        public static final String CONFIG_ID = "config_id";// 签到对应配置id
        public static final String LONGITUDE = "longitude";// 经度
        public static final String LATITUDE = "latitude";// 纬度
        public static final String SSID = "ssid";// ssid
        public static final String BSSID = "bssid";// bssid
        public static final String PHOTOIDS = "photoids";// photoids
        public static final String TOKEN = "token";// token
        public static final String CONFIGID = "configid";// 签到对应配置id
        public static final String FEATURE = "feature";// 特征备份
        public static final String FEATUREDETAIL = "featuredetail";// 特征备份信息
        public static final String REMARK = "remark";// 备注信息
        public static final String RECORDID = "recordid";// 打卡对应的recordId
        public static final String TIME = "time";// 签到时间
        public static final String CLOCKINTYPE = "clockintype";// clockIntype
        public static final String POINTID = "pointId"; //checkin point id
        public static final String POINTINDEX = "pointIndex"; //checkin point index
        public static final String POINTTYPE = "pointType"; //checkin point type

        public static final SqliteTable TABLE;

        static {
            // Every column is registered as TEXT, and the numeric fields are parsed back from text
            // on read.
            SqliteTable table = new CacheTable(TABLE_NAME);
            table.addTypedColumn(SIGN_DATE, Column.DataType.TEXT);
            table.addTypedColumn(CONFIG_ID, Column.DataType.TEXT);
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
            table.addTypedColumn(POINTID, Column.DataType.TEXT);
            table.addTypedColumn(POINTINDEX, Column.DataType.TEXT);
            table.addTypedColumn(POINTTYPE, Column.DataType.TEXT);
            TABLE = table;
        }

        private SignDBInfo() {
        }
    }

}
