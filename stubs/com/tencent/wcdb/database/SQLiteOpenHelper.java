// Stand-in for WCDB (com.tencent.wcdb), whose classes load a native library that exists only for
// Android devices, so they can't load on this JVM:
// opens (creating or upgrading) a database by name or path, through Android's SQLiteOpenHelper.
package com.tencent.wcdb.database;

import android.content.Context;

import com.tencent.wcdb.DatabaseErrorHandler;

public abstract class SQLiteOpenHelper {

    private final String mName;
    private final SQLiteDatabase.CursorFactory mFactory;
    private final SQLiteCipherSpec mCipher;
    private final android.database.sqlite.SQLiteOpenHelper mHelper;
    private android.database.sqlite.SQLiteDatabase mOpened;
    private SQLiteDatabase mWrapped;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, null, null, factory, version, null);
    }

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
            DatabaseErrorHandler errorHandler) {
        this(context, name, null, null, factory, version, errorHandler);
    }

    /** password and cipher are taken and not applied: the data is stored unencrypted. */
    public SQLiteOpenHelper(Context context, String name, byte[] password, SQLiteCipherSpec cipher,
            SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        }
        mName = name;
        mFactory = factory;
        mCipher = cipher;
        mHelper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                if (mCipher != null && db.getVersion() == 0) {
                    db.setPageSize(mCipher.pageSize);
                }
                SQLiteOpenHelper.this.onConfigure(wrapped(db));
            }

            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrapped(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrapped(db), oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onDowngrade(wrapped(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onOpen(wrapped(db));
            }
        };
    }

    private synchronized SQLiteDatabase wrapped(android.database.sqlite.SQLiteDatabase db) {
        if (db != mOpened) {
            mOpened = db;
            mWrapped = SQLiteDatabase.wrap(db, mFactory);
        }
        return mWrapped;
    }

    public String getDatabaseName() {
        return mName;
    }

    public void setWriteAheadLoggingEnabled(boolean enabled) {
        mHelper.setWriteAheadLoggingEnabled(enabled);
    }

    public SQLiteDatabase getWritableDatabase() {
        try {
            return wrapped(mHelper.getWritableDatabase());
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.translate(e);
        }
    }

    public SQLiteDatabase getReadableDatabase() {
        try {
            return wrapped(mHelper.getReadableDatabase());
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.translate(e);
        }
    }

    public synchronized void close() {
        mHelper.close();
        mOpened = null;
        mWrapped = null;
    }

    public void onConfigure(SQLiteDatabase db) {
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    public void onOpen(SQLiteDatabase db) {
    }
}
