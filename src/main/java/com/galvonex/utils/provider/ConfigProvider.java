/*
 * Serves configuration values to other processes through a read-only ContentProvider. onCreate
 * registers two paths, getString and getLong, under one authority. query matches the URI, takes
 * the key from the single selection argument and asks ConfigStore for the value. It returns the
 * value as a one-row cursor with a "value" column. getType and all write operations throw
 * UnsupportedOperationException.
 */
package com.galvonex.utils.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 配置信息提供者
 * OpenToken
 * DeviceId
 * <p/>
 *
 */
public class ConfigProvider extends ContentProvider {

    /**
     * Built in onCreate, which the platform calls before any query is served.
     */
    private UriMatcher uriMatcher;


    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor cursor = null;
        // A call must pass exactly one selection argument, the key; any other count, and the
        // selection string itself, lead to a null cursor.
        if (selectionArgs != null && selectionArgs.length == 1) {
            String key = selectionArgs[0];
            int result = uriMatcher.match(uri);
            switch (result) {
                case 1:
                    String value = ConfigStore.getConfigString(key);
                    // An empty or missing string gives a null cursor, not an empty one, so callers
                    // must check for null.
                    if (!TextUtils.isEmpty(value)) {
                        MatrixCursor stringCursor = new MatrixCursor(new String[]{"value"});
                        stringCursor.addRow(new Object[]{value});
                        cursor = stringCursor;
                    }
                    break;
                case 2:
                    // Unlike the string path, this case always returns one row.
                    long lvalue = ConfigStore.getLongConfig(key);
                    MatrixCursor longCursor = new MatrixCursor(new String[]{"value"});
                    longCursor.addRow(new Object[]{lvalue});
                    cursor = longCursor;
                    break;
            }
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        throw new UnsupportedOperationException("cannot support");
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException("cannot support");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("cannot support");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("cannot support");
    }

    @Override
    public boolean onCreate() {
        // NO_MATCH makes any other path match as -1, which no case handles, so query returns null.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.aldemex.melvenix.client.configProvider", "getString", 1);
        uriMatcher.addURI("com.aldemex.melvenix.client.configProvider", "getLong", 2);
        return true;
    }
}
