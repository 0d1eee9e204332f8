/*
 * Decides whether person cache data must be migrated, and can wipe and rebuild that cache. It
 * works on three database handles: the store database from StoreManager, the cache database from
 * CacheDatabase, and the writable database from DatabaseManager's helper. needsDatabaseMigration
 * picks which handle to inspect from the encrypted-database preference and answers from the row
 * count and the presence of the sortLetter column. resetPersonCache blanks sync timestamps,
 * empties the tables and rebuilds them with a unique personId index.
 */
package com.galvonex.utils;

import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.logsdk.Logger;
import app.database.CacheDatabase;
import app.database.PersonDbUpgrader;

/**
 * Utility functions for handling PersonCache database migration decisions.
 * Note: This utility determines if data migration is needed based on the current storage.
 */
public final class PersonCacheMigrator {
    private static final String logTag = "k";

    /**
     * Resets person cache data and clears relevant timestamps
     */
    public static void resetPersonCache() {
        // The saved update times for person info, public accounts and external friends, and the
        // group fetch time, are blanked along with the row deletes.
        Cache.setLastUpdatePersonInfoUpdateTime("");
        Cache.resetGroupLastFetchTime();
        UserPrefs.setPublicAccountLastUpdateTime("");
        StoreManager.getDatabase().execSQL("DELETE FROM PersonCacheItem");
        UserPrefs.setExtFriendUpdateTime("");
        // The personId index is dropped on both the cache and helper databases before their tables
        // are reset, and is recreated only after finishMigration has run on each.
        CacheDatabase.getInstance().getSQLiteDatabase().execSQL("DROP INDEX IF EXISTS PersonCacheItem_PID;");
        DatabaseManager.getHelper().getWritableDatabase().execSQL("DROP INDEX IF EXISTS PersonCacheItem_PID;");
        PersonCacheDao2.PersonTable.TABLE.resetTable(DatabaseManager.getHelper().getWritableDatabase());
        CacheDatabase.getInstance().clearPersonCache();

        PersonDbUpgrader upgrader = new PersonDbUpgrader();
        // If a duplicate personId is left in a table, SQLite rejects the CREATE UNIQUE INDEX that
        // follows.
        upgrader.finishMigration(CacheDatabase.getInstance().getSQLiteDatabase());
        CacheDatabase.getInstance().getSQLiteDatabase().execSQL("CREATE UNIQUE INDEX if not exists PersonCacheItem_PID ON PersonCacheItem(personId);");
        upgrader.finishMigration(DatabaseManager.getHelper().getWritableDatabase());
        DatabaseManager.getHelper().getWritableDatabase().execSQL("CREATE UNIQUE INDEX if not exists PersonCacheItem_PID ON PersonCacheItem(personId);");
    }

    /**
     * Checks if personCacheItem table has rows
     */
    private static boolean hasPersonCacheRows(SQLiteDatabase database) {
        // A null database, a failed query or zero rows all count as no rows; the cursor is closed
        // in every case.
        if (database == null) return false;

        Cursor c = null;
        try {
            c = database.rawQuery("SELECT count(*) AS rows FROM PersonCacheItem", null);
            c.moveToFirst();
            return c.getInt(0) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppHelper.closeCursor(c);
        }
        return false;
    }

    /**
     * Determines whether data migration is needed based on current storage
     */
    public static boolean needsDatabaseMigration() {
        Logger.info(logTag, "开始检查是否需要做数据库迁移");

        // When this upgrader flag is set, the check returns no migration at once.
        if (PersonDbUpgrader.isIntelV891()) {
            return false;
        }

        boolean encryptedDbEnabled = AppPrefs.isEncryptDbEnabled();
        Logger.info(logTag, "开始检查是否需要做数据库迁移，离线参数值：" + encryptedDbEnabled);

        if (encryptedDbEnabled) {
            // With encryption on, rows in the cache database mean data is present, but a missing
            // sortLetter column in either the cache table or the helper's table still asks for
            // migration.
            if (hasPersonCacheRows(CacheDatabase.getInstance().getSQLiteDatabase())) {
                if(!PersonDbUpgrader.tableHasColumn(CacheDatabase.getInstance().getSQLiteDatabase(),"PersonCacheItem", "sortLetter")){
                    Logger.info(logTag, "[加密数据库]内部PersonCacheItem表中版本小于2，需要执行升级脚本");
                    return true;
                }
                if(!PersonDbUpgrader.tableHasColumn(DatabaseManager.getHelper().getWritableDatabase(),"PersonCacheItem", "sortLetter")){
                    Logger.info(logTag, "[外部数据库]PersonCacheItem表中版本小于148，需要执行升级脚本");
                    return true;
                }
                Logger.info(logTag, "[加密数据库]内部PersonCacheItem表中有人员数据，不需要迁移");
                return false;
            } else {
                // An empty encrypted cache table falls through to the final true.
                Logger.info(logTag, "[加密数据库]内部PersonCacheItem表中没有人员数据，需要迁移");
            }
        } else {
            // Without encryption only the store database is inspected, and no column check is
            // made.
            if (hasPersonCacheRows(StoreManager.getDatabase())) {
                Logger.info(logTag, "[非加密数据库]内部PersonCacheItem表中有人员数据，不需要迁移");
                return false;
            } else {
                Logger.info(logTag, "[非加密数据库]内部PersonCacheItem表中没有人员数据，需要迁移");
            }
        }

        return true;
    }
}
