/*
 * Reads and writes check-in sign records through a content provider URI, scoped by the category
 * given at construction. Each record is turned into ContentValues, and rows are read back with
 * CheckinSignData.fromCursor. queryAll, deleteAll and bulkInsert share one static lock, so they
 * are serialized across every instance of this class in the process. Updates match a row by id and
 * sign date.
 */
package com.galvonex.checkin.oldversion;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.dao.XTMelvenixProvider;
import com.galvonex.checkin.data.database.CheckinSignData;

import java.util.ArrayList;
import java.util.List;

public class CheckinSignHelper extends AbstractDataHelper<CheckinSignData> {

    /**
     * Static, so every instance shares it.
     */
    private static final Object lock = new Object();

    /**
     * Fills the column values for one record. The category column always comes from this helper's
     * category, not from the record.
     */
    private ContentValues getContentValues(CheckinSignData item) {
        ContentValues values = new ContentValues();
        values.put("id", item.id);
        values.put("config_id", item.configId);
        values.put("sign_date", item.date);
        values.put("category", mCategory);
        values.put("longitude", item.lng);
        values.put("latitude", item.lat);
        values.put("ssid", item.ssid);
        values.put("bssid", item.bssid);
        values.put("photoids", item.photoIds);
        values.put("token", item.token);
        values.put("configid", item.configId);
        values.put("feature", item.feature);
        values.put("featuredetail", item.featureDetail);

        values.put("remark", item.remark);
        values.put("recordid", item.recordId);

        values.put("time", item.time);
        values.put("clockintype", item.clockInType);

        return values;
    }

    @Override
    public CheckinSignData query(String key) {
        CheckinSignData data = null;
        // Looks up rows by id and returns the first match, or null if there is none. The cursor is
        // closed in finally, even if parsing throws.
        Cursor cursor = query(null, "id=?", new String[]{key}, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    data = CheckinSignData.fromCursor(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    public List<CheckinSignData> queryAll() {
        synchronized (lock) {

            List<CheckinSignData> list = new ArrayList<>();

            // Returns null when the provider gives no cursor, and an empty list when the cursor
            // has no rows. Callers such as hasSignData treat both as no data.
            Cursor cursor = query(null, null, null, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    list.add(CheckinSignData.fromCursor(cursor));
                }
            }
            cursor.close();
            return list;
        }
    }


    @Override
    public int update(CheckinSignData item) {
        // A null date is matched as an empty string, so the selection arguments never contain
        // null.
        return update(getContentValues(item), "id=? AND sign_date=?", new String[]{item.id, item.date == null ? "" : item.date});
    }


    @Override
    public int delelteItem(CheckinSignData item) {
        return 0;
    }

    @Override
    public int deleteMore(int type) {
        return 0;
    }

    /**
     * Deletes only this helper's category, leaving rows of other categories in the provider.
     */
    @Override
    public int deleteAll() {

        synchronized (lock) {

            return delete("category=?",
                    new String[]{mCategory});
        }
    }

    @Override
    public void bulkInsert(List<CheckinSignData> items) {
        synchronized (lock) {


            // Null entries are skipped. The remaining rows go to the provider in one bulk call,
            // while the lock is still held.
            List<ContentValues> valuesList = new ArrayList<>();
            for (CheckinSignData item : items) {
                if (item == null) {
                    continue;
                }
                valuesList.add(getContentValues(item));
            }
            bulkInsert(valuesList.toArray(new ContentValues[valuesList.size()]));
        }
    }

    @Override
    protected Uri getContentUri() {
        return XTMelvenixProvider.CHECKIN_SIGN_URI;
    }

    public CheckinSignHelper(Context context, String category) {
        super(context, category);
    }

    public CheckinSignHelper(Context context) {
        super(context, "");
    }

    /**
     * The loader's query uses the same category filter as deleteAll, so it shows only this
     * helper's rows.
     */
    @Override
    public CursorLoader getCursorLoader() {
        return new CursorLoader(getContext(), getContentUri(), null, "category=?", new String[]{mCategory}, null);

    }
}
