/*
 * Keeps a local cache of check-in points. Each PointBean is flattened into a row by
 * getContentValues, written through the inherited provider calls, and read back with
 * PointBean.fromCursor. The class-wide DBLock orders bulkInsert, deleteAll, insert and queryAll
 * across every instance of this helper. insert acts as an upsert keyed on point_id, trying update
 * first and inserting only when no row matched, while bulkInsert appends rows directly.
 * PointDBInfo holds the table and column names that both directions depend on.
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
import com.galvonex.checkin.data.PointBean;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到点数据库
 * -------------------------------------------------
 * [pointId,                        点位id
 * pointName,                       点位名称
 * pointType,                       点位类型
 * pointIndex,                      点位位置
 * pointStartTime,                  点位告警时间
 * pointEndTime,                    点位结束时间
 * pointMiddleTime,                 点位中间时间
 * pointDesc]                       点位信息描述
 */
public class CheckinPointHelper extends AbstractDataHelper<PointBean> {
    //数据库操作锁
    private static final Object DBLock = new Object();

    /**
     * Column names here must match the keys written by getContentValues and the names read by
     * PointBean.fromCursor. Every column is declared TEXT, and RULE_DESC is added after
     * POINT_DESC, not in declaration order.
     */
    public static final class PointDBInfo implements BaseColumns {
        public static final String TABLE_NAME = "checkinpointdb";
        //业务id
        public static final String POINT_ID = "point_id";
        //点位名称
        public static final String POINT_NAME = "point_name";
        //点位类型
        public static final String POINT_TYPE = "point_type";
        //点位位置
        public static final String POINT_INDEX = "point_index";
        //点位告警时间
        public static final String POINT_START_TIME = "point_start_time";
        //点位超时时间
        public static final String POINT_END_TIME = "point_end_time";
        //点位签到时间点
        public static final String POINT_MIDDLE_TIME = "point_middle_time";
        //规则描述
        public static final String RULE_DESC = "rule_desc";
        //签到点描述
        public static final String POINT_DESC = "point_desc";

        /**
         * Built once in the static block below, when PointDBInfo is first used.
         */
        public static final SqliteTable TABLE;

        static {
            SqliteTable table = new CacheTable(TABLE_NAME);
            table.addTypedColumn(POINT_ID, Column.DataType.TEXT);
            table.addTypedColumn(POINT_NAME, Column.DataType.TEXT);
            table.addTypedColumn(POINT_TYPE, Column.DataType.TEXT);
            table.addTypedColumn(POINT_INDEX, Column.DataType.TEXT);
            table.addTypedColumn(POINT_START_TIME, Column.DataType.TEXT);
            table.addTypedColumn(POINT_END_TIME, Column.DataType.TEXT);
            table.addTypedColumn(POINT_MIDDLE_TIME, Column.DataType.TEXT);
            table.addTypedColumn(POINT_DESC, Column.DataType.TEXT);
            table.addTypedColumn(RULE_DESC, Column.DataType.TEXT);
            TABLE = table;
        }

        /**
         * Constants holder only, so it is never instantiated.
         */
        private PointDBInfo() {
        }
    }

    @Override
    protected Uri getContentUri() {
        return XTMelvenixProvider.CHECKIN_POINT_URI;
    }

    @Override
    public CursorLoader getCursorLoader() {
        // Loads all columns of the rows whose category equals the empty string, with the
        // provider's default order. Empty is the same category the constructor gives the base
        // class.
        return new CursorLoader(getContext(), getContentUri(), null, "category=?", new String[]{""}, null);
    }

    public CheckinPointHelper(Context context) {
        // Every instance uses the empty string as its category.
        super(context, "");
    }


