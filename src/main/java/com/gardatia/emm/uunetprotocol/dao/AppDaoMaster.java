/*
 * Owns one SQLite database file for sandboxed app data and hands out the DAOs built on it. setPath
 * chooses the file and closes any open helper; each getter, under this object's lock, then lazily
 * opens the database through DatabaseHelper, builds all DAOs on that one connection, takes a
 * reference on the requested DAO and returns it, or returns null while no path is set.
 * DatabaseHelper creates the full schema for a new file and walks older files up to
 * DATABASE_VERSION through cumulative upgrade steps.
 */
package com.gardatia.emm.uunetprotocol.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.gardatia.emm.uunetprotocol.base.IOUtils;
import com.gardatia.emm.uunetprotocol.base.MutableDao;
import com.gardatia.emm.uunetprotocol.base.Property;
import com.gardatia.sandbox.controller.UUSandboxLog;

import java.io.File;

public class AppDaoMaster implements MutableDao {

    private static final String TAG = "AppDaoMaster";

    /**
     * Per instance, so each master owns its helper and open database together with the DAOs built
     * from it.
     */
    private DatabaseHelper mDbHelper;

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, so each bump needs a
     * matching case there and the same change in onCreate for new files.
     */
    private final static int DATABASE_VERSION = 7;

    private final Context context;

    /**
     * File of the database; null until setPath gives a path, and every getter returns null while
     * it is null.
     */
    private File destFile;

    /**
     * This and the DAO fields below are created together in ensureDbCreateLocked and share the
     * helper's one writable database.
     */
    private SandboxConfigDao sandboxConfigDao;

    private AppPermissionDao permissionDao;

    private AppDownloadsDao appDownloadsDao;

    private AppCertMD5Dao appCertMD5Dao;

    private AppInfoDao appInfoDao;

    private SandboxAppGlobalConfigDao sandboxAppGlobalConfigDao;

    private SandboxAppCustomConfigDao sandboxAppCustomConfigDao;

    public AppDaoMaster(Context context) {
        this.context = context;
    }

    /**
     * 创建db
     */
    private void ensureDbCreateLocked() {
        // Builds the helper and every DAO only once per path; callers check destFile first, since
        // a null file would fail here. The first getWritableDatabase call opens the file and runs
        // onCreate or onUpgrade, and later calls return the same open database, so all DAOs share
        // one connection.
        if (mDbHelper == null) {
            mDbHelper = new DatabaseHelper(context, destFile.getAbsolutePath());
            sandboxConfigDao = new SandboxConfigDao(mDbHelper.getWritableDatabase());
            permissionDao = new AppPermissionDao(mDbHelper.getWritableDatabase());
            appDownloadsDao = new AppDownloadsDao(mDbHelper.getWritableDatabase());
            appCertMD5Dao = new AppCertMD5Dao(mDbHelper.getWritableDatabase());
            appInfoDao = new AppInfoDao(mDbHelper.getWritableDatabase());
            sandboxAppGlobalConfigDao = new SandboxAppGlobalConfigDao(mDbHelper.getWritableDatabase());
            sandboxAppCustomConfigDao = new SandboxAppCustomConfigDao(mDbHelper.getWritableDatabase());
        }
    }

    public AppCertMD5Dao getAppCertMD5Dao() {
        synchronized (this) {
            // Logged before the null check, so an unset path shows as path:null.
            if (UUSandboxLog.WARN) {
                UUSandboxLog.w(TAG, "getAppCertMD5Dao" + " path:" + destFile);
            }
            // No path has been set yet, so there is no file to open and the caller gets null.
            if (destFile == null) {
                return null;
            }
            // Must run under the lock held by the caller, since it reads and writes the helper.
            ensureDbCreateLocked();
            // Each call takes one reference on the shared DAO before it is returned.
            if (appCertMD5Dao != null) {
                appCertMD5Dao.acquireReference();
            }
            return appCertMD5Dao;
        }
    }

