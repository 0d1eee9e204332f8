/*
 * Provides a per-app key-value store in the HybridStorage table, where rows are matched by appId
 * and key and an empty or null appId is treated as LocalStorage. putValue builds an entity and
 * hands it to saveEntity, which updates the existing row or, when no row matched, inserts a new
 * one. getValue reads a single value and getStorageSize reads the summed stored lengths. Each
 * write or delete that changes rows notifies observers of the hybrid storage URI.
 */
package com.melvenix.android.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.domain.HybridStorageDBEntity;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;

import java.util.List;

public class HybridStorageDataHelper extends AbstractDataHelper<HybridStorageDBEntity> {

    private ContentResolver contentResolver;

    @SuppressWarnings("unused")
    public static final class HybridStorageColumns implements BaseColumns {
        public static final SqliteTable TABLE = new CacheTable("HybridStorage");

        static {
            TABLE.addTypedColumn("appId", Column.DataType.TEXT);
            TABLE.addTypedColumn("key", Column.DataType.TEXT);
            TABLE.addTypedColumn("value", Column.DataType.TEXT);
            TABLE.addTypedColumn("valueLength", Column.DataType.INTEGER);
        }
    }

    public HybridStorageDataHelper(Context context) {
        super(context);
        contentResolver = context.getContentResolver();
    }

    @Override
    protected Uri getContentUri() {
        return XTMelvenixProvider.HYBRID_STORAGE_URI;
    }

    public void bulkInsert(List<HybridStorageDBEntity> infos) {

    }

    @Override
    public HybridStorageDBEntity query(String id) {
        return null;
    }

    @Override
    public int deleteAll() {
        return 0;
    }

    /**
     * Deletes every key stored for the app, notifying observers only when at least one row went
     * away.
     */
    public boolean clearApp(String appId) {
        if (TextUtils.isEmpty(appId)) {
            appId = "LocalStorage";
        }
        String selection = "appId" + " = ? ";
        int i = super.delete(selection, new String[]{appId});
        if (i > 0) {
            contentResolver.notifyChange(getContentUri(), null);
        }
        return true;
    }

    @Override
    public int deleteMore(int moreNum) {
        return 0;
    }

    /**
     * Strings pass through StringUtils2.safeString. valueLength is stored as given, so it is only
     * as accurate as the caller set it.
     */
    public ContentValues toContentValues(@NonNull HybridStorageDBEntity entity) {
        ContentValues values = new ContentValues();
        values.put("appId", StringUtils2.safeString(entity.mAppId));
        values.put("key", StringUtils2.safeString(entity.mKey));
        values.put("value", StringUtils2.safeString(entity.mValue));
        values.put("valueLength", entity.mValueLength);
        return values;
    }

    @Override
    public int delelteItem(HybridStorageDBEntity entity) {
        // Only appId and key take part in the match; the value and length of the passed entity are
        // ignored.
        String selection = "appId" + " = ? " + " and " + "key" + " = ? ";
        int i = super.delete(selection, new String[]{entity.mAppId, entity.mKey});
        if (i > 0) {
            contentResolver.notifyChange(getContentUri(), null);
        }
        return i;
    }

    public String getValue(String appId, String key) {
        if (TextUtils.isEmpty(appId)) {
            appId = "LocalStorage";
        }
        // A blank key yields null straight away, the same as a key that has no row.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String selection = "appId" + " = ? " + " and " + "key" + " = ? ";
        Cursor cursor = super.query(null, selection, new String[]{appId, key}, null);
        String result = null;
        if (cursor != null) {
            // If several rows matched, only the first returned row is read.
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("value"));
            }
            cursor.close();
        }
        return result;
    }

    public int getStorageSize(String appId) {
        if (TextUtils.isEmpty(appId)) {
            appId = "LocalStorage";
        }
        String selection = "appId" + " = ? ";
        // Asks for the single aggregate column sum(valueLength) aliased as size, so the cursor
        // holds one row. For example, values ab and xyz give 2 + 3 = 5.
        Cursor cursor = super.query(new String[]{"sum(" + "valueLength" + ") as '" + "size" + "'"}, selection, new String[]{appId}, null);
        int result = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("size"));
            }
            cursor.close();
        }
        return result;
    }

    public boolean saveEntity(HybridStorageDBEntity entity) {
        int result;
        // Update runs first, so an existing key is overwritten in place. Insert runs only when no
        // row matched, which avoids adding a second row for a key already stored.
        int i = update(entity);
        if (i > 0) {
            result = i;
        } else {
            // The insert path notifies here because update above notified only when it changed
            // rows.
            result = super.bulkInsert(new ContentValues[]{toContentValues(entity)});
            if (result > 0) {
                contentResolver.notifyChange(getContentUri(), null);
            }
        }
        return (result > 0) ? true : false;
    }

    @Override
    public CursorLoader getCursorLoader() {
        return null;
    }

    /**
     * Applies the same LocalStorage default as putValue, and returns false for a blank key or when
     * no row was deleted.
     */
    public boolean removeValue(String appId, String key) {
        if (TextUtils.isEmpty(appId)) {
            appId = "LocalStorage";
        }
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        HybridStorageDBEntity entity = new HybridStorageDBEntity();
        entity.mAppId = appId;
        entity.mKey = key;
        int i = delelteItem(entity);
        return (i > 0) ? true : false;
    }

    public boolean putValue(@Nullable String appId, @NonNull String key, @Nullable String value) {
        if (TextUtils.isEmpty(appId)) {
            appId = "LocalStorage";
        }
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        HybridStorageDBEntity entity = new HybridStorageDBEntity();
        entity.mAppId = appId;
        entity.mKey = key;
        entity.mValue = value;
        // The length counts UTF-16 chars from String.length(), and a null value stores length 0,
        // so getStorageSize sums characters, not bytes.
        entity.mValueLength = value != null ? value.length() : 0;
        return saveEntity(entity);
    }

    @Override
    public int update(HybridStorageDBEntity entity) {
        String selection = "appId" + " = ? " + " and " + "key" + " = ? ";
        // Returns the number of rows changed; zero tells saveEntity to insert instead.
        int i = super.update(toContentValues(entity), selection, new String[]{entity.mAppId, entity.mKey});
        if (i > 0) {
            contentResolver.notifyChange(getContentUri(), null);
        }
        return i;
    }
}
