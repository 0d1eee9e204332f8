/*
 * Reads and writes status drafts in the status_draft table, scoped to the current network and this
 * DAO's category. Each draft is stored as its JSON form plus its status id and creation time.
 * insert and queryByStatus go through toContentValues and Draft.fromCursor, and deleteDraft
 * matches a row by those same stored keys under DatabaseManager.lock.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.domain.Draft;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态草稿箱
 */
@NBSInstrumented
public class DraftDao extends AbstractDao2<Draft> {

    public DraftDao() {
        super("");
        // The network scope is read from the signed-in user's open_eid once, at construction, so
        // later calls keep filtering on that value.
        network = Me.get().open_eid;
    }

    public long insert(Draft municipality) {

        return insertRow("status_draft", toContentValues(municipality));
    }

    /**
     * Deletes only rows whose status id and creation time both match the draft, within this
     * network and category, and returns the number of rows removed (0 when none match).
     */
    public int deleteDraft(String statusId, Draft draft) {

        synchronized (DatabaseManager.lock) {
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            String where = "network=? AND category=? AND " + DraftColumns.TIME + "=?" + " AND " + DraftColumns.STATUS_ID + "=?";
            String[] whereArgs = {network, category, String.valueOf(draft.getCreateAt()), statusId};
            // A platform SQLiteDatabase handle is routed through the NBS instrumentation wrapper
            // and any other handle deletes directly; both paths return the row count.
            return ((Object) db instanceof android.database.sqlite.SQLiteDatabase) ? NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db, "status_draft", where, whereArgs) : db.delete("status_draft", where, whereArgs);
        }
    }

    public List<Draft> queryByStatus(String statusId) {
        List<Draft> draftList = new ArrayList<Draft>();
        String where = "network=? AND category=?" + " AND " + DraftColumns.STATUS_ID + "=?";
        String[] whereArgs = {network, category, statusId};

        // Several drafts may share a status id, and each matching row becomes one Draft. An empty
        // list, not null, comes back when nothing matches.
        Cursor cursor = queryRows("status_draft", null, where, whereArgs, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Draft draft = Draft.fromCursor(cursor);
                draftList.add(draft);
            }

        }
        if (cursor != null)
            cursor.close();
        return draftList;
    }

    private ContentValues toContentValues(Draft draft) {
        ContentValues values = new ContentValues();
        values.put("network", network);
        values.put("category", category);
        values.put(DraftColumns.STATUS_ID, draft.getStatusId());
        values.put(DraftColumns.TIME, draft.getCreateAt());
        values.put("json", draft.toJson());
        return values;
    }

    public static final class DraftColumns implements BaseColumns {
        public static final SqliteTable TABLE;

        static {
            // The constants below must stay equal to the column names added here, because
            // toContentValues and the queries use the constants.
            SqliteTable table = new CacheTable("status_draft");
            table.addTypedColumn("status_id", Column.DataType.TEXT);
            table.addTypedColumn("status_create", Column.DataType.INTEGER);// 草稿的创建时间
            TABLE = table;
        }

        public static final String STATUS_ID = "status_id";
        public static final String TIME = "status_create";
    }
}
