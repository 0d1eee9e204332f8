package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import com.google.gson.Gson;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.StatusCategory;
import com.melvenix.android.domain.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches timeline statuses in the "status_timeline" table (MelvenixProvider.statusUri). Each row
 * holds one status as Gson json, keyed by its id, scoped to the current network and to the
 * timeline category this helper was made for.
 */
public class StatusDataHelper extends AbstractDataHelper<Status> {

    private static final Gson GSON = new Gson();

    public StatusDataHelper(Context context, StatusCategory category) {
        super(context, category == null ? StatusCategory.publicTimeline.name() : category.name());
    }

    public StatusDataHelper(Context context, String category) {
        super(context, category);
    }

    @Override
    protected Uri getContentUri() {
        return MelvenixProvider.statusUri;
    }

    private static String network() {
        String network = RuntimeConfig.getNetwork();
        return network == null ? "" : network;
    }

    private ContentValues toValues(Status status) {
        ContentValues values = new ContentValues();
        values.put("id", status.id);
        values.put("network", network());
        values.put("category", mCategory);
        values.put("json", GSON.toJson(status));
        values.put("send_status", status.sendStatus);
        return values;
    }

    @Override
    public int delelteItem(Status info) {
        if (info == null) {
            return 0;
        }
        return delete("id=? AND network=?", new String[]{info.id, network()});
    }

    @Override
    public int deleteAll() {
        return delete("category=? AND network=?", new String[]{mCategory, network()});
    }

    @Override
    public int update(Status info) {
        if (info == null) {
            return 0;
        }
        ContentValues values = toValues(info);
        values.remove("category");
        return update(values, "id=? AND network=?", new String[]{info.id, network()});
    }

    @Override
    public void bulkInsert(List<Status> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        List<ContentValues> list = new ArrayList<ContentValues>();
        for (Status status : infos) {
            if (status != null) {
                list.add(toValues(status));
            }
        }
        bulkInsert(list.toArray(new ContentValues[list.size()]));
    }

    @Override
    public Status query(String id) {
        Cursor cursor = null;
        try {
            cursor = query(null, "id=? AND network=?", new String[]{id, network()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return Status.fromCursorWithoutCache(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public CursorLoader getCursorLoader() {
        return new CursorLoader(getContext(), getContentUri(), null, "category=? AND network=?",
                new String[]{mCategory, network()}, "_id ASC");
    }

    /**
     * Keeps only the newest moreNum rows of this category (rows are appended in timeline order,
     * so the highest _id values are kept).
     */
    @Override
    public int deleteMore(int moreNum) {
        if (moreNum < 0) {
            return 0;
        }
        return delete("category=? AND network=? AND _id NOT IN (SELECT _id FROM status_timeline WHERE category=? AND network=? ORDER BY _id DESC LIMIT ?)",
                new String[]{mCategory, network(), mCategory, network(), String.valueOf(moreNum)});
    }
}
