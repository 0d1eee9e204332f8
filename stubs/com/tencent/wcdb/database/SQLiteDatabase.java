// Stand-in for WCDB (com.tencent.wcdb), whose classes load a native library that exists only for
// Android devices, so they can't load on this JVM:
// a database, handed on to Android's SQLiteDatabase; its errors come out as WCDB's exceptions and
// its cursors as WCDB cursors.
package com.tencent.wcdb.database;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.DatabaseErrorHandler;

import java.io.Closeable;
import java.io.File;

public final class SQLiteDatabase implements Closeable {

    public static final int CONFLICT_ROLLBACK = android.database.sqlite.SQLiteDatabase.CONFLICT_ROLLBACK;
    public static final int CONFLICT_ABORT = android.database.sqlite.SQLiteDatabase.CONFLICT_ABORT;
    public static final int CONFLICT_FAIL = android.database.sqlite.SQLiteDatabase.CONFLICT_FAIL;
    public static final int CONFLICT_IGNORE = android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE;
    public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;
    public static final int CONFLICT_NONE = android.database.sqlite.SQLiteDatabase.CONFLICT_NONE;
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int OPEN_READONLY = android.database.sqlite.SQLiteDatabase.OPEN_READONLY;
    public static final int NO_LOCALIZED_COLLATORS = android.database.sqlite.SQLiteDatabase.NO_LOCALIZED_COLLATORS;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;

    /** Makes the cursors of this database's queries. */
    public interface CursorFactory {
        Cursor newCursor(SQLiteDatabase db, android.database.Cursor result);
    }

    private final android.database.sqlite.SQLiteDatabase db;
    private final CursorFactory factory;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db, CursorFactory factory) {
        this.db = db;
        this.factory = factory;
    }

    static SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db, CursorFactory factory) {
        return new SQLiteDatabase(db, factory);
    }

    static SQLiteException translate(android.database.SQLException e) {
        if (e instanceof SQLiteException) {
            return (SQLiteException) e;
        }
        return new SQLiteException(e.getMessage(), e);
    }

    public static SQLiteDatabase openDatabase(String path, CursorFactory factory, int flags) {
        return openDatabase(path, factory, flags, null);
    }

    public static SQLiteDatabase openDatabase(String path, CursorFactory factory, int flags,
            DatabaseErrorHandler errorHandler) {
        try {
            return wrap(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags), factory);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    /** password and cipher are taken and not applied: the data is stored unencrypted. */
    public static SQLiteDatabase openDatabase(String path, byte[] password, SQLiteCipherSpec cipher,
            CursorFactory factory, int flags, DatabaseErrorHandler errorHandler) {
        SQLiteDatabase database = openDatabase(path, factory, flags, errorHandler);
        if (cipher != null && database.getVersion() == 0) {
            database.setPageSize(cipher.pageSize);
        }
        return database;
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, CursorFactory factory) {
        return openDatabase(path, factory, CREATE_IF_NECESSARY, null);
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, CursorFactory factory) {
        return openOrCreateDatabase(file.getPath(), factory);
    }

    /** A database in memory, gone when closed. */
    public static SQLiteDatabase create(CursorFactory factory) {
        return wrap(android.database.sqlite.SQLiteDatabase.create(null), factory);
    }

    private Cursor cursor(android.database.Cursor result) {
        if (result == null) {
            return null;
        }
        return factory != null ? factory.newCursor(this, result) : new WcdbCursor(result);
    }

    static String[] strings(Object[] args) {
        if (args == null) {
            return null;
        }
        String[] out = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            out[i] = args[i] == null ? null : args[i].toString();
        }
        return out;
    }

    public void execSQL(String sql) {
        try {
            db.execSQL(sql);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public void execSQL(String sql, Object[] bindArgs) {
        try {
            db.execSQL(sql, bindArgs);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public Cursor rawQuery(String sql, Object[] selectionArgs) {
        try {
            return cursor(db.rawQuery(sql, strings(selectionArgs)));
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public Cursor query(String table, String[] columns, String selection, Object[] selectionArgs,
            String groupBy, String having, String orderBy) {
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    public Cursor query(String table, String[] columns, String selection, Object[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, Object[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        try {
            return cursor(db.query(distinct, table, columns, selection, strings(selectionArgs), groupBy, having,
                    orderBy, limit));
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    /** Returns the new row's id, or -1 on an error. */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        try {
            return db.insertOrThrow(table, nullColumnHack, values);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues,
            int conflictAlgorithm) {
        try {
            return db.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public long replace(String table, String nullColumnHack, ContentValues initialValues) {
        return db.replace(table, nullColumnHack, initialValues);
    }

    public long replaceOrThrow(String table, String nullColumnHack, ContentValues initialValues) {
        try {
            return db.replaceOrThrow(table, nullColumnHack, initialValues);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public int update(String table, ContentValues values, String whereClause, Object[] whereArgs) {
        try {
            return db.update(table, values, whereClause, strings(whereArgs));
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public int updateWithOnConflict(String table, ContentValues values, String whereClause, Object[] whereArgs,
            int conflictAlgorithm) {
        try {
            return db.updateWithOnConflict(table, values, whereClause, strings(whereArgs), conflictAlgorithm);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public int delete(String table, String whereClause, Object[] whereArgs) {
        try {
            return db.delete(table, whereClause, strings(whereArgs));
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public SQLiteStatement compileStatement(String sql) {
        try {
            return new SQLiteStatement(db.compileStatement(sql));
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void beginTransactionNonExclusive() {
        db.beginTransactionNonExclusive();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public long getPageSize() {
        return db.getPageSize();
    }

    public void setPageSize(long numBytes) {
        db.setPageSize(numBytes);
    }

    public boolean enableWriteAheadLogging() {
        return db.enableWriteAheadLogging();
    }

    public void disableWriteAheadLogging() {
        db.disableWriteAheadLogging();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public boolean isReadOnly() {
        return db.isReadOnly();
    }

    public String getPath() {
        return db.getPath();
    }

    @Override
    public void close() {
        db.close();
    }

    @Override
    public String toString() {
        return "SQLiteDatabase: " + getPath();
    }
}
