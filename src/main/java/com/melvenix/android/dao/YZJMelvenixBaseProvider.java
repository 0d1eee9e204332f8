/*
 * A base ContentProvider that turns each URI into a table name through the subclass's
 * getTableName. It runs query, insert, bulk insert, update and delete on the single CacheDatabase
 * instance. Each operation holds DatabaseManager.lock while it runs, and each write uses its own
 * transaction and notifies observers of the URI after a successful write. Subclasses register
 * their paths with addTableUri from static initializers into one shared static URI_MATCHER.
 */
package com.melvenix.android.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

import app.database.CacheDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteQueryBuilder;

@NBSInstrumented
public abstract class YZJMelvenixBaseProvider extends ContentProvider {

	/**
	 * Static, so every subclass shares it, and entries build up as each subclass is initialized.
	 */
	protected static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	protected static void addTableUri(String tableName, int id) {
		URI_MATCHER.addURI("com.aldemex.melvenix.client.yzj.db", tableName, id);
	}

	@Override
	public boolean onCreate() {
		// Nothing is opened here; every operation fetches the database from CacheDatabase when it
		// runs.
		return true;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// Every operation here locks the same object, so calls from different threads run one at a
		// time.
		synchronized (DatabaseManager.lock) {
			String tableName = getTableName(uri);
			SQLiteDatabase db = CacheDatabase.getInstance().getSQLiteDatabase();
			db.beginTransaction();
			try {
				// CONFLICT_IGNORE skips a conflicting row without an error, yet the row still
				// counts in the returned values.length. For example, 5 values with 2 conflicts
				// still return 5.
				for (ContentValues value : values) {
					if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
						db.insertWithOnConflict(tableName, BaseColumns._ID,
								value,
								SQLiteDatabase.CONFLICT_IGNORE);
					} else {
						NBSSQLiteInstrumentation.insertWithOnConflict(
								(android.database.sqlite.SQLiteDatabase) (Object) db,
								tableName, BaseColumns._ID,
								value, SQLiteDatabase.CONFLICT_IGNORE);
					}
				}
				db.setTransactionSuccessful();
				// Notification and the return happen only if every row went in without an
				// exception.
				getContext().getContentResolver()
						.notifyChange(uri, null);
				return values.length;
			} catch (Exception e) {
			} finally {
				try {
					db.endTransaction();
				} catch (Exception e) {
				}
			}

			// Reached only when the loop threw. The transaction was rolled back, so no rows
			// remain, and the caller gets an SQLException naming the URI.
			throw new SQLException("Failed to insert row into " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		synchronized (DatabaseManager.lock) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			// For an unknown URI, getTableName throws before the database is touched.
			qb.setTables(getTableName(uri));
			Cursor c = null;
			c = qb.query(CacheDatabase.getInstance().getSQLiteDatabase(),
					projection, selection, selectionArgs, null, null, sortOrder);
			// Tying the cursor to the URI lets notifyChange calls from the write methods tell
			// observers to query again.
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
		}
	}


	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		synchronized (DatabaseManager.lock) {
			SQLiteDatabase db = CacheDatabase.getInstance().getSQLiteDatabase();
			String table = getTableName(uri);
			db.beginTransaction();
			int result = 0;
			// There is no catch here: an exception rolls back in finally and reaches the caller,
			// and no notification is sent.
			try {
				if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
					result = db.delete(table, where, selectionArgs);
				} else {
					result = NBSSQLiteInstrumentation.delete(
							(android.database.sqlite.SQLiteDatabase) (Object) db, table,
							where, selectionArgs);
				}
				db.setTransactionSuccessful();
			} finally {
				try {
					db.endTransaction();
				} catch (Exception e) {
				}
			}
			// Observers are notified even when no row was deleted.
			getContext().getContentResolver().notifyChange(uri, null);
			return result;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) throws SQLException {
		synchronized (DatabaseManager.lock) {
			String tableName = getTableName(uri);

			SQLiteDatabase db = CacheDatabase.getInstance().getSQLiteDatabase();
			db.beginTransaction();
			long rowId = 0;
			try {
				if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
					rowId = db.insert(tableName, null, values);
				} else {
					rowId = NBSSQLiteInstrumentation
							.insert((android.database.sqlite.SQLiteDatabase) (Object) db,
									tableName, null, values);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				try {
					db.endTransaction();
				} catch (Exception e) {
				}
			}
			// rowId stays 0 if the insert threw, and SQLite reports failure as -1. Either way the
			// test fails and SQLException is thrown.
			if (rowId > 0) {
				// The returned URI has the row id appended, for example .../xt_person plus 42
				// gives .../xt_person/42, but observers are notified on the table URI.
				Uri rowUri = ContentUris.withAppendedId(uri, rowId);
				getContext().getContentResolver().notifyChange(uri, null);
				return rowUri;
			}
			throw new SQLException("Failed to insert row into " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		synchronized (DatabaseManager.lock) {
			SQLiteDatabase db = CacheDatabase.getInstance().getSQLiteDatabase();
			String table = getTableName(uri);
			int result = 0;
			db.beginTransaction();
			try {
				if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
					result = db.update(table, values, selection, selectionArgs);
				} else {
					result = NBSSQLiteInstrumentation.update(
							(android.database.sqlite.SQLiteDatabase) (Object) db, table,
							values, selection, selectionArgs);
				}
				db.setTransactionSuccessful();
			} finally {
				try {
					db.endTransaction();
				} catch (Exception e) {
				}
			}
			// Observers are notified even when the update matched no row.
			getContext().getContentResolver().notifyChange(uri, null);
			return result;
		}
	}

	/**
	 * Every operation calls this before using the database. The subclass shown throws
	 * IllegalArgumentException for URIs it does not know, and that exception reaches the caller.
	 */
	protected abstract String getTableName(Uri uri);
}
