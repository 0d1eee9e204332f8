/*
 * Owns melvenix.db through a single lazily built MelvenixDbHelper. On first open the helper
 * creates every table. On a version bump it brings existing tables to their current definition. On
 * a downgrade it empties tables and runs onCreate again. The class also routes callers between
 * melvenix.db and the StoreManager database, by group id in getDatabase and by suffix in
 * getDatabaseForSuffix; getGroupDatabase and getPersonDatabase are thin aliases of these. Tables
 * are reached through static SqliteTable fields of the DAOs' Columns classes, so a new table has
 * to be listed in createTables, in upgradeTables and, if it should be emptied, in the drop lists.
 */
package com.melvenix.android.dao;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;
import com.aldemex.checkin.data.database.CheckinSignHelperVV;
import com.galvonex.account.login.dao.LoginPersonDao;
import com.galvonex.checkin.data.database.CheckinSignConfigOfflineHelper;
import com.galvonex.checkin.data.database.CheckinSignOfflineHelper;
import com.galvonex.checkin.dao.CheckinRecordDao;
import com.galvonex.checkin.dao.CheckinTracker;
import com.galvonex.checkin.dao.SignStore;
import com.galvonex.logsdk.Logger;
import com.galvonex.todonoticenew.data.TodoNoticeNewDataHelper;
import com.galvonex.utils.StatusUtils;
import app.card.dao.CardModelDao;
import app.database.dao.CalendarDao;
import app.database.dao.ContactPersonDao;
import app.database.dao.ExpressionRainDao;
import app.database.dao.IntranetAppDao;
import app.database.dao.RecentEmojiDao;
import app.database.dao.RecentMeetingTable;
import app.database.dao.VpnMapDao;
import app.schedule.cache.ScheduleRepository;

public class DatabaseManager {
    /**
     * Monitor that AttachmentDao2.deleteById holds around its write. It is not the DatabaseManager
     * class monitor used by the synchronized getHelper and closeHelper, so holding one does not
     * exclude the other.
     */
    public static final Object lock = new Object();
    /**
     * Touched only inside the synchronized getHelper and closeHelper, so at most one helper is
     * cached at a time.
     */
    private static MelvenixDbHelper dbHelper = null;

    /**
     * Empties every table listed in dropTables on the melvenix.db helper database; the tables stay
     * defined for reuse.
     */
    public static void dropAllTables() {
        dropTables(getHelper().getWritableDatabase());
    }

    /**
     * Calls clearTable on each table, which empties it but keeps its definition. The list is
     * shorter than createTables: the login, portal, recommend-portal, emotion, VPN, recent-meeting
     * and intranet-app tables never appear here, so they keep their rows through dropAllTables and
     * onDowngrade.
     */
    private static void dropTables(SQLiteDatabase db) {
        StatusTimelineColumns.TABLE.clearTable(db);
        DraftDao.DraftColumns.TABLE.clearTable(db);
        NetworkColumns.TABLE.clearTable(db);
        SignStore.SignColumns.table.clearTable(db);
        CheckinTracker.TrackerColumns.table.clearTable(db);
        TodoMessageDao.TodoColumns.TABLE.clearTable(db);
        AttachmentDao2.AttachmentColumns.table.clearTable(db);
        AttachmentDao.AttachmentColumns.table.clearTable(db);
        AppContentColumns.table.clearTable(db);
        DepartmentDao.DepartmentColumns.TABLE.clearTable(db);
        RecentFileDao.RecentFileColumns.TABLE.clearTable(db);
        DirectMessageLionHelper.DirectMessageLionColumns.TABLE.clearTable(db);
        InboxDataHelper.InboxColumns.TABLE.clearTable(db);
        JsonCacheDao.JsonCacheColumns.TABLE.clearTable(db);
        SearchHistoryDao.SearchHistoryColumns.TABLE.clearTable(db);
        MyCompanyDataHelper.MyCompanyColumns.TABLE_INFO.clearTable(db);
        PhonePeopleDataHelper.PhonePeopleTable.table.clearTable(db);
        AppCenterDataHelper.AppCenterColumns.table.clearTable(db);
        AppCategoryDataHelper.AppCategoryColumns.TABLE.clearTable(db);
        XTMessageDataHelper.TableColumns.table.clearTable(db);
        PersonCacheDao2.PersonTable.TABLE.clearTable(db);
        XTParticipantDataHelper.ParticipantColumns.TABLE.clearTable(db);
        XTMsgCacheDataHelper.MsgCacheTable.table.clearTable(db);
        XTMsgCacheDataHelper.MsgUnreadCacheTable.table.clearTable(db);
        CheckinRecordDao.table.clearTable(db);
        TodoNoticeColumns.TABLE.clearTable(db);
        TodoNoticeNewDataHelper.TodoNoticeDBInfo.TABLE.clearTable(db);
        ChatAppCacheColumns.table.clearTable(db);
        CommonAdCache.XTCommonAdsColumns.table.clearTable(db);
        TodoNoticeTagDataHelper.TodoNoticeTagTable.table.clearTable(db);
        MsgSliceDao.MsgSliceColumns.table.clearTable(db);
        PersonCacheDao.PersonCacheColumns.TABLE.clearTable(db);
        CheckinSignConfigOfflineHelper.SignConfigOfflineDBInfo.TABLE.clearTable(db);
        CheckinSignHelperVV.CheckinSignColumns.TABLE.clearTable(db);
        CheckinSignOfflineHelper.SignOfflineDBInfo.TABLE.clearTable(db);
        CardModelDao.CardColumns.cardTable.clearTable(db);
        CalendarDao.CalendarColumns.table.clearTable(db);
        ContactPersonDao.ContactPersonColumns.table.clearTable(db);
        ExpressionRainDao.ExpressionConfigColumns.table.clearTable(db);
        ScheduleRepository.ScheduleColumns.table.clearTable(db);
        RecentEmojiDao.RecentEmojiColumns.table.clearTable(db);
    }