    /**
     * Same pattern as getAppCertMD5Dao: under the lock, null while no path is set, otherwise the
     * DAO on the lazily opened database with one reference taken.
     */
    public AppDownloadsDao getAppDownloadsDao() {
        synchronized (this) {
            if (UUSandboxLog.WARN) {
                UUSandboxLog.w(TAG, "getAppDownloadsDao" + " path:" + destFile);
            }
            if (destFile == null) {
                return null;
            }
            ensureDbCreateLocked();
            if (appDownloadsDao != null) {
                appDownloadsDao.acquireReference();
            }
            return appDownloadsDao;
        }
    }

    /**
     * Its table is created by onCreate for new files and by upgrade step 4 for files at version 4
     * or lower.
     */
    public AppInfoDao getAppInfoDao() {
        synchronized (this) {
            if (UUSandboxLog.WARN) {
                UUSandboxLog.w(TAG, "getAppInfoDao" + " path:" + destFile);
            }
            if (destFile == null) {
                return null;
            }
            ensureDbCreateLocked();
            if (appInfoDao != null) {
                appInfoDao.acquireReference();
            }
            return appInfoDao;
        }
    }

    public AppPermissionDao getPermissionDao() {
        synchronized (this) {
            if (UUSandboxLog.WARN) {
                UUSandboxLog.w(TAG, "getPermissionDao" + " path:" + destFile);
            }
            if (destFile == null) {
                return null;
            }
            ensureDbCreateLocked();
            if (permissionDao != null) {
                permissionDao.acquireReference();
            }
            return permissionDao;
        }
    }

    /**
     * The custom and global config tables behind this DAO and the next exist on new files and on
     * files upgraded from any version 1 to 6 through step 6.
     */
    public SandboxAppCustomConfigDao getSandboxAppCustomConfigDao() {
        synchronized (this) {
            if (UUSandboxLog.WARN) {
                UUSandboxLog.w(TAG, "getSandboxAppCustomConfigDao" + " path:" + destFile);
            }
            if (destFile == null) {
                return null;
            }
            ensureDbCreateLocked();
            if (sandboxAppCustomConfigDao != null) {
                sandboxAppCustomConfigDao.acquireReference();
            }
            return sandboxAppCustomConfigDao;
        }
    }

    public SandboxAppGlobalConfigDao getSandboxAppGlobalConfigDao() {
        synchronized (this) {
            if (UUSandboxLog.WARN) {
                UUSandboxLog.w(TAG, "getSandboxAppGlobalConfigDao" + " path:" + destFile);
            }
            if (destFile == null) {
                return null;
            }
            ensureDbCreateLocked();
            if (sandboxAppGlobalConfigDao != null) {
                sandboxAppGlobalConfigDao.acquireReference();
            }
            return sandboxAppGlobalConfigDao;
        }
    }

    /**
     * Its sandbox_config table is the one rebuilt by upgrade step 2.
     */
    public SandboxConfigDao getSandboxConfigDao() {
        synchronized (this) {
            if (UUSandboxLog.WARN) {
                UUSandboxLog.w(TAG, "getSandboxConfigDao" + " path:" + destFile);
            }
            if (destFile == null) {
                return null;
            }
            ensureDbCreateLocked();
            if (sandboxConfigDao != null) {
                sandboxConfigDao.acquireReference();
            }
            return sandboxConfigDao;
        }
    }

    /**
     * 释放db
     */
    protected synchronized void releaseDbLocked() {
        // Shares this object's monitor with the synchronized blocks, so setPath can call it while
        // already holding the lock. A failing close is ignored so the fields are still reset, and
        // the next getter call rebuilds the helper and every DAO through ensureDbCreateLocked.
        UUSandboxLog.d(TAG, "release lock");
        if (mDbHelper != null) {
            try {
                mDbHelper.close();
            } catch (Throwable ignored) {
            }
            // Clearing the helper is what makes ensureDbCreateLocked open the file again.
            mDbHelper = null;
            sandboxConfigDao = null;
            permissionDao = null;
            appDownloadsDao = null;
            sandboxAppGlobalConfigDao = null;
            sandboxAppCustomConfigDao = null;
        }
    }

