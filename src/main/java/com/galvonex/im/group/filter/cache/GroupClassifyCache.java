/*
 * Keeps group classify records in the ClassifyTypeCache table of the store database and keeps the
 * classifyId column of the group table, named by GroupCacheItem.DUMY.getStoreName(), in step with
 * them. Every method gets its handle from StoreManager.getDatabase(), except upsert and
 * queryByClassifyId, which take the caller's handle so they can join a transaction the caller
 * already opened, as changeGroupClassify does. Each write calls NBSSQLiteInstrumentation when the
 * handle is an android.database.sqlite.SQLiteDatabase and the handle's own method otherwise. Rows
 * map to and from GroupClassifyEntity through toContentValues and fromCursor, with recommend
 * stored as 1 or 0.
 */
package com.galvonex.im.group.filter.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.domain.GroupClassifyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance from getInstance; it holds no other state, so all classify data lives in the
 * database.
 */
@NBSInstrumented
public class GroupClassifyCache {
    private static GroupClassifyCache sInstance;

    /**
     * Private so getInstance is the only way to get an instance.
     */
    private GroupClassifyCache() {
    }

    /**
     * Builds the columns used by every insert and update of a classify row; groupId is not
     * written, and id goes into classifyId, the key that update, delete and lookup match on.
     */
    private ContentValues toContentValues(GroupClassifyEntity groupClassifyEntity) {
        ContentValues cv = new ContentValues();
        cv.put("classifyId", groupClassifyEntity.id);
        cv.put("classifyName", groupClassifyEntity.name);
        cv.put("classifyCount", groupClassifyEntity.count);
        cv.put("classifyOrder", groupClassifyEntity.order);
        cv.put("recommend", groupClassifyEntity.recommend ? 1 : 0);

        return cv;
    }

    /**
     * Reads the row at the cursor's current position by column name, so the cursor must include
     * all five columns; any recommend value other than 1 reads back as false.
     */
    private static GroupClassifyEntity fromCursor(Cursor cursor) {
        GroupClassifyEntity entity = new GroupClassifyEntity();

        entity.id = cursor.getString(cursor.getColumnIndex("classifyId"));
        entity.name = cursor.getString(cursor.getColumnIndex("classifyName"));
        entity.count = cursor.getInt(cursor.getColumnIndex("classifyCount"));
        entity.order = cursor.getInt(cursor.getColumnIndex("classifyOrder"));
        entity.recommend = cursor.getInt(cursor.getColumnIndex("recommend")) == 1;

        return entity;
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static GroupClassifyCache getInstance() {
        if (sInstance == null) {
            synchronized (GroupClassifyCache.class) {
                if (sInstance == null) {
                    sInstance = new GroupClassifyCache();
                }
            }
        }

        return sInstance;
    }
    /**
     * 用给定的分组替换全部分组缓存
     */
    public void replaceAll(List<GroupClassifyEntity> entityList){
        // A null or empty list returns before the delete, so the existing cache is kept rather
        // than emptied.
        if (entityList==null||entityList.size()==0)
            return;
        SQLiteDatabase db = StoreManager.getDatabase();

        // The delete and all inserts share one transaction: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, leaving the old rows
        // in place.
        db.beginTransaction();
        try {
            // 数据库对象为 android SQLiteDatabase 时走 NBS 插桩方法
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                // A null where clause deletes every row in the table.
                db.delete("ClassifyTypeCache", null, null);
            } else {
                NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db,
                        "ClassifyTypeCache", null, null);
            }
            // Rows are inserted in list order, but readers sort by the classifyOrder column, not
            // by insertion order.
            for (int i=0; i< entityList.size();i++)
            {
                GroupClassifyEntity entity=entityList.get(i);
                ContentValues cv = toContentValues(entity);
                if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                    db.insert("ClassifyTypeCache", null, cv);
                } else {
                    NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db,
                            "ClassifyTypeCache", null, cv);
                }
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
     * Deletes the classify row and unlinks every group that pointed at it in one transaction, so
     * if either step throws, both are rolled back.
     */
    public void removeClassify(String classifyId) {
        SQLiteDatabase db = StoreManager.getDatabase();
        db.beginTransaction();
        try {
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.delete("ClassifyTypeCache", "classifyId = ?", new String[]{classifyId});
            } else {
                NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db,
                        "ClassifyTypeCache", "classifyId = ?", new String[]{classifyId});
            }

