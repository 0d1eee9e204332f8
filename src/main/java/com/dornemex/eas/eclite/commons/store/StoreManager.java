/*
 * Keeps one process-wide database over a fixed set of registered Store tables. The constructor
 * registers each table's DUMY prototype, which caches its column names, then builds a
 * StoreOpenHelper and opens writable and readable handles. The helper's create, upgrade and
 * downgrade callbacks all walk the same static stores list, so registration has to finish before
 * the database is first opened. An upgrade rebuilds every table whose stored CREATE text differs
 * from the current one, carries over shared columns, and then applies data fixes keyed to the old
 * version. Static insert, update and delete helpers reach a Store's row by its rid through the
 * singleton's writable handle.
 */
package com.dornemex.eas.eclite.commons.store;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import app.route.exist.JudgeExistAction;
import app.util.StoragePaths;

import com.dornemex.eas.eclite.cache.AppListCacheItem;
import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.dornemex.eas.eclite.cache.GroupAppListCacheItem;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.HybridLocalStorageItem;
import com.dornemex.eas.eclite.cache.InviteCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.MsgSliceCacheItem;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.cache.NewColleaguesCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.cache.RedCircleAppListCacheItem;
import com.dornemex.eas.eclite.cache.RelatedPersonCacheItem;
import com.dornemex.eas.eclite.cache.SignRemindNewCacheItem;
import com.dornemex.eas.eclite.cache.TagCacheItem;
import com.dornemex.eas.eclite.cache.TagRingCacheItem;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.cache.TodoNoticeCacheItem;
import com.dornemex.eas.eclite.cache.TodoNoticeTagCacheItem;
import com.dornemex.eas.eclite.ui.utils.AccountUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.checkin.data.database.CheckinPointItem;
import com.galvonex.checkin.data.database.CheckinSignConfigOfflineItem;
import com.galvonex.checkin.data.database.CheckinSignItem;
import com.galvonex.checkin.data.database.CheckinSignOfflineItem;
import com.galvonex.im.forceTopPub.ForceTopPubCache;
import com.galvonex.im.group.filter.cache.ClassifyTypeCache;
import com.galvonex.logsdk.Logger;
import com.galvonex.todonoticenew.data.TodoNoticeNewCacheItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * All database state hangs off a lazily built singleton guarded by the StoreManager.class monitor;
 * close() drops it, so the next getInstance() registers the stores again and reopens the files.
 */
@NBSInstrumented
public class StoreManager {

    /**
     * Set only by getInstance() and reset to null by close().
     */
    private static StoreManager instance = null;
    /**
     * Registration order here is the order in which onCreate creates tables and onUpgrade checks
     * them.
     */
    private static List<Store> stores = new ArrayList<>();
    /**
     * Only ever cleared in this class; nothing shown adds to it.
     */
    private static List<Store> storeSnapshots = new ArrayList<>();
    /**
     * Schema version handed to every helper; all the oldVersion thresholds in onUpgrade (34
     * through 171) are below it.
     */
    private static int dbVersion = 183;
    /**
     * Maps a store name to the column array from its genCOLS(), filled once per registration.
     */
    private static HashMap<String, String[]> columnsByStore = new HashMap<>();

    /**
     * The constructor calls this before registering, so rebuilding the singleton after close()
     * does not list each store twice. Called on its own, it leaves getColumns returning null and
     * the helper callbacks with no tables to walk until the next construction.
     */
    public static void clearCaches() {
        columnsByStore.clear();
        stores.clear();
        storeSnapshots.clear();
    }

    /**
     * The open helper keeps no table list of its own; every callback reads the outer static stores
     * list.
     */
    @NBSInstrumented
    public static class StoreOpenHelper extends DatabaseHelper {
        /**
         * Kept only to pass on to onDatabaseReady.
         */
        private Context context;

