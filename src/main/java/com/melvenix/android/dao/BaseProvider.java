package com.melvenix.android.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteQueryBuilder;

/**
 * A provider over the tables of melvenix.db under the authority "com.aldemex.melvenix.client":
 * the subclass registers its paths with addUriPath and names the table of each. Calls are
 * serialised on {@link DatabaseManager#lock}, and each change notifies the URI's observers.
 */
public abstract class BaseProvider extends ContentProvider {

    public static final String AUTHORITY = "com.aldemex.melvenix.client";

    protected static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    protected static void addUriPath(String path, int code) {
        uriMatcher.addURI(AUTHORITY, path, code);
    }

    protected abstract String getTableName(Uri uri);

    /** The database that holds the tables. */
    protected SQLiteDatabase getDatabase() {
        return DatabaseManager.getHelper().getWritableDatabase();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (DatabaseManager.lock) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(getTableName(uri));
            Cursor c = qb.query(getDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
            if (c != null) {
                c.setNotificationUri(getContext().getContentResolver(), uri);
            }
            return c;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (DatabaseManager.lock) {
            long rowId = getDatabase().insert(getTableName(uri), null, values);
            if (rowId > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, rowId);
            }
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        synchronized (DatabaseManager.lock) {
            String table = getTableName(uri);
            SQLiteDatabase db = getDatabase();
            int count = 0;
            db.beginTransaction();
            try {
                for (ContentValues value : values) {
                    if (db.insertWithOnConflict(table, BaseColumns._ID, value, SQLiteDatabase.CONFLICT_REPLACE) > 0) {
                        count++;
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        synchronized (DatabaseManager.lock) {
            int count = getDatabase().delete(getTableName(uri), selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        synchronized (DatabaseManager.lock) {
            int count = getDatabase().update(getTableName(uri), values, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }
    }
}
