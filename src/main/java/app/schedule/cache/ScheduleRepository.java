/*
 * Stores schedule items as JSON rows in the appwidget_schedule table. Each row is scoped by the
 * network id read from Me at construction and by the category given to the constructor. Reads, the
 * insert-or-update in save and the delete in clearCategory all filter on that network and category
 * pair, so instances with different categories never see each other's rows. replaceAll deletes the
 * pair's rows and then saves each item in turn.
 */
package app.schedule.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.melvenix.android.dao.AbstractDao2;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.SqliteTable;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.appwidget.bean.ScheduleBean;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ScheduleRepository extends AbstractDao2<ScheduleBean>{

    public static final class ScheduleColumns implements BaseColumns {

        public static final SqliteTable table = new CacheTable("appwidget_schedule");

    }


    public ScheduleRepository(String category) {

        super(category);

        // network is captured once, so this instance keeps using the openId current at
        // construction.
        network = Me.get().openId;

    }

    /**
     * Inserts when no row with this id exists for the current network and category; otherwise the
     * update matches the same network, category and id.
     */
    public void save(ScheduleBean bean) {

        ContentValues values = toValues(bean);

        //not exist, insert
        if (findById(bean.getId()) == null) {
            insertRow("appwidget_schedule", values);
        } else {
            String[] wheres = new String[]{network, category, bean.getId()};
            updateRows("appwidget_schedule", values, "network=? AND category=? AND id=?", wheres);
        }
    }

    /**
     * 批量保存，采用先删除当前数据，再批量插入
     *
     * @param list 数据列表
     */
    public void replaceAll(List<ScheduleBean> list) {
        // Clearing runs even for a null or empty list, so passing one empties the category.
        clearCategory();

        if (list == null || list.size() == 0) {
            return;
        }

        // Each item goes through save, so a repeated id ends as one row holding the last item's
        // JSON.
        for (int i = 0; i < list.size(); i++) {
                save(list.get(i));
        }

    }

    public int clearCategory() {
        // The delete holds DatabaseManager.lock while it uses the helper's writable database.
        synchronized (DatabaseManager.lock) {
            String whereClause = "network=? AND category=?";
            String[] whereArgs = new String[]{network, category};
            // Returns the number of rows deleted; the delete matches on network and category.
            return DatabaseManager.getHelper().getWritableDatabase().delete("appwidget_schedule", whereClause, whereArgs);

        }
    }

    private ContentValues toValues(ScheduleBean bean) {
        ContentValues values = new ContentValues();
        values.put("network", network);
        values.put("category", category);
        values.put("json", bean.toJson());
        // The id column is written as a string, matching the String id that findById binds in its
        // where arguments.
        values.put("id", String.valueOf(bean.getId()));
        return values;

    }

    public ScheduleBean findById(String id) {

        //查询条件
        String where = "network=? AND category=? AND id=?";

        String[] whereArgs = new String[] { network, category, id };

        Cursor cursor = queryRows("appwidget_schedule", null, where, whereArgs, null);

        ScheduleBean bean = null;

        // Only the first matching row is read; null is returned when none matches.
        if (cursor != null && cursor.moveToFirst()) {
                bean = ScheduleBean.fromCursor(cursor);
        }

        cursor.close();

        return bean;

    }

    public ArrayList<ScheduleBean> findAll() {
        ArrayList<ScheduleBean> list = new ArrayList<>();

        //查询条件
        String where = "network=? AND category=?";

        String[] whereArgs = new String[]{
                network, category
        };

        String sort = "network ASC";

        Cursor cursor = queryRows("appwidget_schedule", null, where, whereArgs, sort);

        // moveToNext from the initial position visits every row once, starting at the first.
        if (cursor != null && cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                ScheduleBean bean = ScheduleBean.fromCursor(cursor);

                list.add(bean);

            }

        }
        cursor.close();
        return list;

    }
}
