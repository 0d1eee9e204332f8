/*
 * Keeps the list of force-pinned public accounts in the ForceTopPubCache table and mirrors it onto
 * message rows by setting or clearing their stickFlag column for each account's group. replaceAll
 * swaps the whole list and posts a GroupRefreshEvent, while queryAll returns unexpired rows and
 * removes expired ones, unpinning their groups as it goes. Both reach the shared database through
 * StoreManager and route each write through NBSSQLiteInstrumentation only when the database object
 * is a platform SQLiteDatabase.
 */
package com.galvonex.im.forceTopPub;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTParticipantDataHelper;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.im.group.event.GroupRefreshEvent;

import app.environment.EnvironmentHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存当前强制置顶的公众号
 */
public class ForceTopPubCache2 {

    private static ForceTopPubCache2 instance;


    private ForceTopPubCache2() {
    }

    /**
     * The column names here must match those read back in fromCursor.
     */
    private ContentValues toContentValues(ForceTopPubItem forceTopPubItem) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pubId", forceTopPubItem.pubId);
        contentValues.put("expireTime", forceTopPubItem.expireTime);
        contentValues.put("groupId", forceTopPubItem.groupId);
        return contentValues;
    }

    /**
     * Treats the account id as a person id in the participant data and takes the first group it
     * belongs to. Returns null for an empty id or no match; with groups [a, b] it returns a.
     */
    private String findGroupIdByPubId(String pubId) {
        if (TextUtils.isEmpty(pubId)) {
            return null;
        }
        List<String> pubIdList = new ArrayList<>();
        pubIdList.add(pubId);
        List<String> groupIds = XTParticipantDataHelper.queryGroupIdsByPersonIds(pubIdList);
        String groupId = null;
        if (groupIds != null && groupIds.size() > 0) {
            groupId = groupIds.get(0);
        }
        return groupId;
    }

    /**
     * Created lazily on first call. The second null check, inside the class lock, stops two
     * threads that both saw null from building two instances.
     */
    public static ForceTopPubCache2 getInstance() {
        if (null == instance) {
            synchronized (ForceTopPubCache2.class) {
                if (null == instance) {
                    instance = new ForceTopPubCache2();
                }
            }
        }
        return instance;
    }

    private static ForceTopPubItem fromCursor(Cursor c) {
        ForceTopPubItem ret = new ForceTopPubItem();
        ret.pubId = c.getString(c.getColumnIndex("pubId"));
        ret.expireTime = c.getString(c.getColumnIndex("expireTime"));
        ret.groupId = c.getString(c.getColumnIndex("groupId"));
        return ret;
    }

    /**
     * A null list leaves the cache and the flags untouched, while an empty list clears both. The
     * steps run without a transaction, so an exception is only printed; it stops the loop, keeps
     * the changes already made and skips the refresh event.
     */
    public void replaceAll(List<ForceTopPubItem> items) {
        if (null == items) {
            return;
        }
        SQLiteDatabase db = StoreManager.getDatabase();
        try {
            final XTMessageDataHelper xtMessageDataHelper = new XTMessageDataHelper(MelvenixApplication.getAppContext(), 0, null);
            final ContentValues unstickValues = new ContentValues();
            unstickValues.put("stickFlag", 0);
            // First unpins every message row still carrying flag 9 from the previous list, because
            // the table is wiped next and those rows would otherwise stay pinned.
            xtMessageDataHelper.updateAll(unstickValues, "stickFlag = ?",
                    new String[]{String.valueOf(9)});
            // The (Object) cast lets the check against the platform class compile, since the wcdb
            // type is not its subclass.
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db, "ForceTopPubCache", null, null);
            } else {
                db.delete("ForceTopPubCache", null, null);
            }
            for (ForceTopPubItem forceTopPubItem : items) {
                if (null == forceTopPubItem) {
                    continue;
                }
                // Fills a missing group id in the caller's own item object, so the lookup result
                // is also stored in the inserted row.
                if (TextUtils.isEmpty(forceTopPubItem.groupId)) {
                    forceTopPubItem.groupId = findGroupIdByPubId(forceTopPubItem.pubId);
                }
                if (!TextUtils.isEmpty(forceTopPubItem.groupId)) {
                    ContentValues messageContentValues = new ContentValues();
                    messageContentValues.put("stickFlag", 9);
                    xtMessageDataHelper.updateAll(messageContentValues, "groupId = ?",
                            new String[]{forceTopPubItem.groupId});
                }
                // Items are inserted even when no group was found. They are then stored without a
                // group id and mark no messages.
                ContentValues contentValues = toContentValues(forceTopPubItem);
                if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                    NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db, "ForceTopPubCache", null, contentValues);
                } else {
                    db.insert("ForceTopPubCache", null, contentValues);
                }
            }
            BusProvider.getBus().post(new GroupRefreshEvent());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null, not an empty list, when the table has no rows, so callers must check for null.
     * Rows whose expireTime is set and already passed are deleted and their group unpinned instead
     * of returned: expireTime "1000" is dropped at current time 1001 but kept at 1000. A
     * non-numeric expireTime makes Long.parseLong throw out of this method, and the cursor is
     * still closed in finally.
     */
    public List<ForceTopPubItem> queryAll() {
        List<ForceTopPubItem> out = null;
        SQLiteDatabase db = StoreManager.getDatabase();
        Cursor c = null;
        try {
            c = db.query("ForceTopPubCache", null, null, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                int count = c.getCount();
                out = new ArrayList<>(count);
                for (int i = 0; i < count; ++i) {
                    ForceTopPubItem fetchServiceItem = fromCursor(c);
                    if (!TextUtils.isEmpty(fetchServiceItem.expireTime) && EnvironmentHolder.getInstance().getCurrentTime() > Long.parseLong(fetchServiceItem.expireTime)) {
                        String whereClause = "pubId = ? ";
                        String[] whereArgs = {fetchServiceItem.pubId};
                        if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                            NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db, "ForceTopPubCache", whereClause, whereArgs);
                        } else {
                            db.delete("ForceTopPubCache", whereClause, whereArgs);
                        }
                        // Looks up a missing group id so that the stick flag of that group can
                        // still be cleared below.
                        if (TextUtils.isEmpty(fetchServiceItem.groupId)) {
                            fetchServiceItem.groupId = findGroupIdByPubId(fetchServiceItem.pubId);
                            ContentValues contentValues = toContentValues(fetchServiceItem);
                            String whereClause2 = "pubId = ? ";
                            String[] whereArgs2 = {fetchServiceItem.pubId};
                            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                                NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db, "ForceTopPubCache", contentValues, whereClause2, whereArgs2);
                            } else {
                                db.update("ForceTopPubCache", contentValues, whereClause2, whereArgs2);
                            }
                        }
                        if (!TextUtils.isEmpty(fetchServiceItem.groupId)) {
                            // Clears stickFlag on every message row of the group, whatever value
                            // it had.
                            final XTMessageDataHelper xtMessageDataHelper = new XTMessageDataHelper(MelvenixApplication.getAppContext(), 0, null);
                            final ContentValues unstickValues = new ContentValues();
                            unstickValues.put("stickFlag", 0);
                            xtMessageDataHelper.updateAll(unstickValues, "groupId = ?",
                                    new String[]{fetchServiceItem.groupId});
                        }
                    } else {
                        out.add(fetchServiceItem);
                    }
                    c.moveToNext();
                }
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return out;
    }


}