    /**
     * Empties a subset of the dropTables list, all in one try block. If one clearTable throws,
     * every table after it stays filled and the exception is dropped, so the caller gets no sign
     * of it.
     */
    public static void dropPartialTables() {
        try {
            SQLiteDatabase db = getHelper().getWritableDatabase();
            MyCompanyDataHelper.MyCompanyColumns.TABLE_INFO.clearTable(db);
            PhonePeopleDataHelper.PhonePeopleTable.table.clearTable(db);
            XTMessageDataHelper.TableColumns.table.clearTable(db);
            PersonCacheDao2.PersonTable.TABLE.clearTable(db);
            XTParticipantDataHelper.ParticipantColumns.TABLE.clearTable(db);
            XTMsgCacheDataHelper.MsgCacheTable.table.clearTable(db);
            XTMsgCacheDataHelper.MsgUnreadCacheTable.table.clearTable(db);
            TodoNoticeColumns.TABLE.clearTable(db);
            TodoNoticeNewDataHelper.TodoNoticeDBInfo.TABLE.clearTable(db);
            TodoNoticeTagDataHelper.TodoNoticeTagTable.table.clearTable(db);
            MsgSliceDao.MsgSliceColumns.table.clearTable(db);
            PersonCacheDao.PersonCacheColumns.TABLE.clearTable(db);
            CheckinSignConfigOfflineHelper.SignConfigOfflineDBInfo.TABLE.clearTable(db);
            CheckinSignHelperVV.CheckinSignColumns.TABLE.clearTable(db);
            CheckinSignOfflineHelper.SignOfflineDBInfo.TABLE.clearTable(db);
            CardModelDao.CardColumns.cardTable.clearTable(db);
            ContactPersonDao.ContactPersonColumns.table.clearTable(db);
            ScheduleRepository.ScheduleColumns.table.clearTable(db);
            RecentEmojiDao.RecentEmojiColumns.table.clearTable(db);
        } catch (Exception e) {
        }
    }


    /**
     * Routes by group id. Ids that StatusUtils.isSpecialId accepts use melvenix.db through the
     * shared helper. Every other id uses the StoreManager database. Callers must pass the same id
     * for reads and writes of one record, or they will hit different files.
     */
    public static SQLiteDatabase getDatabase(String groupId, boolean writable) {
        if (StatusUtils.isSpecialId(groupId)) {
            MelvenixDbHelper helper = getHelper();
            return writable ? helper.getWritableDatabase() : helper.getReadableDatabase();
        } else
            return writable ? StoreManager.getDatabase() : StoreManager.getInstance().getReadableDb();
    }