            //remove classifyId from group.
            ContentValues cv = new ContentValues();
            // An empty string marks a group as unclassified; getClassifyByGroupId treats an empty
            // classifyId as no classify.
            cv.put("classifyId", "");
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.update(GroupCacheItem.DUMY.getStoreName(), cv, "classifyId = ?", new String[]{classifyId});
            } else {
                NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,
                        GroupCacheItem.DUMY.getStoreName(), cv, "classifyId = ?", new String[]{classifyId});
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
     * Update-then-insert keyed on entity.id: if no row matched, updateCnt is 0 and the row is
     * inserted. Example: an existing classify whose count goes from 3 to 4 matches one row, so no
     * insert happens. It opens no transaction of its own.
     */
    public void upsert(SQLiteDatabase db, GroupClassifyEntity entity) {
        ContentValues cv = toContentValues(entity);
        // Computed once and reused for both the update and the possible insert.
        boolean instrumented = (Object) db instanceof android.database.sqlite.SQLiteDatabase;
        int updateCnt = !instrumented
                ? db.update("ClassifyTypeCache", cv, "classifyId=?", new String[]{entity.id})
                : NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,
                "ClassifyTypeCache", cv, "classifyId=?", new String[]{entity.id});
        if (0 == updateCnt) {
            if (!instrumented) {
                db.insert("ClassifyTypeCache", null, cv);
            } else {
                NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db,
                        "ClassifyTypeCache", null, cv);
            }
        }
    }

    /**
     * 添加或更新一个分组
     */
    public void saveClassify(GroupClassifyEntity entity) {
        // A null entity is ignored.
        if (entity == null)
            return;

        // Same update-then-insert as upsert but on the store database and outside any transaction,
        // so the update and the insert run as separate statements.
        SQLiteDatabase db = StoreManager.getDatabase();
        ContentValues cv = toContentValues(entity);
        boolean instrumented = (Object) db instanceof android.database.sqlite.SQLiteDatabase;
        int updateCnt = !instrumented
                ? db.update("ClassifyTypeCache", cv, "classifyId=?", new String[]{entity.id})
                : NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,
                "ClassifyTypeCache", cv, "classifyId=?", new String[]{entity.id});
        if (0 == updateCnt) {
            if (!instrumented) {
                db.insert("ClassifyTypeCache", null, cv);
            } else {
                NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db,
                        "ClassifyTypeCache", null, cv);
            }
        }
    }

    /**
     * Returns rows sorted ascending by classifyOrder; returns null, not an empty list, when the
     * table is empty or the query throws.
     */
    public List<GroupClassifyEntity> getAll() {
        SQLiteDatabase db = StoreManager.getDatabase();
        Cursor query = null;

        try {
             query = db.query("ClassifyTypeCache", null,null,null,null,null,"classifyOrder");
            if (query != null && query.moveToFirst()) {
                // The loop runs getCount times, reading the current row and then advancing with
                // moveToNext.
                int length = query.getCount();
                ArrayList<GroupClassifyEntity> list = new ArrayList<GroupClassifyEntity>(length);
                for (int index = 0; index < length; ++index) {
                    GroupClassifyEntity categorty = GroupClassifyCache.fromCursor(query);
                    list.add(categorty);
                    query.moveToNext();
                }

                return list;
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early returns, so the cursor is always closed
            // here.
            if (query != null && !query.isClosed()) {
                query.close();
            }
        }
        return null;
    }

    /**
     * Two-step lookup: reads the classifyId of the group row whose groupId matches, then loads
     * that classify through queryByClassifyId on the same handle. An empty group id returns null.
     */
    public GroupClassifyEntity getClassifyByGroupId(String group_eid) {
        if (TextUtils.isEmpty(group_eid)) {
            return null;
        }
        SQLiteDatabase db = StoreManager.getDatabase();
        Cursor cursor = null;
        try {
            // Both reads run inside this transaction; on the early null return it ends without
            // being marked successful, and only reads have run by then.
            db.beginTransaction();

            cursor = db.query(GroupCacheItem.DUMY.getStoreName(), new String[]{"classifyId"}
                    , "groupId = ? ", new String[]{group_eid}, null, null, null);
            String classifyId = null;
            // Only the first matching group row is used.
            if (cursor != null && cursor.moveToFirst()) {
                classifyId = cursor.getString(cursor.getColumnIndex("classifyId"));
            }

            // A missing group row, or one unclassified by removeClassify or setGroupsClassify,
            // yields null here.
            if (TextUtils.isEmpty(classifyId) )
            {
                return null;
            }

            GroupClassifyEntity entity = queryByClassifyId(db, classifyId);

            db.setTransactionSuccessful();

            return entity;

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            try {
                db.endTransaction();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Uses the caller's handle so it can read inside a transaction opened elsewhere. Returns the
     * first matching row, or null for an empty id, no match, or an exception.
     */
    public GroupClassifyEntity queryByClassifyId(SQLiteDatabase db, String classifyId) {
        if (TextUtils.isEmpty(classifyId) )
        {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = db.query("ClassifyTypeCache", null
                    , "classifyId = ?", new String[]{classifyId}, null, null, null);
            if (cursor!=null && cursor.moveToFirst())
                return fromCursor(cursor);
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

        return null;
    }

    /**
     * Same lookup as queryByClassifyId but on the store database; an exception leaves entity null,
     * so the result is null.
     */
    public GroupClassifyEntity getClassifyById(String id) {
        if (TextUtils.isEmpty(id) )
        {
            return null;
        }
        SQLiteDatabase db = StoreManager.getDatabase();
        GroupClassifyEntity entity = null;
        Cursor cursor = null;

        try {
            cursor = db.query("ClassifyTypeCache", null
                    , "classifyId = ?", new String[]{id}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                entity = GroupClassifyCache.fromCursor(cursor);
            }
        } catch (Exception e) {
            entity = null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return entity;
    }

    // 统计某一个分组里面的群数量
    public int countByClassifyId(String classifyId) {
        // An empty id returns 0 without querying.
        if (TextUtils.isEmpty(classifyId))
            return 0;

        // The table name is appended because SQL cannot bind identifiers; the id itself is bound
        // through the ? placeholder.
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ");
        sql.append(GroupCacheItem.DUMY.getStoreName());
        sql.append(" WHERE ").append("classifyId = ?");

        int count = 0;
        SQLiteDatabase db = StoreManager.getDatabase();
        Cursor cursor = null;

        try {
            // There is no catch here, so query exceptions reach the caller, unlike in getAll.
            cursor = db.rawQuery(sql.toString(), new String[]{classifyId});
            if (cursor != null && cursor.moveToFirst()) {
                // COUNT(*) yields a single row whose only column holds the count.
                count = cursor.getInt(0);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 获取非推荐的分组数据
     */
    public List<GroupClassifyEntity> getNotRecommended(){
        SQLiteDatabase db = StoreManager.getDatabase();
        Cursor query = null;
        String selection = "recommend = ? ";
        // toContentValues stores recommend as 1 or 0, so binding 0 selects the non-recommended
        // classifies.
        String[] selectionArgs = new String[] {"0"};
        try {
            query = db.query("ClassifyTypeCache", null,selection,selectionArgs,null,null,"classifyOrder");
            // No rows, or an exception, gives null rather than an empty list.
            if (query != null && query.moveToFirst()) {
                int length = query.getCount();
                ArrayList<GroupClassifyEntity> list = new ArrayList<GroupClassifyEntity>(length);
                for (int index = 0; index < length; ++index) {
                    GroupClassifyEntity categorty = GroupClassifyCache.fromCursor(query);
                    list.add(categorty);
                    query.moveToNext();
                }

                return list;
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (query != null && !query.isClosed()) {
                query.close();
            }
        }
        return null;

    }

    /**
     * Replaces the membership of one classify: every group currently in it is unlinked, then each
     * listed group is linked. Listed groups that were in it are relinked, and unlisted ones end up
     * unclassified. The count column of the classify row is not touched.
     */
    public void setGroupsClassify(List<GroupClassifyEntity> entities, String classifyId) {
        if (TextUtils.isEmpty(classifyId) )
        {
            return ;
        }
        SQLiteDatabase db = StoreManager.getDatabase();
        try {
            db.beginTransaction();
            //清空分组下面的成员
            ContentValues clearValues = new ContentValues();
            clearValues.put("classifyId", "");
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                // Clearing must come first; setting the listed groups before this would let the
                // clear wipe them again.
                db.update(GroupCacheItem.DUMY.getStoreName(), clearValues, "classifyId = ?", new String[]{classifyId});
            } else {
                NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,
                        GroupCacheItem.DUMY.getStoreName(), clearValues, "classifyId = ?", new String[]{classifyId});
            }


            for (GroupClassifyEntity entity : entities) {
                // Only groupId is read from each entity; entries without one are skipped.
                if (TextUtils.isEmpty(entity.groupId))
                {
                    continue;
                }

                //设置新的分组分组下面的成员
                ContentValues cv = new ContentValues();
                cv.put("classifyId", classifyId);
                if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                    db.update(GroupCacheItem.DUMY.getStoreName(), cv, "groupId = ?", new String[]{entity.groupId});
                } else {
                    NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,
                            GroupCacheItem.DUMY.getStoreName(), cv, "groupId = ?", new String[]{entity.groupId});
                }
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
     * Moves one group to destClassifyId and adjusts the counts of both classifies in one
     * transaction, so an exception in any step rolls back all of them.
     */
    public void changeGroupClassify(String groupId, String sourceClassifyId, String destClassifyId) {
        if (TextUtils.isEmpty(groupId) )
        {
            return ;
        }

        GroupClassifyEntity entity = new GroupClassifyEntity();
        entity.groupId = groupId;
        entity.id = destClassifyId;

        SQLiteDatabase db = StoreManager.getDatabase();
        try {
            db.beginTransaction();

           //设置新的分组分组下面的成员
            ContentValues cv = new ContentValues();
            // An empty or null destClassifyId is written as is, leaving the group unclassified;
            // the destination count step below is then skipped.
            cv.put("classifyId", destClassifyId);
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.update(GroupCacheItem.DUMY.getStoreName(), cv, "groupId = ?", new String[]{groupId});
            } else {
                NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,
                        GroupCacheItem.DUMY.getStoreName(), cv, "groupId = ?", new String[]{groupId});
            }

            if (!TextUtils.isEmpty(destClassifyId)) {
                // Passing db makes the read and the upsert run inside this method's transaction.
                // Example: a destination count of 4 becomes 5.
                GroupClassifyEntity dstEntity = GroupClassifyCache.getInstance().queryByClassifyId(db, destClassifyId);
                if (null != dstEntity) {
                    dstEntity.count++;
                    GroupClassifyCache.getInstance().upsert(db, dstEntity);
                }
            }

            if (!TextUtils.isEmpty(sourceClassifyId)) {
                GroupClassifyEntity sourceEntity = GroupClassifyCache.getInstance().queryByClassifyId(db, sourceClassifyId);
                if (null != sourceEntity) {
                    // The count is decremented before the check: a source count of 2 becomes 1,
                    // while a count of 0 becomes -1 and is clamped back to 0.
                    if ((--sourceEntity.count) < 0) {
                        sourceEntity.count = 0;
                    }
                    GroupClassifyCache.getInstance().upsert(db, sourceEntity);
                }
            }

            // Reached only after the group update and both count upserts succeed; an exception
            // skips it, and endTransaction rolls back all three.
            db.setTransactionSuccessful();


        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }
     }
}
