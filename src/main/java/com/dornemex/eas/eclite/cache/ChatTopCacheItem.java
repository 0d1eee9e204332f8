/*
 * Caches per-group banner rows in the ChatTopCacheItem table, keyed by the pair groupId and
 * dynamicType. Beans enter through bulkInsertDB, which flattens them with getContentValuesList and
 * getContentValues and passes them to bulkInsert for an update-or-insert pass inside one
 * transaction. Readers get the first non-deleted NOTICE or WORKFLOW row for a group through
 * getChatBanner, and queryUpdateTime returns the greatest extendUpdateTime stored for a group.
 * bulkInsert and queryUpdateTime synchronize on the shared DBLock; the two banner readers query
 * without it.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.domain.ChatBannerBean;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ChatTopCacheItem extends Store {

    public static final ChatTopCacheItem DUMY = new ChatTopCacheItem();

    public static final String TABLE_NAME = "ChatTopCacheItem";

    /**
     * Lock shared by bulkInsert and queryUpdateTime in this class; each cache class creates its
     * own lock object, so it does not order work across tables.
     */
    static final Object DBLock = new Object();

    public static void bulkInsert(List<ContentValues> contentValuesList) {
        if (contentValuesList == null)
            return;
        synchronized (DBLock) {
            SQLiteDatabase db = StoreManager.getDb();
            try {
                db.beginTransaction();
                for (ContentValues value : contentValuesList) {
                    // Rows are matched on groupId plus dynamicType, both read back as strings. For
                    // example, a NOTICE row and a WORKFLOW row for one group stay separate, while
                    // a second NOTICE row for that group overwrites the first.
                    String groupId = (String) value.get("groupId");
                    String dynamicType = (String) value.get("dynamicType");
                    String[] whereArgs = {groupId, dynamicType};
                    int res = db.update(TABLE_NAME, value, "groupId = ? and dynamicType = ?", whereArgs);
                    // No row changed means the pair is new, so it is inserted instead.
                    if (res <= 0) {
                        db.insert(TABLE_NAME, null, value);
                    }
                }
                // Reached only after every row goes through. An exception on any row skips this,
                // so endTransaction rolls back the whole batch, and the caller is not told.
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                try {
                    // Runs in finally so the transaction is closed on both the success and the
                    // failure path; a failure here is swallowed.
                    db.endTransaction();
                } catch (Exception e) {
                }
            }
        }

    }

    public static void bulkInsertDB(List<ChatBannerBean> beanList, String updateTime, String groupId) {
        if (beanList == null)
            return;
        // Each row is stamped with the given updateTime and groupId, not with the bean's own
        // groupId.
        List<ContentValues> cv = getContentValuesList(beanList, updateTime, groupId);
        bulkInsert(cv);
    }

    public static ChatBannerBean getAnnouncement(String groupId) {
        Cursor cursor = null;
        ChatBannerBean bannerBean = null;
        try {
            try {
                SQLiteDatabase sqLiteDatabase = StoreManager.getDb();
                // Returns only the first matching row, and the query gives no order among several
                // non-deleted NOTICE rows. The result is null when there is no match or an
                // exception occurs.
                cursor = sqLiteDatabase.rawQuery("select * from ChatTopCacheItem where groupId = ? and deleted = 0 and dynamicType = 'NOTICE'", new String[]{groupId});
                if (cursor != null && cursor.moveToFirst()) {
                    bannerBean = getChatBanner(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return bannerBean;
    }

    private static ChatBannerBean getChatBanner(Cursor cursor) {
        ChatBannerBean bannerBean = new ChatBannerBean();
        // Column indexes are looked up by name, so the cursor must contain every one of these
        // columns; select * provides them.
        bannerBean.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
        bannerBean.setExtendUpdateTime(cursor.getString(cursor.getColumnIndex("extendUpdateTime")));
        bannerBean.setDynamicType(cursor.getString(cursor.getColumnIndex("dynamicType")));
        bannerBean.setPersonId(cursor.getString(cursor.getColumnIndex("personId")));
        bannerBean.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
        // deleted is stored as an integer, and any value other than 1 reads as false.
        bannerBean.setDeleted(cursor.getInt(cursor.getColumnIndex("deleted")) == 1);
        bannerBean.setSourceId(cursor.getString(cursor.getColumnIndex("sourceId")));
        bannerBean.setParams(cursor.getString(cursor.getColumnIndex("params")));
        return bannerBean;
    }

    public static ChatBannerBean getChatBanners(String groupId) {
        Cursor cursor = null;
        ChatBannerBean bannerBean = null;
        try {
            try {
                SQLiteDatabase sqLiteDatabase = StoreManager.getDb();
                // Same lookup as getAnnouncement, but for WORKFLOW rows.
                cursor = sqLiteDatabase.rawQuery("select * from ChatTopCacheItem where groupId = ? and deleted = 0 and dynamicType = 'WORKFLOW'", new String[]{groupId});
                if (cursor != null && cursor.moveToFirst()) {
                    bannerBean = getChatBanner(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return bannerBean;
    }

    public static ContentValues getContentValues(ChatBannerBean bannerBean, String extendUpdateTime, String groupId) {
        // A null bean yields null, and getContentValuesList keeps it as a null element in the
        // list.
        if (bannerBean == null)
            return null;
        ContentValues values = new ContentValues();
        values.put("dynamicType", bannerBean.getDynamicType());
        values.put("groupId", groupId);
        values.put("extendUpdateTime", extendUpdateTime);
        values.put("personId", bannerBean.getPersonId());
        values.put("createTime", bannerBean.getCreateTime());
        values.put("deleted", bannerBean.isDeleted() ? 1 : 0);
        values.put("sourceId", bannerBean.getSourceId());
        values.put("params", bannerBean.getParams());
        return values;
    }

    public static List<ContentValues> getContentValuesList(List<ChatBannerBean> bannerBeanList, String extendUpdateTime, String groupId) {
        // A null list returns null, which bulkInsert accepts as a no-op. Otherwise the output has
        // the same size and order as the input.
        if (bannerBeanList == null)
            return null;
        List<ContentValues> cvList = new ArrayList<>();
        for (int i = 0; i < bannerBeanList.size(); i++) {
            ContentValues contentValues = getContentValues(bannerBeanList.get(i), extendUpdateTime, groupId);
            cvList.add(contentValues);
        }
        return cvList;
    }

    public static String queryUpdateTime(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        String bprUpdateTime = null;
        Cursor cursor = null;
        synchronized (DBLock) {
            try {
                SQLiteDatabase db = StoreManager.getDb();
                // The descending sort on a VARCHAR column puts the greatest text value first. For
                // example, with stored times '150' and '200', the result is '200'.
                String sql = "SELECT extendUpdateTime FROM ChatTopCacheItem WHERE groupId = ? order by extendUpdateTime desc";
                cursor = db.rawQuery(sql, new String[]{groupId});
                cursor.moveToFirst();
                // No rows gives null. Any exception also ends in null, through the return after
                // the finally block.
                if (cursor.getCount() > 0) {
                    bprUpdateTime = cursor.getString(cursor.getColumnIndex("extendUpdateTime"));
                    cursor.moveToNext();
                }
                return bprUpdateTime;
            } catch (Exception e) {
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return null;
        }
    }

    @Override
    public String getCreateSQL() {
        // Nothing in the schema makes (groupId, dynamicType) unique; one row per pair holds only
        // because bulkInsert tries an update before it inserts.
        return "CREATE TABLE " + TABLE_NAME + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT " +
                ", dynamicType VARCHAR " +
                ", groupId VARCHAR " +
                ",extendUpdateTime VARCHAR" +
                ",personId VARCHAR " +
                ",createTime VARCHAR " +
                ",deleted INTEGER NOT NULL  DEFAULT 0 " +
                ",sourceId VARCHAR" +
                ",params VARCHAR" +
                ")";
    }


}
