/*
 * Declares the schemas of the message cache table and the per-message unread table, plus an index
 * on the message table. Most integer columns are NOT NULL with a default, so inserts that leave
 * them out get 0, except notifyStatus and syncFlag, which default to 1. createOuterIndex runs the
 * same CREATE INDEX statement either directly or through the instrumentation helper, depending on
 * the runtime type of the database object. The helper's getContentUri switches between two
 * providers on the useMelvenixUri field.
 */
package com.melvenix.android.dao;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

@NBSInstrumented
public class XTMsgCacheDataHelper extends AbstractDataHelper<RecMessageItem> {
    public static final class MsgCacheTable implements BaseColumns {
        public static final SqliteTable table;

        static {
            SqliteTable cacheTable = new CacheTable("MsgCacheItem");
            // NOT NULL with no default, so every insert must supply msgId.
            cacheTable.addColumnWithDefault("msgId", Column.DataType.TEXT, "NOT NULL");
            cacheTable.addTypedColumn("groupId", Column.DataType.TEXT);
            cacheTable.addTypedColumn("fromUserId", Column.DataType.TEXT);
            cacheTable.addTypedColumn("nickname", Column.DataType.TEXT);
            cacheTable.addTypedColumn("sendTime", Column.DataType.TEXT);
            cacheTable.addTypedColumn("content", Column.DataType.TEXT);
            cacheTable.addColumnWithDefault("msgLen", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            cacheTable.addColumnWithDefault("msgType", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            cacheTable.addColumnWithDefault("status", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            cacheTable.addColumnWithDefault("direction", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            cacheTable.addColumnWithDefault("isGif", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            cacheTable.addTypedColumn("paramJson", Column.DataType.TEXT);
            cacheTable.addTypedColumn("bgType", Column.DataType.TEXT);
            cacheTable.addTypedColumn("notifyDesc", Column.DataType.TEXT);
            cacheTable.addTypedColumn("notifyType", Column.DataType.INTEGER);
            cacheTable.addColumnWithDefault("notifyStatus", Column.DataType.INTEGER, "NOT NULL DEFAULT 1");
            cacheTable.addColumnWithDefault("important", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            cacheTable.addColumnWithDefault("unReadUserCount", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            cacheTable.addTypedColumn("sourceMsgId", Column.DataType.TEXT);
            cacheTable.addTypedColumn("fromClientId", Column.DataType.TEXT);
            cacheTable.addColumnWithDefault("syncFlag", Column.DataType.INTEGER, "NOT NULL DEFAULT 1");
            cacheTable.addTypedColumn("filePath", Column.DataType.TEXT);
            cacheTable.addColumnWithDefault("preFetchFlag", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");

            cacheTable.addColumnWithDefault("translationState", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            cacheTable.addTypedColumn("translation", Column.DataType.TEXT);
            cacheTable.addTypedColumn("translationExtra", Column.DataType.TEXT);
            // Only a default here, without NOT NULL, so this column may still be explicitly set to
            // null.
            cacheTable.addColumnWithDefault("expressionTextStatus", Column.DataType.INTEGER, "DEFAULT 0");
            table = cacheTable;
        }
    }

    /**
     * IF NOT EXISTS makes repeat calls harmless, so it can run on every database open or upgrade.
     */
    public static void createOuterIndex(SQLiteDatabase db) {
        // The cast to Object lets the compiler accept instanceof between the two unrelated
        // SQLiteDatabase types; the check is decided by the object's runtime class.
        if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
            // The index orders sendTime descending, then direction ascending, which suits queries
            // that list messages newest first.
            db.execSQL("CREATE INDEX IF NOT EXISTS MsgCacheItemOutterIndex ON MsgCacheItem(sendTime desc, direction asc)");
        } else {
            // Same statement as the other branch, passed through the instrumentation helper, which
            // takes the framework database type.
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, "CREATE INDEX IF NOT EXISTS MsgCacheItemOutterIndex ON MsgCacheItem(sendTime desc, direction asc)");
        }
    }

    public static final class MsgUnreadCacheTable implements BaseColumns {
        public static final SqliteTable table;

        static {
            SqliteTable cacheTable = new CacheTable("MsgUnreadCacheItem");
            // msgId is required here too, while groupId may be null.
            cacheTable.addColumnWithDefault("msgId", Column.DataType.TEXT, "NOT NULL");
            cacheTable.addTypedColumn("groupId", Column.DataType.TEXT);
            // Rows inserted without a count start at 0.
            cacheTable.addColumnWithDefault("unreadCount", Column.DataType.INTEGER, "DEFAULT 0");
            table = cacheTable;
        }
    }

    public XTMsgCacheDataHelper(Context context) {
        super(context);
    }

    /**
     * Starts false, so getContentUri returns MSG_CACHE_URI until this is true, when it returns
     * MelvenixProvider.outMsgListUri instead.
     */
    private boolean useMelvenixUri = false;

    @Override
    protected Uri getContentUri() {
        if (useMelvenixUri) {
            return MelvenixProvider.outMsgListUri;
        }
        return XTMelvenixProvider.MSG_CACHE_URI;
    }

    @Override
    public CursorLoader getCursorLoader() {
        return null;
    }

    @Override
    public RecMessageItem query(String id) {
        return null;
    }

    @Override
    public void bulkInsert(List<RecMessageItem> v) {

    }

    @Override
    public int update(RecMessageItem item) {
        return 0;
    }

    @Override
    public int deleteAll() {
        return 0;
    }

    @Override
    public int delelteItem(RecMessageItem item) {
        return 0;
    }

    @Override
    public int deleteMore(int count) {
        return 0;
    }
}
