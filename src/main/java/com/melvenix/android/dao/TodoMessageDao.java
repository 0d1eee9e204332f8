package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.Category;
import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.domain.TodoMessage;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class TodoMessageDao extends BaseDataHelper {

    private Category category;

    public TodoMessageDao(Context context, Category category) {
        super(context);
        this.category = category;
    }

    /**
     * getUpdateDate must not be null, since its getTime value fills the INTEGER update_time column
     * used for ordering.
     */
    private ContentValues toContentValues(TodoMessage todoMessage) {
        ContentValues values = new ContentValues();
        values.put("id", todoMessage.getTodoId());
        values.put("network", mNetwork);
        values.put("category", category.toString());
        values.put("json", todoMessage.toJson());
        values.put(TodoColumns.UPDATETIME, todoMessage.getUpdateDate()
                .getTime());
        return values;
    }

    /**
     * Uses the same filter as deleteAll, but goes through the provider helper rather than the
     * writable database directly.
     */
    public int deleteByCategory() {
        synchronized (DatabaseManager.lock) {
            String where = "network=? AND category=?";
            String[] whereArgs = {mNetwork, String.valueOf(category.toString())};
            return delete(where, whereArgs);
        }
    }

    /**
     * Matches on id alone, so a row with that id is removed whatever its network or category.
     */
    public int deleteById(String dbId) {
        String where = "id=?";
        String[] whereArgs = {dbId};
        return delete(where, whereArgs);
    }

    /**
     * Plain insert with no existence check, so a message already stored is added again rather than
     * updated; updateMessage handles existing ids.
     */
    public void bulkInsert(List<TodoMessage> todoList) {
        List<ContentValues> valueList = new ArrayList<ContentValues>();

        for (TodoMessage todoMessage : todoList) {
            ContentValues values = toContentValues(todoMessage);
            valueList.add(values);
        }
        bulkInsert(valueList.toArray(new ContentValues[valueList.size()]));
    }

    public TodoMessage queryById(String todoId) {
        String where = "network=? AND category=? AND "
                + "id" + "= ?";
        String[] whereArgs = {mNetwork, String.valueOf(category.toString()),
                todoId};
        Cursor cursor = query(null, where, whereArgs, null);
        TodoMessage todoMsg = null;
        // Only the first matching row is read, and null comes back when nothing matches.
        if (cursor != null && cursor.moveToFirst()) {
            todoMsg = TodoMessage.fromCursor(cursor);
        }
        if (cursor != null)
            cursor.close();
        return todoMsg;
    }

    public int deleteAll() {
        synchronized (DatabaseManager.lock) {
            String where = "network=? AND category=?";
            String[] whereArgs = {mNetwork, String.valueOf(category.toString())};
			SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            // A platform SQLiteDatabase handle goes through the NBS wrapper and any other handle
            // deletes directly; both return the number of rows removed.
            return ((Object) db instanceof android.database.sqlite.SQLiteDatabase)?NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db,"todo", where, whereArgs):db.delete("todo", where, whereArgs);
        }
    }

    /**
     * Rewrites every column of rows with this id, including network and category, so the row moves
     * into this DAO's scope.
     */
    public void updateMessage(TodoMessage todoMessage) {
        ContentValues values = toContentValues(todoMessage);
        String where = "id=?";
        String[] whereArgs = {todoMessage.getTodoId()};
        update(values, where, whereArgs);
    }

    @Override
    protected Uri getContentUri() {
        return MelvenixProvider.todoUri;
    }

    public CursorLoader getCursorLoader() {
        String where = "network=? AND category=?";
        String[] whereArgs = {mNetwork, String.valueOf(category.toString())};
        String order = TodoColumns.UPDATETIME + " DESC";
        return new CursorLoader(getContext(), getContentUri(), null, where,
                whereArgs, order);
    }

    public static final class TodoColumns implements BaseColumns {
        public static final SqliteTable TABLE;

        static {
            SqliteTable table = new CacheTable("todo");
            table.addColumn(new Column(TodoColumns.UPDATETIME, null,
                    Column.DataType.INTEGER));
            TABLE = table;
        }

        public static final String UPDATETIME = "update_time";

    }
}
