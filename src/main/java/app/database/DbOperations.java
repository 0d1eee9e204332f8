package app.database;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;

/**
 * Database calls routed through BaseDbOperations whether the app holds a WCDB or a framework
 * SQLiteDatabase. rawQuery and query accept only the WCDB type.
 */
public interface DbOperations {

	/**
	 * 只读的
	 */
	Cursor rawQuery(String sql, String[] selectionArgs);

	/**
	 * 可执行sql语句
	 */
	void execSQL(String sql) throws SQLException;

	/**
	 * 可执行sql语句
	 */
	void execSQL(String sql, Object[] bindArgs) throws SQLException;

	/**
	 * A convenience method for updating rows in the database.
	 */
	int update(String table, ContentValues values,
			String whereClause, String[] whereArgs);

	/**
	 * Must be paired with endTransaction; changes are kept only if setTransactionSuccessful is
	 * called first.
	 */
	void beginTransaction();

	/**
	 * A convenience method for querying the database.
	 */
	Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy);

	int delete(String table, String whereClause, String[] whereArgs);

	/**
	 * A convenience method for inserting a row into the database.
	 */
	long insert(String table, String nullColumnHack, ContentValues values);

	long replace(String table, String nullColumnHack, ContentValues values);

	/**
	 * End a transaction.
	 */
	void endTransaction();

	void setTransactionSuccessful();
}