    /**
     * @see AppConfig#EXT_SUFFIX
     */
    public static SQLiteDatabase getDatabaseForSuffix(String xtDbSuffix, boolean isWritableDb) {
        // A null suffix goes to the StoreManager database, and so does any suffix not ending in
        // AppConfig.EXT_SUFFIX. As in getDatabase, writable access uses the static
        // StoreManager.getDatabase and readable access uses getReadableDb on the instance.
        if (xtDbSuffix != null && xtDbSuffix.endsWith(AppConfig.EXT_SUFFIX)) {
            MelvenixDbHelper helper = getHelper();
            return isWritableDb ? helper.getWritableDatabase() : helper.getReadableDatabase();
        } else {
            return isWritableDb ? StoreManager.getDatabase() : StoreManager.getInstance().getReadableDb();
        }
    }

    /**
     * Alias of getHelper; both return the same cached helper.
     */
    public static MelvenixDbHelper getInstance() {
        return getHelper();
    }

    /** The database of the group: see getDatabase. */
    public static SQLiteDatabase getGroupDatabase(String groupId, boolean writable) {
        return getDatabase(groupId, writable);
    }

    /** The database named by the suffix: see getDatabaseForSuffix. */
    public static SQLiteDatabase getPersonDatabase(String suffix, boolean writable) {
        return getDatabaseForSuffix(suffix, writable);
    }

