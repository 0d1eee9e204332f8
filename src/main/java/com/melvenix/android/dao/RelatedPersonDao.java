/*
 * Keeps a local table of person ids, each with a state and a priority, and moves rows between
 * states. When the table is empty, initIfEmpty seeds it with the participants of the loaded groups
 * plus the current user. queryPendingPersons returns the rows in state 1, and the two update
 * methods rewrite state and priority for given ids. resetState sends rows in state 2 back to state
 * 1. Every method uses StoreManager's database, and the batch writes run inside a single
 * transaction.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.RelatedPersonCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RelatedPerson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@NBSInstrumented
public class RelatedPersonDao {
    private String tableName = RelatedPersonCacheItem.DUMY.getStoreName();
    private static volatile RelatedPersonDao instance;

    private RelatedPersonDao() {}

    /**
     * Double-checked locking relies on the volatile field, so a thread that skips the lock still
     * sees a fully constructed instance.
     */
    public static RelatedPersonDao getInstance() {
        if (instance == null) {
            synchronized (RelatedPersonDao.class) {
                if (instance == null) {
                    instance = new RelatedPersonDao();
                }
            }
        }
        return instance;
    }

    /**
     * 按群组插入
     */
    private void insertByGroup(Group mGroup, int state, int priority) {
        String msg = "insertByGroup ----> " +
                "group: " + (mGroup == null ? "NULL" : mGroup.groupName) + ", " +
                "state: " + state + ", priority: " + priority + ", " +
                "participantIds: " + (mGroup == null || mGroup.paticipantIds == null ? "NULL" : Arrays.toString(mGroup.paticipantIds.toArray()));
        // A null group, a null participant list or an empty list inserts nothing.
        if (mGroup == null || mGroup.paticipantIds == null || mGroup.paticipantIds.size() <= 0)
            return;
        SQLiteDatabase db = StoreManager.getDatabase();
        for (int i = 0; i < mGroup.paticipantIds.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("personId", mGroup.paticipantIds.get(i));
            cv.put("state", state);
            cv.put("priority", priority);
            // CONFLICT_IGNORE skips a row that would break a table constraint, instead of
            // replacing the stored row or aborting the loop.
            db.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * 按同事ID插入
     */
    private void insertByPersonId(String personId, int state, int priority) {
        // A null or empty id inserts nothing.
        if (TextUtils.isEmpty(personId)) return;
        String msg = "insertByPersonId ----> " +
                "personId: " + personId + ", " +
                "state: " + state + ", priority: " + priority;
        SQLiteDatabase db = StoreManager.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("personId", personId);
        cv.put("state", state);
        cv.put("priority", priority);
        db.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * 更新状态
     */
    private void updateState(int oldState, int newState) {
        SQLiteDatabase db = StoreManager.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("state", newState);
        // Every row whose state equals oldState is changed, not just one; oldState is bound as
        // text, so 2 becomes "2".
        db.update(tableName, cv, "state = ?", new String[]{oldState + ""});
    }

    /**
     * 表初始化，若表为空
     */
    public synchronized boolean initIfEmpty(int state, int priority) {
        // Synchronized so that two calls on the instance cannot both see a count of 0 and seed
        // twice. With a count of 0 the groups and the current user are inserted and true is
        // returned; with a count of 5 nothing is written and false is returned. The current user's
        // row is written outside the group transaction.
        long count = DatabaseUtils.queryNumEntries(StoreManager.getDatabase(), tableName);
        boolean isEmpty = count <= 0;
        if (isEmpty) {
            insertGroups(XTMessageDataHelper.loadAllGroups(), state, priority);
            insertByPersonId(Me.get().id, state, priority);
        }
        return isEmpty;
    }

    /**
     * 插入群组
     */
    public void insertGroups(List<Group> lst, int state, int priority) {
        // A null or empty list returns before any transaction starts. If any insert throws, the
        // exception is printed and setTransactionSuccessful is skipped, so endTransaction rolls
        // back the whole batch; errors from endTransaction itself are ignored.
        if (lst == null || lst.size() <= 0) return;
        SQLiteDatabase db = StoreManager.getDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < lst.size(); i++) {
                insertByGroup(lst.get(i), state, priority);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }

    }

    /**
     * 查询待同步的同事
     */
    public List<RelatedPerson> queryPendingPersons() {
        List<RelatedPerson> lst = new ArrayList<>();
        // Selects every column of the rows whose state is 1.
        Cursor cursor = StoreManager.getDatabase().query(tableName, null, " state = ? ", new String[]{String.valueOf(1)}, null, null, null);
        // The cursor is closed once all rows are read.
        try {
            while (cursor.moveToNext()) {
                RelatedPerson person = new RelatedPerson();
                person._id = cursor.getLong(cursor.getColumnIndex("_id"));
                person.personId = cursor.getString(cursor.getColumnIndex("personId"));
                person.state = cursor.getInt(cursor.getColumnIndex("state"));
                person.priority = cursor.getInt(cursor.getColumnIndex("priority"));
                lst.add(person);
            }
        } finally {
            // Sits in finally, so the cursor is released even when a column read throws.
            cursor.close();
        }
        return lst;
    }


    /**
     * 按同事id更新
     */
    public void updateByPersonIds(List<String> personIdLst, int state, int priority) {
        // Null and empty ids are skipped. personId is written back with the same value it is
        // matched on, so only state and priority change, and an id with no row changes nothing
        // because update never inserts. Unlike insertGroups, an exception is not caught here: the
        // batch is rolled back and the exception propagates.
        if (personIdLst == null || personIdLst.size() <= 0) return;
        SQLiteDatabase db = StoreManager.getDatabase();
        // 开启一个事务
        db.beginTransaction();
        try {
            for (int i = 0; i < personIdLst.size(); i++) {
                String personId = personIdLst.get(i);
                if (TextUtils.isEmpty(personId)) continue;
                ContentValues cv = new ContentValues();
                cv.put("personId", personId);
                cv.put("state", state);
                cv.put("priority", priority);
                db.update(tableName, cv, "personId = ?", new String[]{personId});
            }
            db.setTransactionSuccessful();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }
    }


    /**
     * 按同事id更新
     */
    public void updateByPersonIdArray(JSONArray array, int state, int priority) {
        // Works like updateByPersonIds but reads the ids from a JSON array. An element that
        // getString cannot read is printed, leaves personId null and is skipped, so one bad entry
        // does not stop the rest.
        if (array == null || array.length() <= 0) return;
        SQLiteDatabase db = StoreManager.getDatabase();
        // 开启一个事务
        db.beginTransaction();
        try {
            for (int i = 0; i < array.length(); i++) {
                String personId = null;
                try {
                    personId = array.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(personId)) continue;
                ContentValues cv = new ContentValues();
                cv.put("personId", personId);
                cv.put("state", state);
                cv.put("priority", priority);
                db.update(tableName, cv, "personId = ?", new String[]{personId});
            }
            db.setTransactionSuccessful();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }
    }


    /**
     * 重置状态
     */
    public void resetState() {
        // Every row in state 2 goes back to state 1, which queryPendingPersons then returns again.
        updateState(2, 1);
    }

}
