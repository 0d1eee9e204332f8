/*
 * Stores CalendarModel objects in the "event_model" table, one row per model holding its JSON, a
 * comma-joined time list and its id. Each row is tagged with the network (the current user's
 * openId, set at construction) and with the constructor's category, and every read filters on
 * both, so each DAO instance sees only its own slice. save looks up the id to choose between
 * insert and update; deleteById matches on id alone.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.melvenix.android.dao.AbstractDao2;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.domain.CalendarModel;
import com.dornemex.eas.eclite.model.Me;
import com.tencent.mars.xlog.Log;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CalendarDao extends AbstractDao2<CalendarModel> {

    public CalendarDao(String category) {
        super(category);
        // Read once here, so a DAO created before the user changes keeps the old openId.
        this.network = Me.get().openId;
    }

    private ContentValues toValues(CalendarModel calendarModel) {
        ContentValues values = new ContentValues();
        values.put("network", network);
        values.put("category", category);
        values.put("json", calendarModel.toJson());
        // TextUtils.join calls toString on each entry, so a list holding 900 and 1800 is stored as
        // "900,1800".
        values.put("timelist", TextUtils.join(",", calendarModel.getTimelist()));
        values.put("id", String.valueOf(calendarModel.getId()));
        return values;
    }

    public void save(CalendarModel calendarModel) {
        ContentValues values = toValues(calendarModel);

        // The lookup is scoped to this network and category, so a row with the same id under
        // another category counts as absent and a new row is inserted.
        CalendarModel calendarModelOld = findById(calendarModel.getId());
        if (null == calendarModelOld) {
            insertRow("event_model", values);
        } else {
            // A different mId under the same id inserts a second row, and findById then returns
            // whichever match comes first.
            if (calendarModel.getmId().equals(calendarModelOld
                    .getmId())) {
                Log.d("Calendar", "数据库数据更新---");
                // This update filters by network, category and id, so it rewrites matching rows
                // in the current network and category only.
                updateRows("event_model", values, "network=? AND category=? AND id=?",
                        new String[]{network, category, calendarModel.getId()});
            } else {
                insertRow("event_model", values);
            }
        }
    }

    public int deleteById(String id) {
        // Holds the shared DatabaseManager lock while writing; filtering on id alone removes
        // matching rows in every network and category.
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase sqLiteDatabase = DatabaseManager.getHelper().getWritableDatabase();
            int result = sqLiteDatabase.delete("event_model", "id=?", new String[]{id});
            Log.d("Calendar", "数据库删除事件的结果----" + result);
            return result;
        }
    }

    public CalendarModel findById(String id) {
        CalendarModel calendarModel = null;
        Cursor cursor = queryRows(
                "event_model",
                null,
                "network=? AND category=? AND id=?",
                new String[]{network, category, id},
                null);
        // Only the first matching row is read; null is returned when none match.
        if (null != cursor && cursor.moveToFirst()) {

            calendarModel = CalendarModel.fromCursor(cursor);
        }
        cursor.close();
        return calendarModel;
    }

    public ArrayList<CalendarModel> findAll() {

        Cursor cursor = null;
        ArrayList<CalendarModel> calendarModels = new ArrayList<>();
        cursor = queryRows(
                "event_model",
                null,
                "network=? AND category=?",
                new String[]{network, category},
                "network ASC");

        // Rows are appended in cursor order, sorted by network, which is constant within this
        // filter.
        if (null != cursor && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                calendarModels.add(CalendarModel.fromCursor(cursor));
            }
        }
        cursor.close();
        return (calendarModels);
    }

    public List<CalendarModel> searchByTitle(String titleName) {
        Cursor cursor = null;
        List<CalendarModel> calendarModels = new ArrayList<>();
        // Loads the whole slice and filters by title in memory.
        cursor = queryRows(
                "event_model",
                null,
                "network=? AND category=?",
                new String[]{network, category},
                "network ASC");

        if (null != cursor && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                calendarModels.add(CalendarModel.fromCursor(cursor));
            }
        }
        cursor.close();
        List<CalendarModel> mlist = new ArrayList<>();
        for (int i = 0; i < calendarModels.size(); i++) {
            // Keeps models whose title contains titleName, case-sensitively: "Team" matches "Team
            // sync" but not "team", and an empty titleName matches every title.
            if (calendarModels.get(i).getTitle().equals(titleName) || calendarModels.get(i).getTitle().indexOf(titleName) != -1) {
                mlist.add(calendarModels.get(i));
            }
        }
        return mlist;
    }

    /**
     * Table definition that adds a "timelist" TEXT column to the cached "event_model" table; the
     * static block registers it when the class is first loaded.
     */
    public static final class CalendarColumns implements BaseColumns {
        public static final SqliteTable table = new CacheTable("event_model");

        static {
            table.addColumn(new Column("timelist", null, Column.DataType.TEXT));
        }
    }
}
