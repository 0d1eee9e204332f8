/*
 * Stores sign-in reminder settings (SignRemindNewInfo) in the signremindNewinfos table of the
 * StoreManager database, scoped to the current login domain with an empty category. Every row is
 * built by toValues, which keeps the whole object as JSON next to a few queryable columns, while
 * reads rebuild objects only from that JSON through SignRemindNewInfo.fromCursor. save works as an
 * upsert by calling findById first, and hasReminder pairs a SQL filter on time and state with an
 * in-memory weekday bitmask test. Each write picks the instrumented or the direct database call
 * depending on the runtime database type.
 */
package com.galvonex.checkin.dao;

import android.content.ContentValues;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.dao.PersonCacheDao2;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到提醒数据管理类
 */
@NBSInstrumented
public class CheckInDataManager {

    /**
     * Volatile so that the unlocked read in getInstance never sees a partly constructed instance.
     */
    private static volatile CheckInDataManager instance;

    /**
     * Private so that instances come only from getInstance.
     */
    private CheckInDataManager() {

    }

    /**
     * Lazily creates the single shared instance with double-checked locking; the lock taken is the
     * PersonCacheDao2 class object, so it is shared with any other code synchronizing on that
     * class.
     */
    public static CheckInDataManager getInstance() {

        if (instance == null) {
            synchronized (PersonCacheDao2.class) {
                if (instance == null) {
                    instance = new CheckInDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps a reminder to a row. network is the current login domain and category is always "",
     * matching the where clauses of every query here. isremind is stored as 1 or 0 and remindDays
     * as the weekday bitmask, e.g. WORK_DAY is stored as 62. The json column holds the full object
     * and is the only column read back.
     */
    private ContentValues toValues(SignRemindNewInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("network", LoginSession.getUserDomain());
        values.put("category", "");
        values.put("isremind", info.isRemind() ? 1 : 0);
        values.put("remindDays", info.getRemindWeekDate());
        values.put("remindTime", info.getRemindTime());
        values.put("json", info.toJson());
        return values;
    }

    /**
     * Inserts every item in one transaction and, unlike save, does not look for an existing id
     * first. If any insert throws, the stack trace is printed and setTransactionSuccessful is
     * skipped, so endTransaction rolls back all inserts of this call.
     */
    public void saveAll(List<SignRemindNewInfo> infos) {
        SQLiteDatabase db = StoreManager.getInstance().getWritableDb();

        try {
            db.beginTransaction();
            for (SignRemindNewInfo info : infos) {
                ContentValues values = toValues(info);

                // The database is a WCDB type; only when the runtime object is also an Android
                // SQLiteDatabase is the call routed through the NBS instrumentation wrapper,
                // otherwise it goes straight to the database.
                if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                    db.insert("signremindNewinfos", null, values);
                } else {
                    NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db,"signremindNewinfos", null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction runs even after a failure so the transaction is always closed; any
            // error it raises is ignored.
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inserts and returns true when findById finds no row for this id in the current domain;
     * otherwise updates that row in place and returns false. Because findById returns null on any
     * read error, a failed lookup also leads to an insert.
     */
    public boolean save(SignRemindNewInfo info) {

        String id = info.getId();
        ContentValues values = toValues(info);

        SignRemindNewInfo remindInfo = findById(id);
        if (remindInfo == null) {
            SQLiteDatabase db = StoreManager.getInstance().getWritableDb();

            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.insert("signremindNewinfos", null, values);
            } else {
                NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db,"signremindNewinfos", null, values);
            }

            return true;
        } else {
            SQLiteDatabase db = StoreManager.getInstance().getWritableDb();

            String where = "network=? AND category=? AND id=?";
            String[] params = new String[]{LoginSession.getUserDomain(), "", id};

            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.update("signremindNewinfos", values, where, params);
            } else {
                NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,"signremindNewinfos", values, where, params);
            }

            return false;
        }
    }

    /**
     * Deletes every reminder row of the current login domain and returns the row count reported by
     * the delete call.
     */
    public int clearAll() {
        SQLiteDatabase db = StoreManager.getInstance().getWritableDb();

        String where = "network=? AND category=?";

        String[] params = new String[]{LoginSession.getUserDomain(), ""};
        if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
            return db.delete("signremindNewinfos", where, params);
        } else {
            return NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db,"signremindNewinfos", where, params);
        }

    }

    /**
     * Removes the row with this reminder's id in the current domain; a null reminder is ignored.
     */
    public void delete(SignRemindNewInfo info) {
        if (info == null) {
            return;
        }
        SQLiteDatabase db = StoreManager.getInstance().getWritableDb();

        String sql = "network=? AND category=? AND id=?";

        String[] params = new String[]{LoginSession.getUserDomain(), "", info.getId()};

        if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
            db.delete("signremindNewinfos", sql, params);
        } else {
            NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db,"signremindNewinfos", sql, params);
        }



    }

    /**
     * Returns the first row matching id, domain and empty category, or null when none matches or
     * the query throws; the cursor is closed in every case.
     */
    public SignRemindNewInfo findById(String id) {
        SignRemindNewInfo remindInfo = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = StoreManager.getInstance().getReadableDb();

            String sql = "network=? AND category=? AND id=?";
            cursor = db.query("signremindNewinfos", null, sql,
                    new String[]
                            {LoginSession.getUserDomain(), "", id}, null, null, null);

            if (cursor.moveToFirst()) {
                remindInfo = SignRemindNewInfo.fromCursor(cursor);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return remindInfo;
    }

    /**
     * 判断有没有同时间的提醒
     *
     * @param isRemind 是否打开提醒
     * @param id       星期几（1表示周日，依次类推）
     * @param timeStr  时间
     * @return 是否有冲突的时间提醒
     */
    public boolean hasReminder(boolean isRemind, int id, String timeStr) {
        // SQL narrows the rows to the same remind flag and the identical remindTime string, then
        // each row's mask is tested in memory. Example: id 2 tests DAY_INTS[1] = 2 (Monday); a row
        // holding WORK_DAY gives 62 & 2 = 2, so the loop stops on that row and the method returns
        // true. id must be 1 to 7.
        SignRemindNewInfo remindInfo = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = StoreManager.getInstance().getReadableDb();

            String where = "network=? AND category=? AND isremind=? AND remindTime=?";
            cursor = db.query("signremindNewinfos", null, where,
                    new String[]
                            {LoginSession.getUserDomain(), "", isRemind ? "1" : "0", timeStr}, null, null, null);

            while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                remindInfo = SignRemindNewInfo.fromCursor(cursor);
                if (remindInfo.isContainDay(id)) {
                    break;
                }
                // Clears a row that does not contain the day, so that finishing the loop without a
                // match yields false.
                remindInfo = null;
            }
        } catch (Exception e) {
            // Errors are logged rather than rethrown, and the cursor is still closed below.
            Logger.error(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return remindInfo == null ? false : true;
    }

    /**
     * Returns all reminders of the current domain in cursor order; on a read error it returns
     * whatever was collected before the failure, which may be an empty list.
     */
    public List<SignRemindNewInfo> loadAll() {

        List<SignRemindNewInfo> infos = new ArrayList<SignRemindNewInfo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = StoreManager.getInstance().getReadableDb();

            String where = "network=? AND category=?";
            cursor = db.query("signremindNewinfos", null, where,
                    new String[]
                            {LoginSession.getUserDomain(), ""}, null, null, null);

            while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                SignRemindNewInfo info = SignRemindNewInfo.fromCursor(cursor);

                infos.add(info);
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

}
