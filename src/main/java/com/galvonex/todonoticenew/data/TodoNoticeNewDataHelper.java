package com.galvonex.todonoticenew.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.dao.XTMelvenixProvider;
import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.List;

public class TodoNoticeNewDataHelper extends AbstractDataHelper<TodoNoticeData> {
    private String category = "";
    /**
     * Sent as the deal value in every filter, so one helper only reads and writes rows whose deal
     * equals this number.
     */
    private int showType = 0;

    public TodoNoticeNewDataHelper(Context context, String category, int showType) {
        // The category goes to the base class; the queries below read the inherited mCategory,
        // which setCategory assigns.
        super(context, category);
        this.showType = showType;
    }

    private ContentValues getContentValues(TodoNoticeData data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TodoNoticeDBInfo.content, data.content);
        contentValues.put(TodoNoticeDBInfo.todosourceid, data.todosourceid);
        contentValues.put(TodoNoticeDBInfo.read, data.read);
        contentValues.put(TodoNoticeDBInfo.deal, data.deal);
        contentValues.put(TodoNoticeDBInfo.delete, data.delete);
        contentValues.put(TodoNoticeDBInfo.title, data.title);
        contentValues.put(TodoNoticeDBInfo.headimg, data.headimg);
        contentValues.put(TodoNoticeDBInfo.appid, data.appid);
        contentValues.put(TodoNoticeDBInfo.createdate, data.createdate);
        contentValues.put(TodoNoticeDBInfo.url, data.url);
        contentValues.put(TodoNoticeDBInfo.itemtitle, data.itemtitle);
        contentValues.put("category", mCategory);
        contentValues.put(TodoNoticeDBInfo.sourceitem, data.sourceitem);
        return contentValues;
    }

    @Override
    public void bulkInsert(List<TodoNoticeData> list) {
        List<ContentValues> cvList = new ArrayList<>();
        for (TodoNoticeData data : list) {
            ContentValues cv = getContentValues(data);
            int count = update(data);
            if (count == 0) {
                cvList.add(cv);
            }
        }
        bulkInsert(cvList.toArray(new ContentValues[cvList.size()]));
    }

    @Override
    public int deleteAll() {
        int count = 0;
        // Holding the shared lock keeps this delete in step with other code that locks
        // DatabaseManager.lock.
        synchronized (DatabaseManager.lock) {
            count = delete("category=? AND deal=?", new String[]{mCategory, String.valueOf(showType)});
        }
        return count;
    }

    /**
     * Same filter as deleteAll, except that the category is the argument and not mCategory;
     * showType still applies.
     */
    public int deleteByCategory(String s) {
        int count = 0;
        synchronized (DatabaseManager.lock) {
            count = delete("category=? AND deal=?", new String[]{s, String.valueOf(showType)});
        }
        return count;
    }

    @Override
    public int deleteMore(int limit) {
        // A limit below 1 returns 0 at once and never builds a "limit 0" query.
        if (limit < 1) {
            return 0;
        }
        int deletedCount = 0;
        String deleteLimitId = null;
        String sql = "select " + TodoNoticeDBInfo._ID + " from " + TodoNoticeDBInfo.TABLE_NAME +
                " where " + "category" + "=? AND "
                + TodoNoticeDBInfo.deal + "=? group by " + TodoNoticeDBInfo.todosourceid + " order by " + TodoNoticeDBInfo._ID + " asc" + " limit " + limit;
        synchronized (DatabaseManager.lock) {
            // This query goes straight to the StoreManager database, while the delete below goes
            // through the helper's delete.
            Cursor cursor = StoreManager.getDatabase().rawQuery(sql, new String[]{mCategory, String.valueOf(showType)});
            if (cursor != null) {
                // A cutoff is only found when the query fills the limit. With limit 20 and 25
                // groups, the 20th _ID becomes the cutoff and every row in scope with a larger _ID
                // is deleted. With 15 groups nothing is deleted.
                if (cursor.getCount() == limit) {
                    if (cursor.moveToLast()) {
                        deleteLimitId = cursor.getString(0);
                    }
                }
                cursor.close();
            }
            if (deleteLimitId != null) {
                deletedCount = delete(
                        "category" + "=? AND " + TodoNoticeDBInfo.deal + "=? AND " + BaseColumns._ID + ">?",
                        new String[]{mCategory, String.valueOf(showType), deleteLimitId});
            }
            return deletedCount;
        }
    }

    @Override
    protected Uri getContentUri() {
        // Content URI that the inherited query, update and delete methods and the loader below all
        // use.
        return XTMelvenixProvider.TODO_NOTICE_NEW_URI;
    }

    @Override
    public CursorLoader getCursorLoader() {
        String where = "category" + "=? AND " + TodoNoticeDBInfo.deal + "=? AND " + TodoNoticeDBInfo._ID + " in (" +
                "select min(" + TodoNoticeDBInfo._ID + ") from " + TodoNoticeDBInfo.TABLE_NAME +
                " where " + "category" + "=? AND "
                + TodoNoticeDBInfo.deal + "=? group by " + TodoNoticeDBInfo.todosourceid + ")";
        return new CursorLoader(getContext(), getContentUri(), null, where,
                new String[]{mCategory, String.valueOf(showType), mCategory, String.valueOf(showType)}, TodoNoticeDBInfo.createdate + " desc ");
    }

    /**
     * Updates the base class and mCategory together, so later queries, inserts and deletes use the
     * new category.
     */
    public void setCategory(String category) {
        super.setBaseCategory(category);
        this.mCategory = category;
    }

    @Override
    public int delelteItem(TodoNoticeData data) {
        return delete("category" + "=? AND " + TodoNoticeDBInfo.deal + "=? AND " + TodoNoticeDBInfo.todosourceid + "=?", new String[]{mCategory, String.valueOf(showType), data.todosourceid});
    }

    @Override
    public TodoNoticeData query(String fromId) {
        String where = "category" + "=? AND " + TodoNoticeDBInfo.deal + "=? AND " + TodoNoticeDBInfo.todosourceid + "= ?";
        // Only the first matching row is read; null comes back when nothing matches, and the
        // cursor is closed either way.
        Cursor cursor = query(null, where, new String[]{mCategory, String.valueOf(showType), fromId}, null);
        TodoNoticeData barData = null;
        if (cursor != null && cursor.moveToFirst()) {
            barData = TodoNoticeData.fromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return barData;
    }

    @Override
    public int update(TodoNoticeData value) {
        ContentValues contentValues = getContentValues(value);
        return update(contentValues, "category" + "=? AND " + TodoNoticeDBInfo.deal + "=? AND " + TodoNoticeDBInfo.todosourceid + "=?", new String[]{mCategory, String.valueOf(showType), value.todosourceid});
    }

    /**
     * Column names for the cache table. BaseColumns supplies the _ID column that the queries above
     * sort and filter on.
     */
    public static final class TodoNoticeDBInfo implements BaseColumns, IProguardKeeper {
        public static final String TABLE_NAME = "TodoNoticeNewCacheItem";
        public static final String content = "content";                            // 内容
        public static final String todosourceid = "todosourceid";
        public static final String read = "read";
        public static final String deal = "deal";
        /**
         * The Java name delete stands for the column "deletestatus".
         */
        public static final String delete = "deletestatus";
        public static final String title = "title";
        public static final String headimg = "headimg";
        public static final String appid = "appid";
        public static final String createdate = "createdate";
        public static final String url = "url";
        public static final String sign = "sign";
        public static final String later = "later";
        public static final String itemtype = "itemtype";
        public static final String itemtitle = "itemtitle";
        public static final String itemtitlecolor = "itemtitlecolor";
        public static final String itemkey = "itemkey";
        public static final String itemcontent = "itemcontent";
        public static final String itemimgurl = "itemimgurl";
        public static final String tododata = "tododata";
        public static final String sourceitem = "sourceitem";

        public static final SqliteTable TABLE;

        static {
            SqliteTable table = new CacheTable(TABLE_NAME);
            // content is declared NOT NULL without a default, so a row whose content is null fails
            // to insert.
            table.addColumnWithDefault(content, Column.DataType.TEXT, "NOT NULL");
            table.addTypedColumn(todosourceid, Column.DataType.TEXT);
            table.addColumnWithDefault(read, Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            table.addColumnWithDefault(deal, Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            table.addColumnWithDefault(delete, Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            table.addTypedColumn(title, Column.DataType.TEXT);
            table.addTypedColumn(headimg, Column.DataType.TEXT);
            table.addTypedColumn(appid, Column.DataType.TEXT);
            table.addTypedColumn(createdate, Column.DataType.TEXT);
            table.addTypedColumn(url, Column.DataType.TEXT);
            table.addColumnWithDefault(sign, Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            table.addColumnWithDefault(later, Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            table.addColumnWithDefault(itemtype, Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            table.addTypedColumn(itemtitle, Column.DataType.TEXT);
            table.addTypedColumn(itemtitlecolor, Column.DataType.TEXT);
            table.addTypedColumn(itemkey, Column.DataType.TEXT);
            table.addTypedColumn(itemcontent, Column.DataType.TEXT);
            table.addTypedColumn(itemimgurl, Column.DataType.TEXT);
            table.addTypedColumn(tododata, Column.DataType.TEXT);
            table.addTypedColumn(sourceitem, Column.DataType.TEXT);
            TABLE = table;
        }
    }
}