    /*
     * 拿数据库Helper对象
     */
    public static synchronized MelvenixDbHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = new MelvenixDbHelper(MelvenixApplication.getAppContext());
        }
        return dbHelper;
    }

    /*
     * 关闭数据库Helper对象
     */
    public static synchronized void closeHelper() {
        // Closing the helper also closes the database it opened. Nulling the field makes the next
        // getHelper build a new helper, so database objects fetched before this call belong to the
        // closed one.
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * On open, SQLiteOpenHelper compares the version stored in melvenix.db with DATABASE_VERSION.
     * A missing file runs onCreate, a lower stored version runs onUpgrade, and a higher one runs
     * onDowngrade. The constructor is private, so instances come only from getHelper.
     */
    @NBSInstrumented
    public static class MelvenixDbHelper extends SQLiteOpenHelper {

        // 数据库名
        private static final String DATABASE_NAME = "melvenix.db";

        // 数据库版本号。全新的安装，直接直接指定目标版本，无需中间的各个版本
        private static final int DATABASE_VERSION = 183;

        private MelvenixDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when melvenix.db does not exist yet. New installs get the current schema
            // directly and skip every onUpgrade branch.
            Logger.info("MelvenixDbBuilder", "MelvenixDbBuilder onCreate() 执行");
            createTables(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.getInstance("MelvenixDbBuilder");
            Logger.warn("Downgrade database(melvenix.db) from version " + oldVersion + " to " + newVersion);
            // 降级不允许，删表后执行 onCreate()
            dropTables(db);
            // Runs createTables against the same file, whose tables were emptied or kept but not
            // dropped, so every createTable call there meets a table that already exists.
            onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersionCode,
                              int newVersionCode) {
            Logger.info("MelvenixDbBuilder", "MelvenixDbBuilder onUpgrade() 执行");

            // createOrUpdate brings each listed table to its current definition, whatever the old
            // version was, so no per-version schema steps are needed. PersonCacheDao2's table is
            // not in upgradeTables; it is handled below.
            upgradeTables(db);// 版本自上次更新, 创建表

            // The version branches use strict less-than and do not exclude each other. A file at
            // version 79 runs the below-80, below-148 and below-174 branches; one at 150 runs only
            // the below-174 branch; one at 174 or higher runs none. This first branch resets a
            // time held by app.store.UserPrefs, which is not the imported UserPrefs class.
            if (oldVersionCode < 80) {
                app.store.UserPrefs.getInstance().setAppLastUpdateTime("");
            }

            // Clears the contact-ext-friend update time. It also deletes every row of
            // XTContactExtPersonCacheItem, because a null where clause matches all rows.
            if (oldVersionCode < 148) {
                UserPrefs.setContactExtFriendUpdateTime("");
                // Same routing as elsewhere: a framework SQLiteDatabase is passed to
                // NBSSQLiteInstrumentation, otherwise the WCDB object deletes directly.
                if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                    db.delete("XTContactExtPersonCacheItem", null, null);
                } else {
                    NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db,
                            "XTContactExtPersonCacheItem", null, null);
                }
            }
            // Every upgrade brings the PersonCacheDao2 table schema and its index up to date,
            // whichever version the database started from.
            PersonCacheDao2.PersonTable.TABLE.createOrUpdate(db);
            PersonCacheDao2.createPersonIndex(db);

            // Called after upgradeTables so that the message cache table it indexes is already up
            // to date. This runs on every upgrade.
            XTMsgCacheDataHelper.createOuterIndex(db);

            // Resets the expression-rain update time to 0, but only for files created before
            // version 174.
            if (oldVersionCode < 174) {
                UserPrefs.setExpressionRainLastUpdateTime(0L);
            }
        }

        /**
         * Only a missing file runs this method. Existing installs get a new table only through
         * upgradeTables after DATABASE_VERSION is raised, so any table added here must be added
         * there too. Unlike upgradeTables, this list creates PersonCacheDao2's table directly.
         */
        private void createTables(SQLiteDatabase db) {
            StatusTimelineColumns.TABLE.createTable(db);
            DraftDao.DraftColumns.TABLE.createTable(db);
            NetworkColumns.TABLE.createTable(db);
            SignStore.SignColumns.table.createTable(db);
            CheckinTracker.TrackerColumns.table.createTable(db);
            LoginPersonDao.LoginTable.table.createTable(db);
            TodoMessageDao.TodoColumns.TABLE.createTable(db);
            AttachmentDao2.AttachmentColumns.table.createTable(db);
            AttachmentDao.AttachmentColumns.table.createTable(db);
            AppContentColumns.table.createTable(db);
            PortalModelCache.PortalModelColumns.table.createTable(db);
            RecommendPortalCache.RecommendPortalColumns.table.createTable(db);
            DepartmentDao.DepartmentColumns.TABLE.createTable(db);
            RecentFileDao.RecentFileColumns.TABLE.createTable(db);
            DirectMessageLionHelper.DirectMessageLionColumns.TABLE.createTable(db);
            InboxDataHelper.InboxColumns.TABLE.createTable(db);
            JsonCacheDao.JsonCacheColumns.TABLE.createTable(db);
            SearchHistoryDao.SearchHistoryColumns.TABLE.createTable(db);
            MyCompanyDataHelper.MyCompanyColumns.TABLE_INFO.createTable(db);
            PhonePeopleDataHelper.PhonePeopleTable.table.createTable(db);
            AppCenterDataHelper.AppCenterColumns.table.createTable(db);
            AppCategoryDataHelper.AppCategoryColumns.TABLE.createTable(db);
            XTMessageDataHelper.TableColumns.table.createTable(db);
            PersonCacheDao2.PersonTable.TABLE.createTable(db);
            XTParticipantDataHelper.ParticipantColumns.TABLE.createTable(db);
            XTMsgCacheDataHelper.MsgCacheTable.table.createTable(db);
            // Placed right after MsgCacheTable is created, because the index needs that table to
            // exist.
            XTMsgCacheDataHelper.createOuterIndex(db);
            XTMsgCacheDataHelper.MsgUnreadCacheTable.table.createTable(db);
            CheckinRecordDao.table.createTable(db);
            TodoNoticeColumns.TABLE.createTable(db);
            TodoNoticeNewDataHelper.TodoNoticeDBInfo.TABLE.createTable(db);
            EmotionDataHelper.EmotionColumns.TABLE.createTable(db);
            ChatAppCacheColumns.table.createTable(db);
            CommonAdCache.XTCommonAdsColumns.table.createTable(db);
            TodoNoticeTagDataHelper.TodoNoticeTagTable.table.createTable(db);
            MsgSliceDao.MsgSliceColumns.table.createTable(db);
            PersonCacheDao.PersonCacheColumns.TABLE.createTable(db);
            CheckinSignConfigOfflineHelper.SignConfigOfflineDBInfo.TABLE.createTable(db);
            CheckinSignHelperVV.CheckinSignColumns.TABLE.createTable(db);
            CheckinSignOfflineHelper.SignOfflineDBInfo.TABLE.createTable(db);
            CardModelDao.CardColumns.cardTable.createTable(db);
            CalendarDao.CalendarColumns.table.createTable(db);
            ContactPersonDao.ContactPersonColumns.table.createTable(db);
            ExpressionRainDao.ExpressionConfigColumns.table.createTable(db);
            ScheduleRepository.ScheduleColumns.table.createTable(db);
            VpnMapDao.VpnConfigColumns.table.createTable(db);
            RecentMeetingTable.table.createTable(db);
            IntranetAppDao.IntranetAppColumns.table.createTable(db);
            RecentEmojiDao.RecentEmojiColumns.table.createTable(db);
        }

        /**
         * Same tables as createTables except PersonCacheDao2's table and the outer index, which
         * onUpgrade handles after this call. It runs on every upgrade, whatever the old version.
         */
        private void upgradeTables(SQLiteDatabase db) {
            StatusTimelineColumns.TABLE.createOrUpdate(db);
            DraftDao.DraftColumns.TABLE.createOrUpdate(db);
            NetworkColumns.TABLE.createOrUpdate(db);
            SignStore.SignColumns.table.createOrUpdate(db);
            CheckinTracker.TrackerColumns.table.createOrUpdate(db);
            LoginPersonDao.LoginTable.table.createOrUpdate(db);
            TodoMessageDao.TodoColumns.TABLE.createOrUpdate(db);
            AttachmentDao2.AttachmentColumns.table.createOrUpdate(db);
            AttachmentDao.AttachmentColumns.table.createOrUpdate(db);
            AppContentColumns.table.createOrUpdate(db);
            PortalModelCache.PortalModelColumns.table.createOrUpdate(db);
            RecommendPortalCache.RecommendPortalColumns.table.createOrUpdate(db);
            DepartmentDao.DepartmentColumns.TABLE.createOrUpdate(db);
            RecentFileDao.RecentFileColumns.TABLE.createOrUpdate(db);
            DirectMessageLionHelper.DirectMessageLionColumns.TABLE.createOrUpdate(db);
            InboxDataHelper.InboxColumns.TABLE.createOrUpdate(db);
            JsonCacheDao.JsonCacheColumns.TABLE.createOrUpdate(db);
            SearchHistoryDao.SearchHistoryColumns.TABLE.createOrUpdate(db);
            MyCompanyDataHelper.MyCompanyColumns.TABLE_INFO.createOrUpdate(db);
            PhonePeopleDataHelper.PhonePeopleTable.table.createOrUpdate(db);
            AppCenterDataHelper.AppCenterColumns.table.createOrUpdate(db);
            AppCategoryDataHelper.AppCategoryColumns.TABLE.createOrUpdate(db);
            XTMessageDataHelper.TableColumns.table.createOrUpdate(db);
            XTParticipantDataHelper.ParticipantColumns.TABLE.createOrUpdate(db);
            XTMsgCacheDataHelper.MsgCacheTable.table.createOrUpdate(db);
            XTMsgCacheDataHelper.MsgUnreadCacheTable.table.createOrUpdate(db);
            CheckinRecordDao.table.createOrUpdate(db);
            TodoNoticeColumns.TABLE.createOrUpdate(db);
            TodoNoticeNewDataHelper.TodoNoticeDBInfo.TABLE.createOrUpdate(db);
			EmotionDataHelper.EmotionColumns.TABLE.createOrUpdate(db);
            ChatAppCacheColumns.table.createOrUpdate(db);
            CommonAdCache.XTCommonAdsColumns.table.createOrUpdate(db);
            TodoNoticeTagDataHelper.TodoNoticeTagTable.table.createOrUpdate(db);
            MsgSliceDao.MsgSliceColumns.table.createOrUpdate(db);
            PersonCacheDao.PersonCacheColumns.TABLE.createOrUpdate(db);
            CheckinSignConfigOfflineHelper.SignConfigOfflineDBInfo.TABLE.createOrUpdate(db);
            CheckinSignHelperVV.CheckinSignColumns.TABLE.createOrUpdate(db);
            CheckinSignOfflineHelper.SignOfflineDBInfo.TABLE.createOrUpdate(db);
            CardModelDao.CardColumns.cardTable.createOrUpdate(db);
            CalendarDao.CalendarColumns.table.createOrUpdate(db);
            ContactPersonDao.ContactPersonColumns.table.createOrUpdate(db);
            ExpressionRainDao.ExpressionConfigColumns.table.createOrUpdate(db);
            ScheduleRepository.ScheduleColumns.table.createOrUpdate(db);
            VpnMapDao.VpnConfigColumns.table.createOrUpdate(db);
            RecentMeetingTable.table.createOrUpdate(db);
            IntranetAppDao.IntranetAppColumns.table.createOrUpdate(db);
            RecentEmojiDao.RecentEmojiColumns.table.createOrUpdate(db);
        }
    }

}
