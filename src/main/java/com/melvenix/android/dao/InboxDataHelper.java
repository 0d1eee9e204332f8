package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.InboxCategory;
import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.domain.InboxMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The community inbox of the current network ("inbox" table, MelvenixProvider.inboxUri), one
 * category (inbox, mention, comment) per helper, newest first.
 */
public class InboxDataHelper extends AbstractDataHelper<InboxMessage> {

    public static final class InboxColumns implements BaseColumns {
        public static final String TABLE_NAME = "inbox";
        public static final String UPDATE_TIME = "update_time";

        public static final SqliteTable TABLE;

        static {
            SqliteTable table = new CacheTable(TABLE_NAME);
            table.addTypedColumn(UPDATE_TIME, Column.DataType.INTEGER);
            TABLE = table;
        }
    }

    public InboxDataHelper(Context context, InboxCategory category) {
        super(context, (category == null ? InboxCategory.inbox : category).name());
    }

    @Override
    protected Uri getContentUri() {
        return MelvenixProvider.inboxUri;
    }

    private static String network() {
        String network = RuntimeConfig.getNetwork();
        return network == null ? "" : network;
    }

    private ContentValues toValues(InboxMessage message) {
        ContentValues values = new ContentValues();
        values.put("id", message.getId());
        values.put("network", network());
        values.put("category", mCategory);
        values.put("json", message.toJson());
        values.put(InboxColumns.UPDATE_TIME, message.getUpdateTime() == null ? 0L : message.getUpdateTime().getTime());
        return values;
    }

    @Override
    public int delelteItem(InboxMessage info) {
        return info == null ? 0 : delete("id=? AND network=? AND category=?", new String[]{info.getId(), network(), mCategory});
    }

    @Override
    public int deleteAll() {
        return delete("network=? AND category=?", new String[]{network(), mCategory});
    }

    @Override
    public int update(InboxMessage info) {
        if (info == null) {
            return 0;
        }
        return update(toValues(info), "id=? AND network=? AND category=?", new String[]{info.getId(), network(), mCategory});
    }

    @Override
    public void bulkInsert(List<InboxMessage> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (InboxMessage message : infos) {
            if (message != null) {
                rows.add(toValues(message));
            }
        }
        bulkInsert(rows.toArray(new ContentValues[rows.size()]));
    }

    @Override
    public InboxMessage query(String id) {
        Cursor cursor = query(null, "id=? AND network=? AND category=?", new String[]{id, network(), mCategory}, null);
        try {
            return cursor != null && cursor.moveToFirst() ? InboxMessage.fromCursor(cursor) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public CursorLoader getCursorLoader() {
        return new CursorLoader(getContext(), getContentUri(), null, "network=? AND category=?",
                new String[]{network(), mCategory}, InboxColumns.UPDATE_TIME + " DESC");
    }

    @Override
    public int deleteMore(int moreNum) {
        if (moreNum < 0) {
            return 0;
        }
        return delete("network=? AND category=? AND _id NOT IN (SELECT _id FROM inbox WHERE network=? AND category=? ORDER BY "
                        + InboxColumns.UPDATE_TIME + " DESC LIMIT " + moreNum + ")",
                new String[]{network(), mCategory, network(), mCategory});
    }
}
