/*
 * Caches messages and their to-do state (read and done flags) in one SQLite table keyed by msgId,
 * using the WCDB database that StoreManager provides. Writes go through insertOrUpdate, which
 * turns a RecMessageItem into a full REPLACE row, or through updateTodoState and
 * updateWithDrawMsg, which change a few columns in place. Reads map rows back through cursor2Msg,
 * which rebuilds the to-do item from the row. A to-do item is tied to its message either by
 * sourceMsgId, marked with msgFrom "pubacc", or by msgId, and the lookups and
 * insertOrUpdate(RecMessageTodoItem) follow that same split. Every write sends a platform database
 * through NBSSQLiteInstrumentation and any other database straight to WCDB. Most queries log and
 * swallow exceptions.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.melvenix.android.util.MessageUtils;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.RecMessageTodoItem;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.logsdk.SyncLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

@NBSInstrumented
public class TodoMsgStatusCacheItem extends Store {

    private static final long serialVersionUID = 1L;

    /**
     * A single instance built once at class load, so callers have an object on which to call
     * getCreateSQL for this table.
     */
    public static final TodoMsgStatusCacheItem DUMY;

    private static String mGroupId = null;

    static {
        DUMY = new TodoMsgStatusCacheItem();
    }

    @Override
    public String getCreateSQL() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE TodoMsgStatusCacheItem (");
        sb.append("msgId VARCHAR PRIMARY KEY");
        sb.append(",groupId VARCHAR ");
        sb.append(",fromUserId VARCHAR ");
        sb.append(",nickname VARCHAR ");
        sb.append(",sendTime VARCHAR");
        sb.append(", content VARCHAR");
        sb.append(", msgLen INTEGER NOT NULL DEFAULT 0");
        sb.append(", msgType INTEGER NOT NULL DEFAULT 0");
        sb.append(",status INTEGER NOT NULL DEFAULT 0");
        sb.append(",direction INTEGER NOT NULL DEFAULT 0");
        sb.append(",isGif INTEGER NOT NULL DEFAULT 0");
        sb.append(",paramJson VARCHAR");
        sb.append(",bgType VARCHAR");
        sb.append(", notifyDesc VARCHAR");
        sb.append(", notifyType INTEGER");
        sb.append(", notifyStatus INTEGER NOT NULL DEFAULT 1");
        sb.append(",important INTEGER NOT NULL DEFAULT 0");
        sb.append(",unReadUserCount INTEGER NOT NULL DEFAULT 0");
        // 公共号应用消息时有 sourceMsgId
        sb.append(",sourceMsgId VARCHAR");

        // todo
        sb.append(",readStatus INTEGER NOT NULL DEFAULT 1");
        sb.append(", todoStatus INTEGER NOT NULL  DEFAULT 1");

        sb.append(",type VARCHAR");
        sb.append(", name VARCHAR");
        sb.append(", value VARCHAR");
        sb.append(", dateTime VARCHAR");
        sb.append(", title VARCHAR");
        sb.append(", picUrl VARCHAR");
        sb.append(", webpageUrl VARCHAR");
        sb.append(", appid VARCHAR");
        sb.append(", param VARCHAR");
        sb.append(", todoNotify INTEGER DEFAULT 0");

        sb.append(")");
        return sb.toString();
    }


    /**
     * Removes the row whose msgId equals msgItem.msgId; if no row matches, the table is unchanged.
     * The instanceof test goes through Object because the WCDB and platform database types are
     * separate classes, so a direct cast would not compile.
     */
    public static void delete(RecMessageItem msgItem) {
        SQLiteDatabase mDb = StoreManager.getInstance().getWritableDb();
        String[] args = new String[]{msgItem.msgId};
        if ((Object) mDb instanceof android.database.sqlite.SQLiteDatabase) {
            NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) mDb, "TodoMsgStatusCacheItem", "msgId=?", args);
        } else {
            mDb.delete("TodoMsgStatusCacheItem", "msgId=?", args);
        }
    }

    /**
     * Writes a message and its to-do status as one REPLACE on msgId. REPLACE deletes and
     * re-inserts, so any column left out of values (isGif, title, appid and the other extra
     * columns) falls back to its default or NULL instead of keeping its old value.
     */
    public static void insertOrUpdate(String groupId, RecMessageItem item, boolean isReadList) {
        ContentValues values = new ContentValues();
        values.put("msgId", item.msgId);
        // A null groupId leaves the column out of values, so the replaced row stores NULL for
        // groupId.
        if (groupId != null) {
            mGroupId = groupId;
            values.put("groupId", groupId);
        }
        values.put("fromUserId", item.fromUserId);
        values.put("nickname", StringUtils2.safeText(item.nickname));
        values.put("sendTime", item.sendTime);
        values.put("msgLen", item.msgLen);
        values.put("msgType", item.msgType);
        values.put("status", item.status);
        values.put("content", item.content);
        values.put("direction", item.direction);
        values.put("paramJson", item.paramJson);
        values.put("bgType", item.bgType);

        values.put("notifyDesc", item.notifyDesc);
        values.put("notifyType", item.notifyType);
        values.put("notifyStatus", item.notifyStatus);
        values.put("important", item.important ? 1 : 0);
        values.put("unReadUserCount", item.unReadUserCount);

        values.put("sourceMsgId", item.sourceMsgId);
        // When isReadList is true, status already stored for this message replaces the incoming
        // item's to-do status, so locally recorded read and done flags survive. The item itself is
        // changed in the process. If no local status is found, item.mTodoStatusItem must already
        // be non-null, because it is read just below.
        if (isReadList) {
            // 查询本地的数据,获取已办待办的状态
            RecMessageTodoItem localTodo = loadMsgTodoItem(item);
            if (localTodo != null) {
                item.mTodoStatusItem = localTodo;
            }
        }
        values.put("readStatus", item.mTodoStatusItem.readStatus);
        values.put("todoStatus", item.mTodoStatusItem.todoStatus);

        SQLiteDatabase mDb = StoreManager.getInstance().getWritableDb();
        if ((Object) mDb instanceof android.database.sqlite.SQLiteDatabase) {
            NBSSQLiteInstrumentation.replace((android.database.sqlite.SQLiteDatabase) (Object) mDb, "TodoMsgStatusCacheItem", null, values);
        } else {
            mDb.replace("TodoMsgStatusCacheItem", null, values);
        }

        withdrawMsg(item);
    }

    public static void withdrawMsg(RecMessageItem item) {
    }


    /**
     * Pages through one group's messages, skipping msgType 9. time is used as the LIMIT text
     * (default 100 rows) and direct as the sendTime sort order (default desc), with direction
     * ascending breaking ties. direct is placed into the ORDER BY text as is, so it must be a sort
     * keyword. For example, groupId "g" with time and direct both null returns the newest 100
     * rows. An empty groupId returns an empty list. On an error, the rows read so far are returned
     * after logging.
     */
    public static List<RecMessageItem> loadMsgFromCache(String groupId, String time, String direct) {
        if (TextUtils.isEmpty(direct)) {
            direct = "desc";
        }
        if (StringUtils2.isEmpty(time)) {
            time = "100";
        }
        List<RecMessageItem> ret = new LinkedList<>();
        if (StringUtils2.isEmpty(groupId)) {
            return ret;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase mDb = StoreManager.getInstance().getWritableDb();
            cursor = mDb.query("TodoMsgStatusCacheItem", null, "msgId is not null and groupId=? " +
                            "and msgType <> ?",
                    new String[]{groupId, String.valueOf(9)},
                    null, null, "sendTime " + direct + ",direction asc", time);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ret.add(cursor2Msg(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            SyncLog.verbose(TodoMsgStatusCacheItem.class.getSimpleName(), e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;

    }

    /**
     * Unlike loadMsgFromCache, filters msgType 9 in Java and returns the list with no limit; the
     * cursor is closed before returning.
     */
    public static List<RecMessageItem> queryAllMsgFromTodoMsg(String groupId) {
        SQLiteDatabase mDb = StoreManager.getInstance().getReadableDb();
        // Returns null only when rawQuery gives no cursor. Rows come back in no set order because
        // there is no ORDER BY, and exceptions are not caught here.
        Cursor cursor = mDb.rawQuery("SELECT * FROM TodoMsgStatusCacheItem where groupId=?", new String[]{groupId});
        List<RecMessageItem> list = null;
        if (cursor != null) {
            list = new LinkedList<RecMessageItem>();
            try {
                cursor.moveToFirst();
                RecMessageItem msg;
                while (!cursor.isAfterLast()) {
                    msg = cursor2Msg(cursor);
                    if (msg.msgType != 9) {
                        list.add(msg);
                    }
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the newest message of the group that is not msgType 9, or null if there is none.
     * sendTime is a VARCHAR column, so the sort compares text, and direction ascending breaks
     * ties.
     */
    public static RecMessageItem queryLastestMsgItemByGroupId(String groupId) {
        SQLiteDatabase mDb = StoreManager.getInstance().getReadableDb();
        Cursor cursor =
                mDb.rawQuery("SELECT * FROM " + "TodoMsgStatusCacheItem" + " where groupId=? and msgType <> ? order by sendTime desc,direction asc",
                        new String[]{groupId, String.valueOf(9)});

        RecMessageItem msg = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                msg = cursor2Msg(cursor);
            }
            cursor.close();
        }
        return msg;
    }

    public static void updateTodoState(String msgId, RecMessageTodoItem todoItem) {
        SQLiteDatabase mDb = StoreManager.getDatabase();
        String sql = "UPDATE " + "TodoMsgStatusCacheItem" +
                " SET todoStatus=?, readStatus=? WHERE msgId=?";
        Object[] bindArgs = new Object[]{
                todoItem.todoStatus, todoItem.readStatus, msgId
        };
        if ((Object) mDb instanceof android.database.sqlite.SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) mDb, sql, bindArgs);
        } else {
            mDb.execSQL(sql, bindArgs);
        }
    }

    public static void updateWithDrawMsg(RecMessageItem msgItem) {
        ContentValues values = new ContentValues();
        values.put("msgId", msgItem.msgId);
        values.put("content", msgItem.content);
        values.put("msgType", msgItem.msgType);
        values.put("paramJson", msgItem.paramJson);
        values.put("readStatus", 1);
        values.put("todoStatus", 1);

        SQLiteDatabase mDb = StoreManager.getInstance().getWritableDb();
        if ((Object) mDb instanceof android.database.sqlite.SQLiteDatabase) {
            NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) mDb, "TodoMsgStatusCacheItem", values, "msgId=?", new String[]{msgItem.msgId});
        } else {
            mDb.update("TodoMsgStatusCacheItem", values, "msgId=?", new String[]{msgItem.msgId});
        }
    }

    /**
     * Chooses the lookup column from msgFrom: a "pubacc" item carries the sourceMsgId in its msgId
     * field, and any other item carries the msgId itself. cursor2Msg builds to-do items by the
     * same rule, so they can be looked up again.
     */
    public static RecMessageItem loadMsgByMsgId(RecMessageTodoItem todoItem) {
        // 公共号应用消息,去查询sourceMsgId
        if ("pubacc".equals(todoItem.msgFrom)) {
            return loadMsgBySourceId(todoItem.msgId);
        } else {
            // 其他消息,按 msgId 查询
            return loadMsgByMsgId(todoItem.msgId);
        }
    }

    /**
     * Returns the row with this msgId, or null when the id is empty, no row matches, or the query
     * fails. msgId is the primary key, so at most one row matches.
     */
    public static RecMessageItem loadMsgByMsgId(String msgId) {
        if (StringUtils2.isEmpty(msgId)) {
            return null;
        }
        RecMessageItem ret = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase mDb = StoreManager.getInstance().getWritableDb();
            // 按 msgId 精确匹配
            cursor = mDb.query("TodoMsgStatusCacheItem", null, "msgId=?", new String[]{msgId}, null, null, null);
            if (cursor.moveToFirst()) {
                ret = cursor2Msg(cursor);
            }
        } catch (Exception e) {
            SyncLog.verbose(TodoMsgStatusCacheItem.class.getSimpleName(), e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }


    /**
     * Works like loadMsgByMsgId but matches on sourceMsgId, which is not unique. When several rows
     * share it, the first row SQLite returns is used.
     */
    public static RecMessageItem loadMsgBySourceId(String sourceMsgId) {
        if (StringUtils2.isEmpty(sourceMsgId)) {
            return null;
        }
        RecMessageItem ret = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase mDb = StoreManager.getInstance().getWritableDb();
            cursor = mDb.query("TodoMsgStatusCacheItem", null, "sourceMsgId=?",
                    new String[]{sourceMsgId}, null, null, null);
            if (cursor.moveToFirst()) {
                ret = cursor2Msg(cursor);
            }
        } catch (Exception e) {
            SyncLog.verbose(TodoMsgStatusCacheItem.class.getSimpleName(), e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Finds the stored to-do status for a message, preferring sourceMsgId. Returns null when both
     * ids are empty, no row matches, or the query fails.
     */
    public static RecMessageTodoItem loadMsgTodoItem(RecMessageItem msgItem) {
        if (StringUtils2.isEmpty(msgItem.msgId) && StringUtils2.isEmpty(msgItem.sourceMsgId)) {
            return null;
        }
        RecMessageTodoItem ret = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase mDb = StoreManager.getInstance().getWritableDb();
            if (!StringUtils2.isNullOrEmpty(msgItem.sourceMsgId)) {
                cursor = mDb.query("TodoMsgStatusCacheItem", null, "sourceMsgId=?",
                        new String[]{msgItem.sourceMsgId}, null, null, null);
            } else {
                // Without a sourceMsgId, the msgId column is matched against the value
                // MessageUtils.getMessageContent derives from the message, not against
                // msgItem.msgId directly.
                String content = MessageUtils.getMessageContent(msgItem);
                cursor = mDb.query("TodoMsgStatusCacheItem", null, "msgId=?",
                        new String[]{content},
                        null, null, null);
            }
            if (cursor.moveToFirst()) {
                ret = cursor2MsgTodo(cursor, msgItem);
            }
        } catch (Exception e) {
            SyncLog.verbose(TodoMsgStatusCacheItem.class.getSimpleName(), e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }


    /**
     * Maps the cursor's current row to a RecMessageItem; the caller positions and closes the
     * cursor.
     */
    private static RecMessageItem cursor2Msg(Cursor cursor) {
        RecMessageItem item = new RecMessageItem();

        item.msgId = cursor.getString(cursor.getColumnIndex("msgId"));
        item.fromUserId = cursor.getString(cursor.getColumnIndex("fromUserId"));
        item.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        item.sendTime = cursor.getString(cursor.getColumnIndex("sendTime"));
        // A NULL sendTime becomes an empty string, so callers can use it without a null check.
        if (item.sendTime == null) {
            item.sendTime = "";
        }
        item.content = cursor.getString(cursor.getColumnIndex("content"));
        item.msgLen = cursor.getInt(cursor.getColumnIndex("msgLen"));
        item.msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
        item.status = cursor.getInt(cursor.getColumnIndex("status"));
        item.direction = cursor.getInt(cursor.getColumnIndex("direction"));

        item.isGif = cursor.getInt(cursor.getColumnIndex("isGif"));
        item.paramJson = cursor.getString(cursor.getColumnIndex("paramJson"));
        // param is parsed from paramJson right after that column is read, with the item itself
        // passed in.
        item.param = MessageAttach.parseMessageAttach(item.paramJson, item);
        item.bgType = cursor.getString(cursor.getColumnIndex("bgType"));
        item.notifyDesc = cursor.getString(cursor.getColumnIndex("notifyDesc"));
        item.notifyType = cursor.getInt(cursor.getColumnIndex("notifyType"));
        item.notifyStatus = cursor.getInt(cursor.getColumnIndex("notifyStatus"));
        item.important = cursor.getInt(cursor.getColumnIndex("important")) == 1;
        item.unReadUserCount = cursor.getInt(cursor.getColumnIndex("unReadUserCount"));

        // 待办状态
        item.sourceMsgId = cursor.getString(cursor.getColumnIndex("sourceMsgId"));
        RecMessageTodoItem todo = new RecMessageTodoItem();
        // The to-do key follows the same rule as loadMsgByMsgId(RecMessageTodoItem). A non-empty
        // sourceMsgId makes a "pubacc" item keyed by that id; otherwise the item is "other" and
        // keyed by msgId.
        if (!StringUtils2.isNullOrEmpty(item.sourceMsgId)) {
            todo.msgId = item.sourceMsgId;
            todo.msgFrom = "pubacc";
        } else {
            todo.msgId = item.msgId;
            todo.msgFrom = "other";
        }
        todo.readStatus = cursor.getInt(cursor.getColumnIndex("readStatus"));
        todo.todoStatus = cursor.getInt(cursor.getColumnIndex("todoStatus"));
        item.mTodoStatusItem = todo;
        return item;
    }

    /**
     * Builds only the to-do part of a row. With a sourceMsgId, that id is the key and msgFrom
     * becomes "pubacc". Otherwise the key is the helper's value for msgItem, or the row's msgId
     * when that value is null, and msgFrom is not set here.
     */
    private static RecMessageTodoItem cursor2MsgTodo(Cursor cursor, RecMessageItem msgItem) {
        RecMessageTodoItem todo = new RecMessageTodoItem();

        todo.msgId = cursor.getString(cursor.getColumnIndex("sourceMsgId"));
        if (StringUtils2.isNullOrEmpty(todo.msgId)) {
            String msgId = MessageUtils.getMessageContent(msgItem);
            todo.msgId = msgId == null ? cursor.getString(cursor.getColumnIndex("msgId")) : msgId;
        } else {
            todo.msgFrom = "pubacc";
        }
        todo.readStatus = cursor.getInt(cursor.getColumnIndex("readStatus"));
        todo.todoStatus = cursor.getInt(cursor.getColumnIndex("todoStatus"));
        return todo;
    }


    /**
     * Loads a group's rows whose title is one of the given titles, ordered by readStatus
     * ascending, then newest sendTime, then direction. One placeholder is appended per title:
     * titles {"A","B"} give "title in (?,?)" with arguments [groupId, "A", "B"]. A null set throws
     * inside the try; the error is logged and an empty list is returned.
     */
    public static List<RecMessageItem> loadMsgByTitle(String groupId, Set<String> title) {
        List<RecMessageItem> ret = new LinkedList<>();
        if (StringUtils2.isEmpty(groupId)) {
            return ret;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase mDb = StoreManager.getInstance().getWritableDb();
            StringBuffer stringBuffer = new StringBuffer();
            List<String> args = new ArrayList<>();
            args.add(groupId);
            boolean is = true;
            Iterator<String> iterator = title.iterator();
            while (iterator.hasNext()) {
                String s = iterator.next();
                // The flag puts a comma before every placeholder except the first.
                if (!is) {
                    stringBuffer.append(",");
                }
                stringBuffer.append("?");
                args.add(s);
                is = false;
            }
            cursor = mDb.query("TodoMsgStatusCacheItem", null, "groupId=? and title in (" + stringBuffer.toString() + ")",
                    args.toArray(new String[0]), null, null, "readStatus asc,sendTime desc,direction asc", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ret.add(cursor2Msg(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            SyncLog.verbose(TodoMsgStatusCacheItem.class.getSimpleName(), e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    public static List<RecMessageItem> loadPubaccMsgs() {
        List<RecMessageItem> ret = new LinkedList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase mDb = StoreManager.getInstance().getWritableDb();
            // Groups rows that have a non-empty appid by title, so one row per title comes back.
            // SQLite takes the plain columns from one row of each group, and cursor2Msg ignores
            // the extra count column.
            cursor = mDb.rawQuery("select * ,count(distinct title)from TodoMsgStatusCacheItem WHERE appid is NOT NULL and appid <> '' group by title", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ret.add(cursor2Msg(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            SyncLog.verbose(TodoMsgStatusCacheItem.class.getSimpleName(), e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    public static List<RecMessageItem> loadTodoAtMsgs() {
        List<RecMessageItem> ret = new LinkedList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase mDb = StoreManager.getInstance().getWritableDb();
            // Selects msgType 6 rows that have no source id, treating NULL, the empty string and
            // the literal text "null" all as no id.
            cursor = mDb.rawQuery("select * from TodoMsgStatusCacheItem WHERE msgType=6" +
                    " AND (sourceMsgId is NULL or sourceMsgId='' or sourceMsgId='null')", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ret.add(cursor2Msg(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            SyncLog.verbose(TodoMsgStatusCacheItem.class.getSimpleName(), e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Stores a to-do status against its message, creating a bare row when no stored message is
     * found. isReadList is false, so the given status is written as is.
     */
    public static void insertOrUpdate(RecMessageTodoItem todoItem) {
        RecMessageItem msgItem = loadMsgByMsgId(todoItem);
        // With no stored message, only the key field chosen by msgFrom is filled in, and the row
        // is written with a NULL groupId.
        if (msgItem == null) {
            msgItem = new RecMessageItem();
            if ("pubacc".equals(todoItem.msgFrom)) {
                msgItem.sourceMsgId = todoItem.msgId;
            } else {
                String msgId = MessageUtils.getMessageContent(msgItem);
                msgItem.msgId = TextUtils.isEmpty(msgId) ? todoItem.msgId : msgId;
            }
            msgItem.mTodoStatusItem = todoItem;
            TodoMsgStatusCacheItem.insertOrUpdate(null, msgItem, false);
        } else {
            msgItem.mTodoStatusItem = todoItem;
            // The stored groupId is read back and passed on, because the REPLACE in insertOrUpdate
            // would otherwise clear it.
            TodoMsgStatusCacheItem.insertOrUpdate(loadGroupId(todoItem), msgItem, false);
        }
    }

    /**
     * Reads groupId from the first row matching the to-do key (sourceMsgId for "pubacc", msgId
     * otherwise), returning null if none matches. The finally block closes the cursor even after
     * the return.
     */
    private static String loadGroupId(RecMessageTodoItem todoItem) {
        Cursor cursor = StoreManager.getInstance().getReadableDb().query("TodoMsgStatusCacheItem", new String[]{"groupId"},
                "pubacc".equals(todoItem.msgFrom) ? "sourceMsgId=?" : "msgId=?", new String[]{todoItem.msgId}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
