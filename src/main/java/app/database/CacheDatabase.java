package app.database;

import android.content.ContentValues;

import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.logsdk.SyncLog;

import app.util.StoragePaths;

@NBSInstrumented
public final class CacheDatabase extends BaseDbOperations {
    private static final String TAG = "e";
    private static CacheDatabase instance;
    // 加密数据库或非加密数据库
    private Object database;
    private SQLiteDatabase db;

    private CacheDatabase() {
        boolean isIntelV891 = PersonDbUpgrader.isIntelV891();
        if (!isIntelV891) {
            String pwd = StoragePaths.getDbKey();
            String dbPath = StoragePaths.getDbDir() + "yzj.db";
            SQLiteCipherSpec sqLiteCipherSpec = new SQLiteCipherSpec().setPageSize(1024).setSQLCipherVersion(3);
            CacheDbHelper cacheDbHelper = new CacheDbHelper(MelvenixApplication.getAppContext(), dbPath, 4, pwd, sqLiteCipherSpec);
            db = cacheDbHelper.getWritableDatabase();
        }
    }

      private void initDatabase() {
        if (null != database) {
            return;
        }
        if (AppPrefs.isEncryptDbEnabled() && !PersonDbUpgrader.isIntelV891()) {
            SyncLog.info(TAG, "[数据库加密]使用加密数据库");
            database = getSQLiteDatabase();
        } else {
            SyncLog.info(TAG, "[数据库加密]使用非加密数据库");
            database = StoreManager.getDatabase();
        }
    }

    public static CacheDatabase getInstance() {
        if (instance == null) {
            synchronized (CacheDatabase.class) {
                if (instance == null) {
                    instance = new CacheDatabase();
                }
            }
        }
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return !((Object) this instanceof android.database.sqlite.SQLiteDatabase) ? super.update(table, values, whereClause, whereArgs) : NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) this, table, values, whereClause, whereArgs);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return !((Object) this instanceof android.database.sqlite.SQLiteDatabase) ? super.delete(table, whereClause, whereArgs) : NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) this, table, whereClause, whereArgs);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return !((Object) this instanceof android.database.sqlite.SQLiteDatabase) ? super.insert(table, nullColumnHack, values) : NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) this, table, nullColumnHack, values);
    }

    @Override
    public void execSQL(String sql) throws SQLException {
        if (!((Object) this instanceof android.database.sqlite.SQLiteDatabase)) {
            super.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) this, sql);
        }
    }

    @Override
    public long replace(String table, String nullColumnHack, ContentValues values) {
        return !((Object) this instanceof android.database.sqlite.SQLiteDatabase) ? super.replace(table, nullColumnHack, values) : NBSSQLiteInstrumentation.replace((android.database.sqlite.SQLiteDatabase) (Object) this, table, nullColumnHack, values);
    }

    @Override
    protected Object getDatabase() {
        initDatabase();
        return database;
    }

    public synchronized void clearPersonCache() {
        if (db == null) {
            return;
        }
        if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
            db.execSQL("DELETE FROM PersonCacheItem");
        } else {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, "DELETE FROM PersonCacheItem");
        }
    }

    @Nullable
    public SQLiteDatabase getSQLiteDatabase() {
        return db;
    }

    /**
     * 获取id列名
     */
    public String getIdColumn() {
        initDatabase();
        if (database instanceof SQLiteDatabase) {
            return "_id";
        } else {
            return "id";
        }
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        if (!((Object) this instanceof android.database.sqlite.SQLiteDatabase)) {
            super.execSQL(sql, bindArgs);
        } else {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) this, sql, bindArgs);
        }
    }
}
