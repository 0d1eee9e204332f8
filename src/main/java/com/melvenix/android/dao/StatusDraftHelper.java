package com.melvenix.android.dao;

import android.content.ContentValues;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.domain.Draft;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The draft box of posts: drafts the user kept or that failed to send, stored in the
 * "status_draft" table of the current company under their own category, keyed by draft id.
 */
public class StatusDraftHelper extends AbstractDao2<Draft> {

    private static final String TABLE = "status_draft";
    private static final String CATEGORY = "draft_box";

    public StatusDraftHelper() {
        super(CATEGORY);
        network = Me.get().open_eid;
        if (network == null) {
            network = "";
        }
    }

    private ContentValues toValues(Draft draft) {
        ContentValues values = new ContentValues();
        values.put("id", String.valueOf(draft.getId()));
        values.put("network", network);
        values.put("category", category);
        values.put(DraftDao.DraftColumns.STATUS_ID, draft.getStatusId());
        values.put(DraftDao.DraftColumns.TIME, draft.getCreateAt());
        values.put("json", draft.toJson());
        return values;
    }

    /** Adds a draft, or replaces the stored draft with the same id. */
    public void bulkInsert(Draft draft) {
        if (draft == null) {
            return;
        }
        delete(draft);
        insertRow(TABLE, toValues(draft));
    }

    public boolean isExist(String id) {
        Cursor cursor = queryRows(TABLE, new String[]{"id"}, "network=? AND category=? AND id=?",
                new String[]{network, category, id}, null);
        try {
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Every draft, newest first. */
    public List<Draft> queryAll() {
        List<Draft> drafts = new ArrayList<Draft>();
        Cursor cursor = queryRows(TABLE, null, "network=? AND category=?", new String[]{network, category},
                DraftDao.DraftColumns.TIME + " DESC");
        try {
            while (cursor != null && cursor.moveToNext()) {
                Draft draft = Draft.fromCursor(cursor);
                if (draft != null) {
                    drafts.add(draft);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return drafts;
    }

    public int queryCount() {
        Cursor cursor = queryRows(TABLE, new String[]{"id"}, "network=? AND category=?", new String[]{network, category}, null);
        try {
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int delete(Draft draft) {
        if (draft == null) {
            return 0;
        }
        return deleteRows(TABLE, "network=? AND category=? AND id=?",
                new String[]{network, category, String.valueOf(draft.getId())});
    }

    public int deleteAll() {
        return deleteRows(TABLE, "network=? AND category=?", new String[]{network, category});
    }
}