    /**
     * Maps each PointBean getter onto its PointDBInfo column. insert, bulkInsert and update all
     * share these values, so an update rewrites every column, point_id included, with the bean's
     * current state. No category value is put here.
     */
    private ContentValues getContentValues(PointBean checkinsignData) {
        ContentValues values = new ContentValues();
        values.put(PointDBInfo.POINT_ID, checkinsignData.getPointId());
        values.put(PointDBInfo.POINT_NAME, checkinsignData.getPointName());
        values.put(PointDBInfo.POINT_TYPE, checkinsignData.getPointType());
        values.put(PointDBInfo.POINT_INDEX, checkinsignData.getPointIndex());
        values.put(PointDBInfo.POINT_START_TIME, checkinsignData.getStartTime());
        values.put(PointDBInfo.POINT_END_TIME, checkinsignData.getEndTime());
        values.put(PointDBInfo.POINT_MIDDLE_TIME, checkinsignData.getMiddleTime());
        values.put(PointDBInfo.POINT_DESC, checkinsignData.getPointDesc());
        values.put(PointDBInfo.RULE_DESC, checkinsignData.getRuleDesc());
        return values;
    }


    @Override
    public void bulkInsert(List<PointBean> list) {
        // The lock is static, so two helper instances cannot interleave their conversion and
        // write. Null entries are skipped. An empty or all-null list still reaches the array
        // bulkInsert, with a zero-length array.
        synchronized (DBLock) {
            List<ContentValues> dataes = new ArrayList<>();
            for (PointBean group : list) {
                if (group != null) {
                    dataes.add(getContentValues(group));
                }
            }
            // Unlike insert, no update is tried first, so every non-null bean becomes a new row
            // even when its point_id is already stored.
            bulkInsert(dataes.toArray(new ContentValues[dataes.size()]));
        }
    }

    @Override
    public int deleteAll() {
        synchronized (DBLock) {
            // A null selection matches every row in the table, whatever its category. The return
            // value is the number of rows removed.
            return delete(null, null);
        }
    }

    @Override
    public int deleteMore(int maxCount) {
        // Deletes nothing and always reports 0 rows.
        return 0;
    }

    public void insert(PointBean t) {
        synchronized (DBLock) {
            ContentValues contentValuesWithIcon = getContentValues(t);
            Uri result = null;
            // Update comes first. If a row with this point_id exists, it is overwritten, nothing
            // is inserted, and result stays null, so the log shows "null". Only when update
            // reports 0 rows is a new row inserted, and the log then shows the returned Uri.
            if (update(t) == 0) {
                result = insert(contentValuesWithIcon);
            }
            Logger.saveLogByType("checkin", "签到 本地缓存 插入数据库结果：" + String.valueOf(result));
        }
    }

    @Override
    public int delelteItem(PointBean item) {
        // Removes nothing and always returns 0.
        return 0;
    }

    /**
     * 查找所有的点位信息
     */
    public List<PointBean> queryAll() {
        // Returns null if the provider gives no cursor, and an empty list if the table has no
        // rows. Otherwise it returns one bean per row, in cursor order. Each of these paths closes
        // the cursor before returning.
        synchronized (DBLock) {
            List<PointBean> data = new ArrayList<>();
            Cursor c = null;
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
            // The cursor starts before the first row, so the first moveToNext lands on row 0.
            while (c.moveToNext()) {
                data.add(PointBean.fromCursor(c));
            }
            c.close();
            return data;
        }
    }

    @Override
    public PointBean query(String id) {
        // Returns the first row whose point_id equals id, or null when none matches. Unlike
        // queryAll, it runs without DBLock. The finally block closes the cursor even if fromCursor
        // throws.
        Cursor c = null;
        PointBean result = null;
        try {
            c = query(null, PointDBInfo.POINT_ID + "=?", new String[]{id}, null);
            if (c != null && c.moveToFirst()) {
                result = PointBean.fromCursor(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    @Override
    public int update(PointBean checkinsignData) {
        // Matches on point_id and returns the number of rows changed. insert reads a result of 0
        // as "not stored yet".
        return update(getContentValues(checkinsignData), PointDBInfo.POINT_ID + "=?", new String[]{checkinsignData.getPointId()});
    }

}
