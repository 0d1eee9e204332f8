/*
 * Stores message slices in the MsgSlice table. Each slice is a range of one group's messages,
 * given by begin and end message id and time, and is identified by groupId plus pairKey. Every
 * call picks its database through DatabaseManager.getDatabase with the slice's group id, so reads
 * and writes for one group land in the same file. save is an upsert on that key, and updateSlice
 * updates only. queryByTimeRange finds the slices covering a time and merges them into one row,
 * and trimOldest prunes old slices in the background. All times are TEXT, so every range
 * comparison is a string comparison.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.utils.RxHelper;
import app.chat.message.model.slice.MsgSlice;
import app.chat.message.model.slice.MsgSliceMerger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@NBSInstrumented
public class MsgSliceDao {

    /**
     * Created lazily by getInstance with a null check before and inside the class lock.
     */
    private static MsgSliceDao instance;

    private MsgSliceDao() {
    }

    /**
     * A slice with an empty pairKey gets a random UUID written back into the object. Callers build
     * their where arguments after this call, so they match on the new key; for a fresh slice the
     * update in save then finds no row and inserts one.
     */
    private ContentValues toContentValues(MsgSlice message) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MsgSliceColumns.GROUP_ID, message.groupId);
        contentValues.put(MsgSliceColumns.BEGIN_MSG_ID, message.beginMsgId);
        contentValues.put(MsgSliceColumns.BEGIN_MSG_TIME, message.beginMsgTime);
        contentValues.put(MsgSliceColumns.END_MSG_ID, message.endMsgId);
        contentValues.put(MsgSliceColumns.END_MSG_TIME, message.endMsgTime);
        if (TextUtils.isEmpty(message.pairKey)) {
            message.pairKey = UUID.randomUUID().toString();
        }
        contentValues.put(MsgSliceColumns.PAIR_KEY, message.pairKey);
        return contentValues;
    }

    public static MsgSliceDao getInstance() {
        if (instance == null) {
            synchronized (MsgSliceDao.class) {
                if (instance == null) {
                    instance = new MsgSliceDao();
                }
            }
        }
        return instance;
    }

    //分片数不少于50时，删除开始时间不晚于第26条的分片
    public void trimOldest(final String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        RxHelper.subscribeAndForget(new io.reactivex.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> e) throws Exception {
                SQLiteDatabase sqb = DatabaseManager.getDatabase(groupId, false);
                Cursor cursor = null;
                try {
                    cursor = sqb.query(MsgSliceColumns.TABLE_NAME, null, MsgSliceColumns.GROUP_ID + " = ?",
                            new String[]{groupId}, null, null, MsgSliceColumns.BEGIN_MSG_TIME + " asc");
                    if (cursor != null && cursor.getCount() >= 50) {
                        List<MsgSlice> list = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            list.add(parseCursor(cursor));
                        }
                        MsgSlice targetSlice = list.get(25);
                        String whereClause = MsgSliceColumns.GROUP_ID + " = ? and " + MsgSliceColumns.BEGIN_MSG_TIME + " <= ?";
                        String[] whereArgs = new String[]{groupId, targetSlice.beginMsgTime};
                        if (!((Object) sqb instanceof android.database.sqlite.SQLiteDatabase)) {
                            sqb.delete(MsgSliceColumns.TABLE_NAME, whereClause, whereArgs);
                        } else {
                            NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) sqb, MsgSliceColumns.TABLE_NAME, whereClause, whereArgs);
                        }
                    }
                    // onComplete runs only when the query and delete succeed. An exception is
                    // printed and the cursor is still closed in finally.
                    e.onComplete();
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    AppHelper.closeCursor(cursor);
                }
            }
        });
    }

    /**
     * Returns null for a null or empty cursor. Otherwise it reads whichever row the cursor is
     * positioned on, so the caller must move it there first. Columns are looked up by name.
     */
    public MsgSlice parseCursor(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        MsgSlice item = new MsgSlice();
        item.groupId = cursor.getString(cursor.getColumnIndex(MsgSliceColumns.GROUP_ID));
        item.beginMsgId = cursor.getString(cursor.getColumnIndex(MsgSliceColumns.BEGIN_MSG_ID));
        item.beginMsgTime = cursor.getString(cursor.getColumnIndex(MsgSliceColumns.BEGIN_MSG_TIME));
        item.endMsgId = cursor.getString(cursor.getColumnIndex(MsgSliceColumns.END_MSG_ID));
        item.endMsgTime = cursor.getString(cursor.getColumnIndex(MsgSliceColumns.END_MSG_TIME));
        item.pairKey = cursor.getString(cursor.getColumnIndex(MsgSliceColumns.PAIR_KEY));
        return item;
    }

    /**
     * Upsert: updates the row matching groupId and pairKey, and inserts only if no row matched. A
     * null slice is ignored.
     */
    public void save(MsgSlice message) {
        if (message == null) {
            return;
        }
        ContentValues contentValues = toContentValues(message);
        SQLiteDatabase sqb = DatabaseManager.getDatabase(message.groupId, true);
        String whereClause = MsgSliceColumns.GROUP_ID + " = ? and " + MsgSliceColumns.PAIR_KEY + " = ?";
        String[] whereArgs = new String[]{message.groupId, message.pairKey};
        int count = !((Object) sqb instanceof android.database.sqlite.SQLiteDatabase) ? sqb.update(MsgSliceColumns.TABLE_NAME, contentValues,
                whereClause, whereArgs)
                : NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) sqb, MsgSliceColumns.TABLE_NAME, contentValues,
                whereClause, whereArgs);
        if (count == 0) {
            if (!((Object) sqb instanceof android.database.sqlite.SQLiteDatabase)) {
                sqb.insert(MsgSliceColumns.TABLE_NAME, null, contentValues);
            } else {
                NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) sqb, MsgSliceColumns.TABLE_NAME, null, contentValues);
            }
        }
    }

    /**
     * Rows come in no set order. If the query fails, the slices read so far are returned, possibly
     * an empty list.
     */
    public List<MsgSlice> queryByGroupId(String groupId) {
        List<MsgSlice> infos = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase sqb = DatabaseManager.getDatabase(groupId, false);
            cursor = sqb.query(MsgSliceColumns.TABLE_NAME, null, MsgSliceColumns.GROUP_ID + "=?",
                    new String[]{groupId}, null, null, null);
            while (cursor.moveToNext()) {
                infos.add(parseCursor(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return infos;
    }

    /**
     * Sorting by endMsgTime descending makes the first row the slice that ends latest. With no
     * rows, moveToFirst fails and parseCursor returns null because the count is 0.
     */
    public MsgSlice queryLatestByGroupId(String groupId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase sqb = DatabaseManager.getDatabase(groupId, false);
            cursor = sqb.query(MsgSliceColumns.TABLE_NAME, null, MsgSliceColumns.GROUP_ID + "=?",
                    new String[]{groupId}, null, null, MsgSliceColumns.END_MSG_TIME + " desc");
            cursor.moveToFirst();
            return parseCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return null;
    }

    /**
     * Finds the slices with beginMsgTime at or before time and endMsgTime at or after it, then
     * rewrites them as one row. Example: slices A from "10" to "20" and B from "15" to "30",
     * queried with "18". Both match, A becomes the target, both rows are deleted, B is merged into
     * A by MsgSliceMerger, and A is saved. Since A's row is gone, save inserts it again under its
     * old pairKey.
     */
    public MsgSlice queryByTimeRange(String time, String groupId) {
        List<MsgSlice> infos = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase sqb = DatabaseManager.getDatabase(groupId, false);
            cursor = sqb.query(MsgSliceColumns.TABLE_NAME, null, MsgSliceColumns.GROUP_ID + "=? and " + MsgSliceColumns.BEGIN_MSG_TIME
                            + " <= ? and " + MsgSliceColumns.END_MSG_TIME + " >= ?",
                    new String[]{groupId, time, time}, null, null, null);
            while (cursor.moveToNext()) {
                infos.add(parseCursor(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppHelper.closeCursor(cursor);
        }
        if (infos.size() == 0) {
            return null;
        }
        //把覆盖该时间的分片合并为一条
        MsgSlice target = infos.get(0);
        // The target's row is deleted first so that save re-inserts exactly one row for the merged
        // slice.
        deleteSlice(target);
        for (int i = 1; i < infos.size(); i++) {
            deleteSlice(infos.get(i));
            MsgSliceMerger.merge(target, infos.get(i));
        }
        save(target);
        return target;
    }

    /**
     * Removes the single slice matching groupId and pairKey.
     */
    public void deleteSlice(MsgSlice slice) {
        SQLiteDatabase sqb = DatabaseManager.getDatabase(slice.groupId, true);
        String whereClause = MsgSliceColumns.GROUP_ID + " = ? and " + MsgSliceColumns.PAIR_KEY + " = ?";
        String[] whereArgs = new String[]{slice.groupId, slice.pairKey};
        if (!((Object) sqb instanceof android.database.sqlite.SQLiteDatabase)) {
            sqb.delete(MsgSliceColumns.TABLE_NAME, whereClause, whereArgs);
        } else {
            NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) sqb, MsgSliceColumns.TABLE_NAME, whereClause,
                    whereArgs);
        }
    }

    /**
     * Unlike save, this never inserts, so a slice whose row is missing stays missing. A null slice
     * is ignored.
     */
    public void updateSlice(MsgSlice slice) {
        if (slice == null)
            return;
        SQLiteDatabase sqb = DatabaseManager.getDatabase(slice.groupId, true);
        ContentValues contentValues = toContentValues(slice);
        String whereClause = MsgSliceColumns.GROUP_ID + " = ? and " + MsgSliceColumns.PAIR_KEY + " = ?";
        String[] whereArgs = new String[]{slice.groupId, slice.pairKey};
        if (!((Object) sqb instanceof android.database.sqlite.SQLiteDatabase)) {
            sqb.update(MsgSliceColumns.TABLE_NAME, contentValues, whereClause, whereArgs);
        } else {
            NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) sqb, MsgSliceColumns.TABLE_NAME, contentValues,
                    whereClause, whereArgs);
        }
    }

    /**
     * The string constants must match the names used in the static block: TABLE_NAME is the
     * CacheTable name, and the queries use the constants. Renaming a column in one place and not
     * the other breaks the queries. groupId is declared with "NOT NULL".
     */
    public static final class MsgSliceColumns implements BaseColumns {
        public static final SqliteTable table;
        public static final String TABLE_NAME = "MsgSlice";
        public static final String GROUP_ID = "groupId";
        public static final String BEGIN_MSG_ID = "beginMsgId";
        public static final String BEGIN_MSG_TIME = "beginMsgTime";
        public static final String END_MSG_ID = "endMsgId";
        public static final String END_MSG_TIME = "endMsgTime";
        public static final String PAIR_KEY = "pairKey";

        static {
            SqliteTable sqliteTable = new CacheTable("MsgSlice");
            sqliteTable.addColumnWithDefault("groupId", Column.DataType.TEXT, "NOT NULL");
            sqliteTable.addTypedColumn("beginMsgId", Column.DataType.TEXT);
            sqliteTable.addTypedColumn("beginMsgTime", Column.DataType.TEXT);
            sqliteTable.addTypedColumn("endMsgId", Column.DataType.TEXT);
            sqliteTable.addTypedColumn("endMsgTime", Column.DataType.TEXT);
            sqliteTable.addTypedColumn("pairKey", Column.DataType.TEXT);
            table = sqliteTable;
        }
    }
}
