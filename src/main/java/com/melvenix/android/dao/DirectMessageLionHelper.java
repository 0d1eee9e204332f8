package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.domain.DirectMessageLion;
import com.melvenix.android.domain.User;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The direct-message threads known on this device ("direct_message_lion" table), one row per
 * thread of the current network, the thread kept as json.
 */
public class DirectMessageLionHelper extends AbstractDao2<DirectMessageLion> {

    public static final class DirectMessageLionColumns implements BaseColumns {
        public static final String TABLE_NAME = "direct_message_lion";
        public static final String MEMBER_IDS = "member_ids";
        public static final String UPDATED_AT = "updated_at";

        public static final SqliteTable TABLE;

        static {
            SqliteTable table = new CacheTable(TABLE_NAME);
            table.addTypedColumn(MEMBER_IDS, Column.DataType.TEXT);
            table.addTypedColumn(UPDATED_AT, Column.DataType.INTEGER);
            TABLE = table;
        }
    }

    private final Context context;

    public DirectMessageLionHelper(Context context) {
        super("");
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** ",id1,id2," so a member can be matched with LIKE '%,id,%'. */
    private static String memberIds(DirectMessageLion lion) {
        StringBuilder builder = new StringBuilder(",");
        for (User user : lion.userMemberList) {
            if (user != null && !TextUtils.isEmpty(user.id)) {
                builder.append(user.id).append(',');
            }
        }
        return builder.toString();
    }

    private ContentValues toValues(DirectMessageLion lion) {
        ContentValues values = new ContentValues();
        values.put("id", lion.id);
        values.put("network", network);
        values.put("category", category);
        values.put("json", lion.toJson().toString());
        values.put(DirectMessageLionColumns.MEMBER_IDS, memberIds(lion));
        values.put(DirectMessageLionColumns.UPDATED_AT, lion.updatedAt);
        return values;
    }

    /** Stores the threads; a thread already stored is replaced. */
    public void bulkInsert(List<DirectMessageLion> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (DirectMessageLion lion : list) {
            if (lion == null || TextUtils.isEmpty(lion.id)) {
                continue;
            }
            deleteRows(DirectMessageLionColumns.TABLE_NAME, "network=? AND id=?", new String[]{network, lion.id});
            rows.add(toValues(lion));
        }
        if (!rows.isEmpty()) {
            insertAll(DirectMessageLionColumns.TABLE_NAME, rows.toArray(new ContentValues[rows.size()]));
        }
    }

    /** The thread with this id, or null. */
    public DirectMessageLion queryService(String threadId) {
        if (TextUtils.isEmpty(threadId)) {
            return null;
        }
        List<DirectMessageLion> list = query("network=? AND id=?", new String[]{network, threadId}, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The two-person thread between the current user and userId, or null. */
    public DirectMessageLion queryByUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        User me = RuntimeConfig.getUser();
        String myId = me == null ? "" : me.id;
        List<DirectMessageLion> list = query("network=? AND " + DirectMessageLionColumns.MEMBER_IDS + " LIKE ?",
                new String[]{network, "%," + userId + ",%"}, 0);
        for (DirectMessageLion lion : list) {
            if (lion.isMulti()) {
                continue;
            }
            if (lion.userMemberList.size() == 1 || TextUtils.isEmpty(myId)) {
                return lion;
            }
            for (User user : lion.userMemberList) {
                if (user != null && myId.equals(user.id)) {
                    return lion;
                }
            }
        }
        return null;
    }

    /** Every stored thread, newest first. */
    public List<DirectMessageLion> queryAll() {
        return query("network=?", new String[]{network}, 0);
    }

    public int delete(String threadId) {
        return deleteRows(DirectMessageLionColumns.TABLE_NAME, "network=? AND id=?", new String[]{network, threadId});
    }

    private List<DirectMessageLion> query(String selection, String[] args, int limit) {
        List<DirectMessageLion> list = new ArrayList<DirectMessageLion>();
        Cursor cursor = null;
        try {
            cursor = limit > 0
                    ? queryRowsWithLimit(DirectMessageLionColumns.TABLE_NAME, null, selection, args,
                    DirectMessageLionColumns.UPDATED_AT + " DESC", String.valueOf(limit))
                    : queryRows(DirectMessageLionColumns.TABLE_NAME, null, selection, args,
                    DirectMessageLionColumns.UPDATED_AT + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                DirectMessageLion lion = DirectMessageLion.fromJson(cursor.getString(cursor.getColumnIndex("json")));
                if (lion != null) {
                    list.add(lion);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
