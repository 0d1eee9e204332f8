package app.database;

import android.content.Context;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.dao.SecretPersonDao;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

@NBSInstrumented
class CacheDbHelper extends SQLiteOpenHelper {
    PersonDbUpgrader migration = null;

    CacheDbHelper(Context context, String path, int version, String pwd, SQLiteCipherSpec spec) {
        super(context, path, pwd.getBytes(), spec, null, version, null);
    }

    private void createTables(SQLiteDatabase db) {
//        人员缓存表
        String sql = PersonCacheDao2.PersonTable.TABLE.getCreateSql();
        if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, sql);
        }
        PersonCacheDao2.createPersonIndex(db);
        SecretPersonDao.SecretPersonTable.table.create(db);
    }

    private void dropOldTables(SQLiteDatabase db) {
        PersonCacheDao2.createPersonIndex(db);
    }

    private void migrateTables(SQLiteDatabase db) {
        SecretPersonDao.SecretPersonTable.table.createOrUpdate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTables(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        migration = new PersonDbUpgrader();
        if (oldVersion >= 2) {
            migration.finishMigration(sqLiteDatabase);
            dropOldTables(sqLiteDatabase);
        }
        migrateTables(sqLiteDatabase);
    }
}
