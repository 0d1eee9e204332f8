/*
 * Keeps offline sign-in records (DataSignInfoOffLine) in the signsoffline cache table, scoped by
 * the network and category held by the AbstractDao2 base. TrackerColumns declares the table with
 * an extra saveDate text column, toValues fills it along with the record's JSON, and findByDate
 * selects rows by exact saveDate string. Writes hold DatabaseManager.lock and use the helper's
 * writable database, while reads go through the base class's queryRows.
 */
package com.galvonex.checkin.dao;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.melvenix.android.dao.AbstractDao2;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.domain.DataSignInfoOffLine;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 签到轨迹的掉线数据操作表
 */
@NBSInstrumented
public class CheckinTracker extends AbstractDao2<DataSignInfoOffLine> {


    /**
     * network is handed to the base class and later used as the network column value and in every
     * where clause.
     */
    public CheckinTracker(String network) {
        super(network);
    }


    /**
     * 签到结束掉线的json表字段
     */
    public static final class TrackerColumns implements BaseColumns {
        /**
         * The table definition
         */
        public static final SqliteTable table;

        static {
            // CacheTable supplies the base columns; only saveDate is added, as TEXT, so dates are
            // compared as strings.
            SqliteTable offlineTable = new CacheTable("signsoffline");
            offlineTable.addTypedColumn("saveDate", Column.DataType.TEXT);
            table = offlineTable;
        }
    }

    /**
     * saveDate is stored as given, so it has to be written in DateUtils.dateFormat for findByDate
     * to match it.
     */
    private ContentValues toValues(DataSignInfoOffLine info) {
        ContentValues values = new ContentValues();
        values.put("id", info.id);
        values.put("network", network);
        values.put("category", category);
        values.put("json", info.toJson());
        values.put("saveDate", info.saveDate);
        return values;
    }

    public void insert(DataSignInfoOffLine info) {
        // All writes hold DatabaseManager.lock, so inserts and deletes on the shared helper
        // database run one at a time.
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase db =  null;
            db = DatabaseManager.getHelper().getWritableDatabase();

            ContentValues values = toValues(info);
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.insert("signsoffline", null, values);
            } else {
                NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db,"signsoffline", null, values);
            }

        }
    }


    /**
     * Formats date with DateUtils.dateFormat and matches saveDate exactly, so rows saved in
     * another format are not returned. A row that fails to parse stops the loop; the error is
     * logged and the rows read so far are returned.
     */
    public List<DataSignInfoOffLine> findByDate(Date date) {
        List<DataSignInfoOffLine> list = new ArrayList<DataSignInfoOffLine>();
        Cursor cursor = queryRows("signsoffline", null,
                "network=? AND category=? AND saveDate=?",
                new String[]{network, category, DateUtils.format(date, DateUtils.dateFormat)}, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                list.add(DataSignInfoOffLine.fromCursor(cursor));
            }
        } catch (Exception e) {
            Logger.setTag("SignOfflineDaoHelper");
            Logger.error(e.getMessage());
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return list;
    }


    /**
     * 删除一条签到节点信息
     */
    public int deleteById(String id) {
        // Returns the number of rows removed for this id within the DAO's network and category, 0
        // when none matched.
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase db = null;
            db = DatabaseManager.getHelper().getWritableDatabase();

            String where = "network=? AND category=? AND id= ?";
            String[] params = {network, category, id};
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                return db.delete("signsoffline", where, params);
            } else {
                return NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db,"signsoffline", where, params);
            }

        }
    }
}
