/*
 * Provides a single shared DbOperations bound to the writable database of DatabaseManager's
 * helper, which is fetched again on every call. getInstance creates the instance lazily under a
 * class lock. release closes that database and clears the instance, so the next getInstance builds
 * a new one. The write overrides keep the instrumentation test, but for this class they always
 * delegate to BaseDbOperations.
 */
package app.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.melvenix.android.dao.DatabaseManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.SQLException;

@NBSInstrumented
public final class PersonDbOperations extends BaseDbOperations {

	private static PersonDbOperations instance = null;

	@Override
	protected Object getDatabase() {
		return DatabaseManager.getHelper().getWritableDatabase();
	}

	/**
	 * Double-checked creation: the outer test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from each creating one.
	 */
	public static PersonDbOperations getInstance() {
		if (instance == null) {
			
			synchronized (PersonDbOperations.class) {
				
				if (instance == null) {
					instance = new PersonDbOperations();
				}
			}
		}
		return instance;
	}

	private PersonDbOperations() {
	}

	synchronized public void lockWrites() {
	}

	/**
	 * As a static synchronized method it locks PersonDbOperations.class, the same monitor as the
	 * creation block in getInstance, so release cannot run while that block creates the instance.
	 */
	synchronized public static void release() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	@Override
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		// This class is final and extends only BaseDbOperations, so this is never a framework
		// SQLiteDatabase. The test is therefore always false, and every override below calls
		// super.
		return !((Object) this instanceof SQLiteDatabase) ? super.update(table, values, whereClause, whereArgs)
				: NBSSQLiteInstrumentation.update((SQLiteDatabase) (Object) this, table, values, whereClause, whereArgs);
	}

	@Override
	public int delete(String table, String whereClause, String[] whereArgs) {
		return !((Object) this instanceof SQLiteDatabase) ? super.delete(table, whereClause, whereArgs)
				: NBSSQLiteInstrumentation.delete((SQLiteDatabase) (Object) this, table, whereClause, whereArgs);
	}

	@Override
	public long insert(String table, String nullColumnHack, ContentValues values) {
		return !((Object) this instanceof SQLiteDatabase) ? super.insert(table, nullColumnHack, values)
				: NBSSQLiteInstrumentation.insert((SQLiteDatabase) (Object) this, table, nullColumnHack, values);
	}

	@Override
	public void execSQL(String sql) throws SQLException {
		if (!((Object) this instanceof SQLiteDatabase)) {
			super.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) this, sql);
		}
	}

	@Override
	public long replace(String table, String nullColumnHack, ContentValues values) {
		return !((Object) this instanceof SQLiteDatabase) ? super.replace(table, nullColumnHack, values)
				: NBSSQLiteInstrumentation.replace((SQLiteDatabase) (Object) this, table, nullColumnHack, values);
	}

	@Override
	public void execSQL(String sql, Object[] bindArgs) throws SQLException {
		if (!((Object) this instanceof SQLiteDatabase)) {
			super.execSQL(sql, bindArgs);
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) this, sql, bindArgs);
		}
	}
	
	public String getIdColumn(){
		return "_id";
	}

}