        public StoreOpenHelper(Context context, String dbPrefix, String dbName, int version) {
            // The shared dbVersion, not the version argument, goes to the parent, so every helper
            // built here uses 183.
            super(context, dbPrefix, dbName, null, dbVersion);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            try {

                // Tables are created in registration order, each followed by its optional
                // post-create statement. An empty create statement makes the method return at
                // once, so later stores are not created and onDatabaseReady is not reached.
                for (Store store : stores) {
                    String storeSQL = store.getCreateSQL();
                    if (StringUtils2.isEmpty(storeSQL)) {
                        return;
                    }
                    Logger.info("StoreManager", storeSQL);
                    // The cast through Object lets this instanceof compile against an unrelated
                    // class. Only a platform android.database.sqlite.SQLiteDatabase goes through
                    // the NBSSQLiteInstrumentation wrapper; any other handle runs the call
                    // directly. The same split comes before every statement in this file.
                    if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                        database.execSQL(storeSQL);
                    } else {
                        NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, storeSQL);
                    }
                    String postCreatSQL = store.getPostCreatSQL();
                    if (!StringUtils2.isEmpty(postCreatSQL)) {
                        Logger.info("StoreManager", postCreatSQL);
                        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                            database.execSQL(postCreatSQL);
                        } else
                            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, postCreatSQL);
                    }
                }
                onDatabaseReady(context, this, database);
            } catch (SQLException e) {
                Logger.error("StoreManager", "appdb create error:", e);
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            Logger.getInstance("StoreManager");
            Logger.warn("Downgrade database from version " +
                    oldVersion + " to " + newVersion);
            // A null where clause empties each registered table of its rows; onCreate then runs
            // again on the same handle.
            for (Store store : stores) {
                String storeName = store.getStoreName();
                if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                    database.delete(storeName, null, null);
                } else
                    NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) database, storeName, null, null);
            }
            onCreate(database);
        }

        @Override
        public void onOpen(SQLiteDatabase database) {
            super.onOpen(database);
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            try {
                Logger.info("StoreManager", "db update  oldversion:" + oldVersion + "   newversion:" + newVersion);
                // Maps each existing table name to the CREATE text SQLite keeps in sqlite_master.
                // The loop below uses it to decide, per store, whether the schema changed.
                Map<String, String> storeTableCreateSqlMap = new HashMap<>();
                Cursor cursor = null;
                try {
                    // If this query fails, the map stays partly or wholly empty, and every store
                    // missing from it is treated as a new table to create.
                    cursor = database.rawQuery("select name, sql from sqlite_master where type=?", new String[]{
                            "table"});
                    cursor.moveToFirst();
                    int size = cursor.getCount();
                    for (int i = 0; i < size; i++) {
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String sql = cursor.getString(cursor.getColumnIndex("sql"));
                        storeTableCreateSqlMap.put(name, sql);
                        cursor.moveToNext();
                    }
                } catch (Exception e) {
                    Logger.verbose("StoreManager", e.getMessage(), e);
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                // Each store falls into one of three cases. If it is absent from sqlite_master, it
                // is created. If its CREATE text is identical, it is skipped along with its
                // post-create statement. If the text differs, it is rebuilt, except the
                // MsgCacheItem table, which keeps its layout and changes only through the
                // version-gated ALTER TABLE steps further down.
                for (Store store : stores) {
                    boolean needUpdateTable = true;
                    if (!storeTableCreateSqlMap.containsKey(store.getStoreName())) {
                        needUpdateTable = false;
                    }
                    // This is plain string equality, so a difference of one space or letter case
                    // in the current create SQL counts as a schema change and triggers a rebuild.
                    if (needUpdateTable
                            && store.getCreateSQL().equals(storeTableCreateSqlMap.get(store.getStoreName()))) {
                        Logger.info("StoreManager", store.getStoreName() + " not need update");
                        continue;
                    }
                    if (!needUpdateTable) {
                        String storeSQL = store.getCreateSQL();
                        Logger.info("StoreManager", storeSQL);
                        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                            database.execSQL(storeSQL);
                        } else {
                            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, storeSQL);
                        }
                    } else if (!TextUtils.equals(MsgCacheItem.DUMY.getStoreName(), store.getStoreName())) {
                        boolean isRenameComplete = false;
                        try {
                            // Renaming to name_tmp keeps the old rows while the new table is
                            // created under the original name.
                            String updateTableName = "ALTER TABLE " + store.getStoreName() + " RENAME TO " + store.getStoreName() + "_tmp";
                            if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                                database.execSQL(updateTableName);
                            } else
                                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, updateTableName);
                            Logger.info("StoreManager", "move " + store.getStoreName() + " to tmptable");
                            isRenameComplete = true;
                        } catch (Exception e) {
                            // If the rename fails, the old table is dropped instead;
                            // isRenameComplete stays false, no rows are copied, and the store
                            // comes back empty.
                            Logger.info("StoreManager", "DROP TABLE IF EXISTS " + store.getStoreName());
                            String dropTableSQL = "DROP TABLE IF EXISTS " + store.getStoreName();
                            if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                                database.execSQL(dropTableSQL);
                            } else {
                                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, dropTableSQL);
                            }
                        }
                        String createTableSQL = store.getCreateSQL();
                        Logger.info("StoreManager", createTableSQL);
                        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                            database.execSQL(createTableSQL);
                        } else {
                            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, createTableSQL);
                        }
                        if (isRenameComplete) {
                            // Collects the freshly created table's column names in lowercase. A
                            // LIMIT 1 query still reports column names when it returns no row.
                            Set<String> oldTblCols = new HashSet<>();
                            try {
                                cursor = database.rawQuery("select * from " + store.getStoreName() + " limit 1", new String[]{
                                });
                                cursor.moveToFirst();

                                for (String columnName : cursor.getColumnNames()) {
                                    oldTblCols.add(columnName.toLowerCase(Locale.US));
                                }
                            } catch (Exception e) {
                                Logger.verbose("StoreManager", e.getMessage(), e);
                            } finally {
                                if (cursor != null && !cursor.isClosed()) {
                                    cursor.close();
                                }
                            }
                            // Keeps the temporary table's columns, in their order, that also exist
                            // in the new table. For example, if the old columns are a, b, c and
                            // the new ones are a, c, d, the list becomes "a,c", and b's values are
                            // dropped.
                            String execColNames = "";
                            try {
                                cursor = database.rawQuery("select * from " + store.getStoreName() + "_tmp limit 1", new String[]{
                                });
                                cursor.moveToFirst();
                                for (String columnName : cursor.getColumnNames()) {
                                    columnName = columnName.toLowerCase(Locale.US);
                                    if (oldTblCols.contains(columnName)) {
                                        if (execColNames.length() > 0) {
                                            execColNames += ",";
                                        }
                                        execColNames += columnName;
                                    }
                                }
                            } catch (Exception e) {
                                Logger.verbose("StoreManager", e.getMessage(), e);
                            } finally {
                                if (cursor != null && !cursor.isClosed()) {
                                    cursor.close();
                                }
                            }
                            // With no shared column, nothing is copied, yet the temporary table is
                            // still dropped below, so its rows are gone.
                            if (execColNames.length() > 0) {
                                Logger.info("StoreManager", "move " + store.getStoreName() + " data");
                                String insertInToSQL = "insert into " + store.getStoreName() + " (" + execColNames + ") select " + execColNames + " from " + store.getStoreName() + "_tmp";
                                if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                                    database.execSQL(insertInToSQL);
                                } else {
                                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, insertInToSQL);

                                }
                            }
                            String sql = "DROP TABLE IF EXISTS " + store.getStoreName() + "_tmp";
                            if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                                database.execSQL(sql);
                            } else {
                                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, sql);
                            }
                            Logger.info("StoreManager", "DROP " + store.getStoreName() + " tmptable");
                        }
                    }
                    // Runs for created and rebuilt stores, and for MsgCacheItem when its text
                    // differs, but not for unchanged stores, because of the continue above.
                    String postCreatSql = store.getPostCreatSQL();
                    if (!StringUtils2.isEmpty(postCreatSql)) {
                        Logger.info("StoreManager", postCreatSql);
                        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                            database.execSQL(postCreatSql);
                        } else {
                            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, postCreatSql);
                        }
                    }
                }
                // The version-gated fixes run in ascending order after the schema pass, so they
                // can rely on tables the loop has just created or rebuilt. An upgrade from version
                // 60, for example, runs the blocks for 66, 67, 154, both 159 blocks and 171.
                if (oldVersion < 34) {
                if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)){
                    // Copies each group's lastMsgSendTime into lastChangedTime.
                    database.execSQL("update GroupCacheItem set lastChangedTime = lastMsgSendTime");
                }else{
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "update GroupCacheItem set lastChangedTime = lastMsgSendTime");
                }

                }

                if (oldVersion < 36) {
                    // Clears the cache held by AccountUtils; no table is touched.
                    AccountUtils.clearCache();
                }
                if (oldVersion < 55) {
                    if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                        database.execSQL("update GroupCacheItem set stickFlag=10 where groupType=8");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "update GroupCacheItem set stickFlag=10 where groupType=8");
                    }
                }
                // Deletes the messages of every groupType 8 group and blanks those groups'
                // lastUpdateTime. A failure is logged, and the Android_PublicAccount update after
                // the try still runs.
                if (oldVersion < 66) {
                    try {
                        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                            database.execSQL("delete from MsgCacheItem where groupId in (select groupId from GroupCacheItem where groupType=8)");
                        } else {
                            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "delete from MsgCacheItem where groupId in (select groupId from GroupCacheItem where groupType=8)");
                        }
                        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                            database.execSQL("update GroupCacheItem set lastUpdateTime='' where groupType=8");
                        } else {
                            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "update GroupCacheItem set lastUpdateTime='' where groupType=8");
                        }
                    } catch (Exception e) {
                        Logger.verbose("StoreManager", e.getMessage(), e);
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                    if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                        database.execSQL("update GroupCacheItem set stickFlag=0, status=7 where groupId='Android_PublicAccount'");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "update GroupCacheItem set stickFlag=0, status=7 where groupId='Android_PublicAccount'");
                    }
                }
                // Runs after the block for 66, so any upgrade from below 66 ends with stickFlag 5
                // for that row.
                if (oldVersion < 67) {
                    if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                        database.execSQL("update GroupCacheItem set stickFlag=5, status=7 where groupId='Android_PublicAccount'");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "update GroupCacheItem set stickFlag=5, status=7 where groupId='Android_PublicAccount'");
                    }
                }
                // Fills participantsMD5 for existing groups. Any failure is logged and stops the
                // remaining batches, while batches already run stay written.
                if (oldVersion < 154) {
                    try {
                        long startTime = System.currentTimeMillis();
                        // Only groups with at most 20 participants are selected; GROUP_CONCAT
                        // joins their personIds with commas.
                        cursor = database.rawQuery("select groupId,GROUP_CONCAT(personId) as personIds from participantCacheItem group by(groupId) having count(personId) <= 20", null);
                        int totalLen = cursor.getCount();
                        List<String> list = new ArrayList<>();
                        List<Pair<String, String>> pairList = new ArrayList<>(totalLen);
                        while (cursor.moveToNext()) {
                            // Rows lacking either column are skipped, so pairList can be shorter
                            // than totalLen.
                            if (cursor.getColumnIndex("personIds") != -1 && cursor.getColumnIndex("groupId") != -1) {
                                String personIds = cursor.getString(cursor.getColumnIndex("personIds"));
                                // One list is reused across rows, so it is cleared before each
                                // group's ids are added.
                                list.clear();
                                list.addAll(Arrays.asList(personIds.split(",")));
                                // Whatever joinSortedIds returns for the split ids becomes the
                                // value stored for that group.
                                String personIdsMd5 = JudgeExistAction.joinSortedIds(list);
                                String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
                                pairList.add(new Pair(groupId, personIdsMd5));
                            }
                        }
                        // The number of batches is rounded up. For 120 groups, 120 / 50 = 2 with
                        // 20 left over, so 3 batches cover indexes 0–49, 50–99 and 100–119.
                        int batchSize = 50;
                        int count = totalLen / batchSize;
                        if ((totalLen % batchSize) > 0) {
                            count = count + 1;
                        }
                        int pairListSize = pairList.size();
                        for (int i = 0; i < count; i++) {
                            StringBuilder sb = new StringBuilder();
                            // Each batch is a single UPDATE whose CASE maps groupId to its value.
                            // The IN list limits it to that batch's groups, so other groups keep
                            // their participantsMD5.
                            sb.append("update GroupCacheItem set participantsMD5 = ");
                            sb.append("case groupId ");
                            for (int j = 0; j < batchSize; j++) {
                                int index = i * batchSize + j;
                                if (index >= pairListSize) {
                                    break;
                                }
                                // Ids and values are placed between single quotes in the SQL text
                                // rather than bound as arguments.
                                sb.append(" when '");
                                sb.append(pairList.get(index).first);
                                sb.append("' then '");
                                sb.append(pairList.get(index).second + "'");
                            }
                            sb.append(" end where groupId in (");
                            for (int j = 0; j < batchSize; j++) {
                                int index = i * batchSize + j;
                                if (index >= pairListSize) {
                                    break;
                                }
                                sb.append("'" + pairList.get(index).first + "'");
                                sb.append(",");
                            }
                            // Removes the comma left after the last id before the list is closed.
                            sb.deleteCharAt(sb.length() - 1);
                            sb.append(")");
                            if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                                database.execSQL(sb.toString());
                            } else {
                                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, sb.toString());
                            }
                        }
                        long endTime = System.currentTimeMillis();
                        Logger.info("StoreManager", "更新md5整个流程结束更新时间==" + ((double) (endTime - startTime) / 1000d) + "秒  count=" + totalLen);
                    } catch (Exception e) {
                        Logger.error("StoreManager", e.getMessage(), e);
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
                // Drops checkinpointdb and recreates it from CheckinPointItem's create SQL,
                // discarding its rows.
                if (oldVersion < 159) {
                    if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                        database.execSQL("DROP TABLE IF EXISTS checkinpointdb");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "DROP TABLE IF EXISTS checkinpointdb");
                    }
                    String checkinPointCreateSql = CheckinPointItem.DUMY.getCreateSQL();
                    if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                        database.execSQL(checkinPointCreateSql);
                    } else {
                        NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, checkinPointCreateSql);
                    }
                }
                // Adds the three translation columns to MsgCacheItem, a table the rebuild loop
                // above never restructures.
                if(oldVersion < 159){
                    if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN translationState INTEGER NOT NULL DEFAULT 0");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "ALTER TABLE MsgCacheItem ADD COLUMN translationState INTEGER NOT NULL DEFAULT 0");
                    }
                    if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN translation VARCHAR");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "ALTER TABLE MsgCacheItem ADD COLUMN translation VARCHAR");
                    }
                    if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN translationExtra VARCHAR");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "ALTER TABLE MsgCacheItem ADD COLUMN translationExtra VARCHAR");
                    }
                }
                // 表情表达功能
                if (oldVersion < 171) {
                    // Adds expressionTextStatus to MsgCacheItem, defaulting to 0 for existing
                    // messages.
                    if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                        database.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN expressionTextStatus INTEGER DEFAULT 0");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "ALTER TABLE MsgCacheItem ADD COLUMN expressionTextStatus INTEGER DEFAULT 0");
                    }
                }
                // Statements outside the inner catch blocks are not caught by this try, so their
                // exceptions leave onUpgrade before this hook is reached.
                onDatabaseReady(context, this, database);

            } finally {
            }
        }
    }

    /** called when database is ready for use. */
    private static void onDatabaseReady(Context context, StoreOpenHelper dbHelper, SQLiteDatabase db) {
    }

    /**
     * Cached handles that ensureDbOpen opens lazily; close() sets both back to null.
     */
    private SQLiteDatabase readableDb;
    private SQLiteDatabase writableDb;
    private StoreOpenHelper dbHelper;
    /**
     * Both defaults are replaced in the constructor with "xt" and the directory from
     * StoragePaths.getDbDir().
     */
    private String dbName = "appdb";
    private String dbPrefix = "";

    /**
     * The order matters: clear the old registration, register every store, then build the helper
     * and open the database, whose callbacks need the full stores list.
     */
    private StoreManager(Context context) {
        dbName = "xt";
        dbPrefix = StoragePaths.getDbDir();

        clearCaches();
        registerStores(GroupCacheItem.DUMY, MsgCacheItem.DUMY, ParticipantCacheItem.DUMY, PersonCacheItem.DUMY, InviteCacheItem.DUMY,
                PublicGroupCacheItem.DUMY, NewColleaguesCacheItem.DUMY, TodoMsgStatusCacheItem.DUMY,
                MsgUnreadCacheItem.DUMY, TodoNoticeCacheItem.DUMY, TagCacheItem.DUMY, TagRingCacheItem.DUMY,
                SignRemindNewCacheItem.DUMY, TodoNoticeTagCacheItem.DUMY, AppListCacheItem.DUMY, GroupAppListCacheItem.DUMY, RedCircleAppListCacheItem.DUMY,
                ChatTopCacheItem.DUMY, TodoNoticeNewCacheItem.DUMY, MsgSliceCacheItem.DUMY, ClassifyTypeCache.DUMY, ForceTopPubCache.DUMY,
                HybridLocalStorageItem.DUMY, CheckinSignConfigOfflineItem.DUMY, CheckinSignItem.DUMY,
                CheckinPointItem.DUMY, CheckinSignOfflineItem.DUMY, RecentContactCacheItem.DUMY, RelatedPersonCacheItem.DUMY);
        // Opens both handles; the ensureDbOpen call after it finds them set and does nothing.
        initHelper(context);
        ensureDbOpen();
    }

    /**
     * Holds the same class monitor as getInstance and the static synchronized close. Only a handle
     * that is null gets opened again.
     */
    private void ensureDbOpen() {
        synchronized (StoreManager.class) {
            if (writableDb == null) {
                writableDb = dbHelper.getWritableDatabase();
            }
            if (readableDb == null) {
                readableDb = dbHelper.getReadableDatabase();
            }
        }
    }

    /**
     * Returns the column array cached for a store name, or null when that name was never
     * registered or the caches were cleared.
     */
    static String[] getColumns(String storeType) {
        return columnsByStore.get(storeType);
    }

    /**
     * The first call builds the manager from AppHelper.getContext(). The whole construction,
     * including opening the database, happens while the lock is held, so concurrent callers wait
     * and then get the same instance.
     */
    public static StoreManager getInstance() {
        synchronized (StoreManager.class) {
            if (instance == null) {
                instance = new StoreManager(AppHelper.getContext());
            }
        }

        return instance;
    }

    /**
     * close() acts only on an instance already assigned. During construction from getInstance the
     * static field is still null, so the call does nothing before the handles open.
     */
    private void initHelper(Context context) {
        dbHelper = new StoreOpenHelper(context, dbPrefix, dbName, dbVersion);
        close();
        ensureDbOpen();
    }

    /**
     * Sets store.rid to the id of the new row, which updateStore and deleteStore later match on.
     * An Android-style insert returns -1 on failure instead of throwing, and that value is stored
     * as the rid.
     */
    public static void insertStore(Store store) throws Exception {
        SQLiteDatabase db = getInstance().writableDb;
        String storeName = store.getStoreName();
        ContentValues values = store.getValues();
        if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
            store.rid = db.insert(storeName, null, values);
        } else {
            store.rid = NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db, storeName, null, values);
        }
    }

    /**
     * Overwrites every value from getValues() on the row whose rid matches. If no row has that
     * rid, nothing changes and no error is raised.
     */
    public static void updateStore(Store store) throws Exception {
        SQLiteDatabase db = getInstance().writableDb;
        String storeName = store.getStoreName();
        ContentValues values = store.getValues();
        String where = "rid=" + store.rid;
        if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
            db.update(storeName, values, where, null);
        } else {
            NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db, storeName, values, where, null);
        }

    }

    /**
     * Removes only the row whose rid matches the store's current rid.
     */
    public static void deleteStore(Store store) throws Exception {
        SQLiteDatabase db = getInstance().writableDb;
        String storeName = store.getStoreName();
        String where = "rid=" + store.rid;
        if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
            db.delete(storeName, where, null);

        } else {
            NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db, storeName, where, null);
        }
    }

    /**
     * The where text goes in as raw SQL with no arguments. A null where removes every row of the
     * store's table.
     */
    public static void deleteWhere(Store store, String where) {
        SQLiteDatabase db = getInstance().writableDb;
        String storeName = store.getStoreName();
        if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
            db.delete(storeName, where, null);
        } else {
            NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db, storeName, where, null);
        }
    }


    /**
     * A store registered twice replaces its map entry but appears twice in the list, so the
     * callbacks would process it twice.
     */
    private static void registerStore(Store store) {
        columnsByStore.put(store.getStoreName(), store.genCOLS());
        stores.add(store);
    }

    /**
     * The varargs parameter shadows the static stores field, so the loop walks the arguments while
     * registerStore appends to the field.
     */
    private static void registerStores(Store... stores) {
        for (Store store : stores) {
            registerStore(store);
        }
    }

    /**
     * Static synchronized, so it shares the StoreManager.class lock with getInstance and
     * ensureDbOpen. Handles that are already closed stay set, but the instance is dropped either
     * way.
     */
    public static synchronized void close() {
        if (instance != null) {
            if (instance.writableDb != null && instance.writableDb.isOpen()) {
                instance.writableDb.close();
                instance.writableDb = null;
            }
            if (instance.readableDb != null && instance.readableDb.isOpen()) {
                instance.readableDb.close();
                instance.readableDb = null;
            }
            // With the singleton gone, the next getInstance() call constructs a fresh manager and
            // reopens the database.
            instance = null;
        }
    }

    /**
     * Every static accessor hands out the writable handle, opening it first if close() or startup
     * left it null.
     */
    public static SQLiteDatabase getDatabase() {
        return StoreManager.getInstance().getWritableDb();
    }

    /**
     * Same handle as getDatabase().
     */
    public static SQLiteDatabase getDb() {
        return getDatabase();
    }

    /**
     * Same handle as getWritableDb(); despite its name, it opens nothing new once the handle is
     * set.
     */
    public SQLiteDatabase openDatabase() {
        return getWritableDb();
    }

    /**
     * Reopens the handle first if it is null, so callers never receive a null handle while
     * dbHelper exists.
     */
    public SQLiteDatabase getWritableDb() {
        ensureDbOpen();
        return writableDb;
    }

    /**
     * Goes through the same lazy reopen as the writable handle, under the same class lock.
     */
    public SQLiteDatabase getReadableDb() {
        ensureDbOpen();
        return readableDb;
    }

}
