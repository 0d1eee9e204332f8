package com.melvenix.android.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.melvenix.android.data.prefs.UserPrefs;

/**
 * Reads and writes one table through the app's content providers, at the URI the subclass gives,
 * so the loaders on that URI see every change. mNetwork is the current network of the user when
 * the helper is made.
 */
public abstract class BaseDataHelper {

    private final Context mContext;

    protected String mNetwork;

    public BaseDataHelper(Context context) {
        mContext = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        mNetwork = UserPrefs.getNetwork();
    }

    protected abstract Uri getContentUri();

    public Context getContext() {
        return mContext;
    }

    private ContentResolver resolver() {
        return mContext.getContentResolver();
    }

    public void notifyChange() {
        resolver().notifyChange(getContentUri(), null);
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return resolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(getContentUri(), projection, selection, selectionArgs, sortOrder);
    }

    public Uri insert(ContentValues values) {
        return resolver().insert(getContentUri(), values);
    }

    public int bulkInsert(ContentValues[] values) {
        return resolver().bulkInsert(getContentUri(), values);
    }

    public int update(ContentValues values, String where, String[] whereArgs) {
        return resolver().update(getContentUri(), values, where, whereArgs);
    }

    public int delete(String where, String[] whereArgs) {
        return resolver().delete(getContentUri(), where, whereArgs);
    }
}
