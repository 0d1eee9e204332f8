package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.melvenix.android.dao.XTMsgCacheDataHelper;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * 已发消息的未读人数表 MsgUnreadCacheItem（msgId, groupId, unreadCount）
 */
public class MsgUnreadCacheItem extends Store {

    private static final long serialVersionUID = 1L;

    public static final MsgUnreadCacheItem DUMY = new MsgUnreadCacheItem();

    @Override
    public String getCreateSQL() {
        return XTMsgCacheDataHelper.MsgUnreadCacheTable.table.getCreateSql();
    }

    public static void insertOrUpdate(String groupId, String msgId, int unreadCount) {
        if (msgId == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("msgId", msgId);
        cv.put("groupId", groupId);
        cv.put("unreadCount", unreadCount);
        SQLiteDatabase db = StoreManager.getDatabase();
        if (db.update("MsgUnreadCacheItem", cv, "msgId=?", new String[]{msgId}) <= 0) {
            db.insert("MsgUnreadCacheItem", null, cv);
        }
    }

    /**
     * 发送成功后记下该消息的未读人数
     */
    public static void handleNewMsgUnreadData(String groupId, String msgId, int unreadCount) {
        insertOrUpdate(groupId, msgId, unreadCount);
    }

    /**
     * 群组中各条消息的未读人数：msgId -> unreadCount
     */
    public static Map<String, Integer> queryMsgUnreadByGroupId(String groupId) {
        Map<String, Integer> result = new HashMap<String, Integer>();
        Cursor cursor = null;
        try {
            cursor = StoreManager.getDatabase().query("MsgUnreadCacheItem", new String[]{"msgId", "unreadCount"},
                    "groupId=?", new String[]{groupId}, null, null, null);
            while (cursor.moveToNext()) {
                result.put(cursor.getString(0), cursor.getInt(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
