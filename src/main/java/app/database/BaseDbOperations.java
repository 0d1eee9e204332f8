/*
 * Routes each database call to whatever object a subclass returns from getDatabase, which may be a
 * WCDB SQLiteDatabase or a framework android SQLiteDatabase. The write methods (update, delete,
 * insert, replace and both execSQL forms) branch on the runtime type and send framework databases
 * through NBSSQLiteInstrumentation. They call other objects directly. Transaction and close calls
 * branch on type alone. Nothing is cached: every method fetches the database again, so a
 * transaction begun here only pairs up if getDatabase returns the same object on each call.
 */
package app.database;

import android.content.ContentValues;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

@NBSInstrumented
public abstract class BaseDbOperations implements DbOperations {

	/**
	 * Package-private, so only classes in app.database can extend this class.
	 */
	BaseDbOperations() {
	}

	/** Update row(s) */
	@Override
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		// The outer test picks the WCDB type, and inside it the direct call runs only when that
		// object is not also a framework database. The result is the affected-row count from
		// whichever path ran, starting from 0.
		Object db = getDatabase();
		int updidrows = 0;
		if (db instanceof SQLiteDatabase) {
			SQLiteDatabase sqliteDb = (SQLiteDatabase) db;
			if (!((Object) sqliteDb instanceof android.database.sqlite.SQLiteDatabase)) {
				updidrows = sqliteDb.update(table, values, whereClause,
						whereArgs);
			} else {
				updidrows = NBSSQLiteInstrumentation.update(
						(android.database.sqlite.SQLiteDatabase) (Object) sqliteDb, table, values, whereClause,
						whereArgs);
			}
		} else {
			// Every object that is not the WCDB type is cast here, so an object of neither type
			// throws ClassCastException. A non-null framework database always passes the
			// instanceof test below, so this branch in practice reaches
			// NBSSQLiteInstrumentation.update.
			android.database.sqlite.SQLiteDatabase sqliteDb = (android.database.sqlite.SQLiteDatabase) db;
			if (!(sqliteDb instanceof android.database.sqlite.SQLiteDatabase)) {
				updidrows = sqliteDb.update(table, values, whereClause,
						whereArgs);
			} else {
				updidrows = NBSSQLiteInstrumentation.update(
						(android.database.sqlite.SQLiteDatabase) sqliteDb,
						table, values, whereClause, whereArgs);
			}
		}
		return updidrows;
	}

	/** Select read only operations */
	@Override
	public Cursor rawQuery(String sql, String[] args) {
		// Casts straight to the WCDB type with no framework branch, so a framework database from
		// getDatabase makes this throw ClassCastException.
		return ((SQLiteDatabase) getDatabase()).rawQuery(sql, args);
	}

	/**
	 *
	 * A helper for record saving
	 */
	@Override
	public void beginTransaction() {
		// The transaction state lives on the database object, so setTransactionSuccessful and
		// endTransaction must reach the same object that getDatabase returns here.
		Object db = getDatabase();
		if (db instanceof SQLiteDatabase) {
			((SQLiteDatabase) db).beginTransaction();
		} else {
			((android.database.sqlite.SQLiteDatabase) db).beginTransaction();
		}
	}

	@Override
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		// Uses the same WCDB-only cast as rawQuery, and all seven query arguments pass through
		// unchanged.
		return ((SQLiteDatabase) getDatabase()).query(table, columns, selection,
				selectionArgs, groupBy, having, orderBy);
	}

	@Override
	public int delete(String table, String whereClause, String[] whereArgs) {
		// Uses the same two-level dispatch as update. The returned count is the number of rows
		// removed, which is 0 when nothing matched.
		Object db = getDatabase();
		int falg = 0;
		if (db instanceof SQLiteDatabase) {
			SQLiteDatabase sqlitedb = (SQLiteDatabase) db;
			if (!((Object) sqlitedb instanceof android.database.sqlite.SQLiteDatabase)) {
				falg = sqlitedb.delete(table, whereClause, whereArgs);
			} else {
				falg = NBSSQLiteInstrumentation.delete(
						(android.database.sqlite.SQLiteDatabase) (Object) sqlitedb, table, whereClause,
						whereArgs);
			}
		} else {
			android.database.sqlite.SQLiteDatabase sqlitedb = (android.database.sqlite.SQLiteDatabase) db;
			if (!(sqlitedb instanceof android.database.sqlite.SQLiteDatabase)) {
				falg = sqlitedb.delete(table, whereClause, whereArgs);
			} else {
				falg = NBSSQLiteInstrumentation.delete(
						(android.database.sqlite.SQLiteDatabase) sqlitedb,
						table, whereClause, whereArgs);
			}
		}
		return falg;
	}

	@Override
	public long insert(String table, String nullColumnHack,
			ContentValues values) {
		// Uses the same dispatch as update. The long is the new row id from whichever database
		// handled the insert, and by the platform convention it is -1 when the insert fails.
		Object db = getDatabase();
		long result = 0;
		if (db instanceof SQLiteDatabase) {
			SQLiteDatabase sqlitedb = (SQLiteDatabase) db;
			if (!((Object) sqlitedb instanceof android.database.sqlite.SQLiteDatabase)) {
				result = sqlitedb.insert(table, nullColumnHack, values);
			} else {
				result = NBSSQLiteInstrumentation.insert(
						(android.database.sqlite.SQLiteDatabase) (Object) sqlitedb, table, nullColumnHack,
						values);
			}
		} else {
			android.database.sqlite.SQLiteDatabase sqlitedb = (android.database.sqlite.SQLiteDatabase) db;
			if (!(sqlitedb instanceof android.database.sqlite.SQLiteDatabase)) {
				result = sqlitedb.insert(table, nullColumnHack, values);
			} else {
				result = NBSSQLiteInstrumentation.insert(
						(android.database.sqlite.SQLiteDatabase) sqlitedb,
						table, nullColumnHack, values);
			}
		}
		return result;
	}

	@Override
	public void endTransaction() {
		// Ends the transaction on the object getDatabase returns now. It commits only if
		// setTransactionSuccessful was called on that object after beginTransaction; otherwise it
		// rolls back.
		Object db = getDatabase();
		if (db instanceof SQLiteDatabase) {
			((SQLiteDatabase) db).endTransaction();
		} else {
			((android.database.sqlite.SQLiteDatabase) db).endTransaction();
		}
	}

	@Override
	public void execSQL(String sql) throws SQLException {
		// Uses the same dispatch as update but returns nothing. SQL errors propagate to the
		// caller.
		Object db = getDatabase();
		if (db instanceof SQLiteDatabase) {
			SQLiteDatabase sqlitedb = (SQLiteDatabase) db;
			if (!((Object) sqlitedb instanceof android.database.sqlite.SQLiteDatabase)) {
				sqlitedb.execSQL(sql);
			} else {
				NBSSQLiteInstrumentation.execSQL(
						(android.database.sqlite.SQLiteDatabase) (Object) sqlitedb, sql);
			}
		} else {
			android.database.sqlite.SQLiteDatabase sqlitedb = (android.database.sqlite.SQLiteDatabase) db;
			if (!(sqlitedb instanceof android.database.sqlite.SQLiteDatabase)) {
				sqlitedb.execSQL(sql);
			} else {
				NBSSQLiteInstrumentation.execSQL(
						(android.database.sqlite.SQLiteDatabase) sqlitedb, sql);
			}
		}
	}

	@Override
	public long replace(String table, String nullColumnHack,
			ContentValues values) {
		// Uses the same dispatch as insert. Replace removes any row that conflicts on a unique key
		// before inserting, and returns the new row id.
		Object db = getDatabase();
		long result = 0;
		if (db instanceof SQLiteDatabase) {
			SQLiteDatabase sqlitedb = (SQLiteDatabase) db;
			if (!((Object) sqlitedb instanceof android.database.sqlite.SQLiteDatabase)) {
				result = sqlitedb.replace(table, nullColumnHack, values);
			} else {
				result = NBSSQLiteInstrumentation.replace(
						(android.database.sqlite.SQLiteDatabase) (Object) sqlitedb, table, nullColumnHack,
						values);
			}
		} else {
			android.database.sqlite.SQLiteDatabase sqlitedb = (android.database.sqlite.SQLiteDatabase) db;
			if (!(sqlitedb instanceof android.database.sqlite.SQLiteDatabase)) {
				result = sqlitedb.replace(table, nullColumnHack, values);
			} else {
				result = NBSSQLiteInstrumentation.replace(
						(android.database.sqlite.SQLiteDatabase) sqlitedb,
						table, nullColumnHack, values);
			}
		}
		return result;
	}

	/** Override this to return your db */
	protected abstract Object getDatabase();

	public void close() {
		// Not declared in DbOperations, so it is reached only through this class or its
		// subclasses.
		Object db = getDatabase();
		if (db instanceof SQLiteDatabase) {
			((SQLiteDatabase) db).close();
		} else {
			((android.database.sqlite.SQLiteDatabase) db).close();
		}
	}

	@Override
	public void setTransactionSuccessful() {
		// Must run between beginTransaction and endTransaction on the same database object, or
		// endTransaction rolls the work back.
		Object db = getDatabase();
		if (db instanceof SQLiteDatabase) {
			((SQLiteDatabase) db).setTransactionSuccessful();
		} else {
			((android.database.sqlite.SQLiteDatabase) db)
					.setTransactionSuccessful();
		}
	}

	@Override
	public void execSQL(String sql, Object[] bindArgs) throws SQLException {
		// The values in bindArgs fill the ? placeholders in order. Dispatch mirrors the
		// one-argument execSQL.
		Object db = getDatabase();
		if (db instanceof SQLiteDatabase) {
			SQLiteDatabase sqlitedb = (SQLiteDatabase) db;
			if (!((Object) sqlitedb instanceof android.database.sqlite.SQLiteDatabase)) {
				sqlitedb.execSQL(sql, bindArgs);
			} else {
				NBSSQLiteInstrumentation.execSQL(
						(android.database.sqlite.SQLiteDatabase) (Object) sqlitedb, sql, bindArgs);
			}
		} else {
			android.database.sqlite.SQLiteDatabase sqlitedb = (android.database.sqlite.SQLiteDatabase) db;
			if (!(sqlitedb instanceof android.database.sqlite.SQLiteDatabase)) {
				sqlitedb.execSQL(sql, bindArgs);
			} else {
				NBSSQLiteInstrumentation.execSQL(
						(android.database.sqlite.SQLiteDatabase) sqlitedb, sql, bindArgs);
			}
		}
	}
}