    @Override
    public void setPath(String path) {
        synchronized (this) {
            // The old database is released before the path changes, so no DAO opened on the
            // previous file is handed out for the new one.
            releaseDbLocked();
            // Logs the previous path, since destFile is not yet reassigned.
            if (UUSandboxLog.WARN) {
                UUSandboxLog.w(TAG, "setPath:" + destFile);
            }
            // A null path makes the DAO getters return null until another path is set.
            if (path == null) {
                destFile = null;
            } else {
                destFile = new File(path);
            }
        }
    }

    /**
     * Returns true without touching any file; the database location is set only through setPath.
     */
    @Override
    public boolean clearDaoFile() {
        return true;
    }

    /**
     * Accepts any file and reports success without using it.
     */
    @Override
    public boolean setDaoFile(File file) {
        return true;
    }

    /**
     * SQLiteOpenHelper that opens the file at the given path and creates or upgrades the schema
     * when it is first opened.
     */
    @NBSInstrumented
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context, String path) {
            // The absolute path is passed as the database name, so the helper opens that exact
            // file; the null factory means the default cursor factory is used.
            super(context, path, null, DATABASE_VERSION);
        }

        /**
         * Builds the comma-separated list of every non-primary-key column of SandboxConfigDao,
         * taken from DaoConfig.reflectProperties; for example _id (primary key), text1 and text2
         * give text1,text2. Any failure becomes an AssertionError, which aborts the upgrade that
         * called it.
         */
        private String concatenateConfigFields() {
            try {
                Property[] properties = DaoConfig.reflectProperties(SandboxConfigDao.class);
                // Seven characters per property is only a starting capacity; the builder grows as
                // needed.
                StringBuilder builder = new StringBuilder(7 * properties.length);
                boolean first = true;
                for (Property property : properties) {
                    if (property.primaryKey) {
                        continue;
                    }
                    // The comma goes before every kept column but the first, so a skipped primary
                    // key never leaves a leading comma.
                    if (!first) {
                        builder.append(',');
                    }
                    builder.append(property.columnName);
                    first = false;
                }
                return builder.toString();
            } catch (Throwable e) {
                throw new AssertionError(e);
            }
        }

        /**
         * A new file gets the full current schema at once; SQLiteOpenHelper calls onUpgrade only
         * for files with an older stored version.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            SandboxConfigDao.createSandboxConfigTable(db);
            AppPermissionDao.createDataTable(db);
            AppDownloadsDao.createAppDownloadsTable(db);
            AppCertMD5Dao.createAppCertMD5Table(db);
            AppInfoDao.createAppInfoTable(db);
            SandboxAppGlobalConfigDao.createSandboxConfigTable(db);
            SandboxAppCustomConfigDao.createSandboxConfigTable(db);
        }

        /**
         * The cases have no break, so each step runs followed by every later one: oldVersion 3,
         * for example, adds text41 to text45 to data, creates the app info table, adds text46 to
         * text50 and creates the two sandbox app config tables. Any oldVersion outside 1 to 6
         * changes nothing.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            switch (oldVersion) {
                // Files at version 1 lack columns text6 to text20 on sandbox_config; each is added
                // as TEXT through the plain or instrumented execSQL.
                case 1:
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE sandbox_config ADD COLUMN text6 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE sandbox_config ADD COLUMN text6 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE sandbox_config ADD COLUMN text7 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE sandbox_config ADD COLUMN text7 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE sandbox_config ADD COLUMN text8 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE sandbox_config ADD COLUMN text8 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE sandbox_config ADD COLUMN text9 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE sandbox_config ADD COLUMN text9 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE sandbox_config ADD COLUMN text10 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE sandbox_config ADD COLUMN text10 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE sandbox_config ADD COLUMN text11 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE sandbox_config ADD COLUMN text11 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE sandbox_config ADD COLUMN text12 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE sandbox_config ADD COLUMN text12 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE sandbox_config ADD COLUMN text13 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE sandbox_config ADD COLUMN text13 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE sandbox_config ADD COLUMN text14 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE sandbox_config ADD COLUMN text14 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE sandbox_config ADD COLUMN text15 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE sandbox_config ADD COLUMN text15 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE sandbox_config ADD COLUMN text16 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE sandbox_config ADD COLUMN text16 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE sandbox_config ADD COLUMN text17 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE sandbox_config ADD COLUMN text17 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE sandbox_config ADD COLUMN text18 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE sandbox_config ADD COLUMN text18 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE sandbox_config ADD COLUMN text19 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE sandbox_config ADD COLUMN text19 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE sandbox_config ADD COLUMN text20 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE sandbox_config ADD COLUMN text20 TEXT");
                    }
                // Rebuilds sandbox_config with the current table definition: rename it aside,
                // create it anew, copy the row over, then drop the old copy.
                case 2:
                    // 重建 sandbox_config 表
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE sandbox_config RENAME TO sandbox_config_tmp;");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE sandbox_config RENAME TO sandbox_config_tmp;");
                    }
                    SandboxConfigDao.createSandboxConfigTable(db);
                    // 迁移数据
                    Cursor cursor = null;
                    // The cursor only tells whether the old table has any rows; the copy itself is
                    // done in SQL.
                    if (!(db instanceof SQLiteDatabase)) {
                        cursor = db.rawQuery("select * from sandbox_config_tmp", null);
                    } else {
                        cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, "select * from sandbox_config_tmp", null);
                    }

                    try {
                        if (cursor != null && cursor.getCount() > 0) {
                            // The same column list is used on both sides, so the old table must
                            // already hold each of those columns, which case 1 provides for text6
                            // to text20 when upgrading from version 1; limit 1 copies only the
                            // first row.
                            String from = concatenateConfigFields();
                            String sql = "INSERT INTO sandbox_config(" + from + ")SELECT " + from + " FROM sandbox_config_tmp limit 1;";
                            if (!(db instanceof SQLiteDatabase)) {
                                db.execSQL(sql);
                            } else {
                                NBSSQLiteInstrumentation.execSQL(db, sql);
                            }
                        }
                    } finally {
                        // Closed whether or not the copy succeeds; if it throws, the drop below is
                        // skipped and the exception leaves onUpgrade.
                        IOUtils.closeQuietly(cursor);
                    }
                    // Dropping the renamed table after the copy leaves only the rebuilt
                    // sandbox_config.
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("DROP TABLE sandbox_config_tmp;");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE sandbox_config_tmp;");
                    }
                // Files at version 3 or lower gain columns text41 to text45 on data.
                case 3:
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE data ADD COLUMN text41 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE data ADD COLUMN text41 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE data ADD COLUMN text42 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE data ADD COLUMN text42 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE data ADD COLUMN text43 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE data ADD COLUMN text43 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE data ADD COLUMN text44 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE data ADD COLUMN text44 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE data ADD COLUMN text45 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE data ADD COLUMN text45 TEXT");
                    }
                // The app info table first appears here, for files at version 4 or lower.
                case 4:
                    AppInfoDao.createAppInfoTable(db);
                // Files at version 5 or lower gain columns text46 to text50 on data.
                case 5:
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE data ADD COLUMN text46 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE data ADD COLUMN text46 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE data ADD COLUMN text47 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE data ADD COLUMN text47 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE data ADD COLUMN text48 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE data ADD COLUMN text48 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE data ADD COLUMN text49 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE data ADD COLUMN text49 TEXT");
                    }
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE data ADD COLUMN text50 TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE data ADD COLUMN text50 TEXT");
                    }
                // Last step, run for every upgrade from 1 to 6, creates the global and custom
                // sandbox app config tables; the break ends the chain.
                case 6:
                    SandboxAppGlobalConfigDao.createSandboxConfigTable(db);
                    SandboxAppCustomConfigDao.createSandboxConfigTable(db);
                    break;
                default:
                    break;
            }
        }

        /**
         * SQLiteOpenHelper's default downgrade throws; this empty override lets a file from a
         * newer version open with its tables left as they are.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

}
