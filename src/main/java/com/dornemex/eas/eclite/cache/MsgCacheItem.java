package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.event.RecMessageEvent;
import com.melvenix.android.event.TitleEvent;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.mapper.ChatMsgHelper;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.im.chat.entity.EventMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.logsdk.SyncLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import e.k.a.task.TaskManager;

/**
 * 消息cacheItem
 */
@NBSInstrumented
public class MsgCacheItem extends Store {
    private static final long serialVersionUID = 1L;

    /**
     * This shared instance is used only to obtain the table name for the update calls below.
     */
    public static final MsgCacheItem DUMY = new MsgCacheItem();

    /**
     * Stays null, so every query using it selects all columns.
     */
    private static String[] selectors = null;


    public static void cacheAfterSend(String groupid, RecMessageItem item, boolean syncFlag) {
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = DatabaseManager.getDatabase(groupid, true);
            // Inserts only when no row with this msgId and syncFlag 1 exists. A synced row is
            // never overwritten by the local copy sent afterwards. A row with syncFlag 0 is still
            // updated.
            cursor = readableDatabase.query("MsgCacheItem", null, "msgId=? and syncFlag=?", new String[]{item.msgId, "1"}, null, null, null);
            if (cursor.getCount() == 0) {
                insertOrUpdate(groupid, item, syncFlag);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
    public static void cancelAllSending(){
        try {
            // Both the store database and the helper database are updated, so no row is left in
            // status 3 in either. Exceptions are swallowed so that a failure here does not
            // propagate to the caller.
            StoreManager.getDatabase().execSQL("UPDATE MsgCacheItem SET status=5 WHERE status = 3", new Object[]{});
            DatabaseManager.getHelper().getWritableDatabase().execSQL("UPDATE MsgCacheItem SET status=5 WHERE status = 3");
        }catch (Exception e){
        }
    }

    public static void clearMessage() {
        StoreManager.getDatabase().execSQL("DELETE FROM MsgCacheItem");
    }


    @Deprecated
    private static RecMessageItem cursor2Msg(Cursor cursor) {
        RecMessageItem msgItem = new RecMessageItem();
        msgItem.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        msgItem.msgId = cursor.getString(cursor.getColumnIndex("msgId"));
        msgItem.fromUserId = cursor.getString(cursor.getColumnIndex("fromUserId"));
        msgItem.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        msgItem.sendTime = cursor.getString(cursor.getColumnIndex("sendTime"));
        if (msgItem.sendTime == null)
            msgItem.sendTime = "";
        msgItem.content = cursor.getString(cursor.getColumnIndex("content"));
        msgItem.msgLen = cursor.getInt(cursor.getColumnIndex("msgLen"));
        msgItem.msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
        msgItem.status = cursor.getInt(cursor.getColumnIndex("status"));
        msgItem.direction = cursor.getInt(cursor.getColumnIndex("direction"));
        msgItem.isGif = cursor.getInt(cursor.getColumnIndex("isGif"));
        msgItem.paramJson = cursor.getString(cursor.getColumnIndex("paramJson"));
        msgItem.param = MessageAttach.parseMessageAttach(msgItem.paramJson, msgItem);
        msgItem.bgType = cursor.getString(cursor.getColumnIndex("bgType"));
        msgItem.notifyDesc = cursor.getString(cursor.getColumnIndex("notifyDesc"));
        msgItem.notifyType = cursor.getInt(cursor.getColumnIndex("notifyType"));
        msgItem.notifyStatus = cursor.getInt(cursor.getColumnIndex("notifyStatus"));
        msgItem.important = (cursor.getInt(cursor.getColumnIndex("important")) == 1);
        msgItem.unReadUserCount = cursor.getInt(cursor.getColumnIndex("unReadUserCount"));
        msgItem.sourceMsgId = cursor.getString(cursor.getColumnIndex("sourceMsgId"));
        msgItem.fromClientId = cursor.getString(cursor.getColumnIndex("fromClientId"));
        msgItem.syncFlag = cursor.getInt(cursor.getColumnIndex("syncFlag"));

        return msgItem;
    }

    /**
     * The row is passed through ChatMsgHelper.transMsg before it is returned. Unlike cursor2Msg,
     * this also reads filePath, the translation columns and expressionTextStatus, but not bgType.
     */
    private static RecMessageItem cursorToMsg(Cursor cursor) {
        RecMessageItem msgItem = new RecMessageItem();
        msgItem.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        msgItem.msgId = cursor.getString(cursor.getColumnIndex("msgId"));
        msgItem.fromUserId = cursor.getString(cursor.getColumnIndex("fromUserId"));
        msgItem.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        msgItem.sendTime = cursor.getString(cursor.getColumnIndex("sendTime"));
        if (msgItem.sendTime == null)
            msgItem.sendTime = "";
        msgItem.content = cursor.getString(cursor.getColumnIndex("content"));
        msgItem.msgLen = cursor.getInt(cursor.getColumnIndex("msgLen"));
        msgItem.msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
        msgItem.status = cursor.getInt(cursor.getColumnIndex("status"));
        msgItem.direction = cursor.getInt(cursor.getColumnIndex("direction"));
        msgItem.isGif = cursor.getInt(cursor.getColumnIndex("isGif"));
        msgItem.paramJson = cursor.getString(cursor.getColumnIndex("paramJson"));
        msgItem.param = MessageAttach.parseMessageAttach(msgItem.paramJson, msgItem);
        msgItem.notifyDesc = cursor.getString(cursor.getColumnIndex("notifyDesc"));
        msgItem.notifyType = cursor.getInt(cursor.getColumnIndex("notifyType"));
        msgItem.notifyStatus = cursor.getInt(cursor.getColumnIndex("notifyStatus"));
        msgItem.important = (cursor.getInt(cursor.getColumnIndex("important")) == 1);
        msgItem.unReadUserCount = cursor.getInt(cursor.getColumnIndex("unReadUserCount"));
        msgItem.sourceMsgId = cursor.getString(cursor.getColumnIndex("sourceMsgId"));
        msgItem.fromClientId = cursor.getString(cursor.getColumnIndex("fromClientId"));
        msgItem.syncFlag = cursor.getInt(cursor.getColumnIndex("syncFlag"));
        msgItem.localPath = cursor.getString(cursor.getColumnIndex("filePath"));
        msgItem.translationState = cursor.getInt(cursor.getColumnIndex("translationState"));
        msgItem.translation = cursor.getString(cursor.getColumnIndex("translation"));
        msgItem.translationExtra = cursor.getString(cursor.getColumnIndex("translationExtra"));
        msgItem.expressionTextStatus = cursor.getInt(cursor.getColumnIndex("expressionTextStatus"));
        // the message entities leave param out; the chat's adapter shows the attachments from it
        RecMessageItem item = ChatMsgHelper.transMsg(msgItem);
        item.param = msgItem.param;
        return item;
    }

    public static void dealWithClientMsg(String groupId, RecMessageItem msg) {
        if (msg == null)
            return;
        // Deletes the row stored under the client-side id once the server copy is known.
        // TitleEvent is posted only when a row was actually removed, so a repeated message posts
        // nothing.
        if(msg.clientMsgId != null) {
            int delCount = deleteByMsgId(groupId, msg.clientMsgId);
            if (delCount > 0) {
                BusProvider.post(new TitleEvent(msg.clientMsgId));
            }
        }
    }


    public static void delMessage(String groupId) {
        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
        String sql = "DELETE FROM MsgCacheItem WHERE groupId=?";
        db.execSQL(sql, new Object[]{groupId});
    }

    /**
     * 按消息id删除消息
     */
    public static void delete(String groupId, RecMessageItem msg) {
        deleteByMsgId(groupId, msg.msgId);
    }

    public static int deleteByMsgId(String groupId, String msgId) {
        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
        return db.delete("MsgCacheItem", "msgId=?", new String[]{msgId});
    }


    private static String genParamJsonString(RecMessageItem item, EventMsgEntity entity) throws JSONException {
        JSONObject paramJsonObject;
        // The literal text "null" is treated like an empty paramJson. Unparsable JSON also falls
        // back to a new object, so the withdraw keys below are always written.
        if (TextUtils.isEmpty(item.paramJson) || TextUtils.equals(item.paramJson, "null")) {
            paramJsonObject = new JSONObject();
        } else {
            try {
                paramJsonObject = NBSJSONObjectInstrumentation.init(item.paramJson);
            } catch (Exception e) {
                paramJsonObject = new JSONObject();
            }
        }
        paramJsonObject.put("withdrawMsgType", "replace");
        paramJsonObject.put("withdrawMsgId", entity.withdrawMsgId);
        paramJsonObject.put("type", "withdrawMsg");
        paramJsonObject.put("sysType", "withdrawMsg");
        paramJsonObject.put("withdrawMsg", "replace");

        boolean isForwardMsg = item.msgType == 2;
        // originContent keeps the old content only for msgType 2 items whose sender matches the
        // withdraw sender and is the current user. All other cases store an empty string.
        boolean isMine = isForwardMsg && TextUtils.equals(entity.fromUserId, item.fromUserId) && Me.get().isCurrentMe(entity.fromUserId);
        if (isForwardMsg && isMine) {
            paramJsonObject.put("originContent", item.content);
        } else {
            paramJsonObject.put("originContent", "");
        }
        // paramJsonObject is always a JSONObject here, so serialization always goes through the
        // instrumentation helper.
        return !(paramJsonObject instanceof JSONObject) ? paramJsonObject.toString() : NBSJSONObjectInstrumentation.toString(paramJsonObject);
    }

    public static ContentValues getContentValues(String groupId, RecMessageItem item, boolean ignoreSendTime, boolean syncFlag) {
        ContentValues values = new ContentValues();
        values.put("msgId", item.msgId);
        values.put("groupId", groupId);
        values.put("fromUserId", item.fromUserId);
        values.put("nickname", StringUtils2.normalize(item.nickname));
        // When ignoreSendTime is set, the sendTime column is left out entirely, so an update keeps
        // the stored value.
        if (!ignoreSendTime) {
            values.put("sendTime", item.sendTime);
        }
        values.put("msgLen", item.msgLen);
        values.put("msgType", item.msgType);
        values.put("status", item.status);
        values.put("content", item.content);
        values.put("direction", item.direction);
        values.put("paramJson", item.paramJson);
        values.put("bgType", item.bgType);
        values.put("notifyDesc", item.notifyDesc);
        values.put("notifyType", item.notifyType);
        values.put("notifyStatus", item.notifyStatus);
        values.put("important", item.important ? 1 : 0);
        values.put("unReadUserCount", item.unReadUserCount);
        values.put("sourceMsgId", item.sourceMsgId);
        values.put("fromClientId", item.fromClientId);
        // The caller's flag is stored, not the item's own syncFlag field.
        values.put("syncFlag", syncFlag ? 1 : 0);

        // filePath is written only when non-empty, so an update never clears a path that is
        // already stored.
        if (!TextUtils.isEmpty(item.localPath)) {
            values.put("filePath", item.localPath);
        }
        values.put("preFetchFlag", item.preFetchFlag);
        values.put("translationState", item.translationState);
        values.put("translation", item.translation);
        values.put("translationExtra", item.translationExtra);
        return values;
    }

    public static int getExpressionStatusCount(String groupId, String sendTime, int status) {
        Cursor cursor = null;
        int count = 0;
        try {

            SQLiteDatabase db = DatabaseManager.getDatabase(groupId, false);
            // sendTime is a VARCHAR, so the comparison is textual. It orders correctly only if
            // every stored sendTime has the same sortable format.
            cursor = db.query("MsgCacheItem", new String[]{"count(1) c"}, "groupId=? and sendTime > ? and expressionTextStatus = ?", new Object[]{groupId, sendTime, status}, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                count = cursor.getInt(cursor.getColumnIndex("c"));
                cursor.moveToNext();
            }

        } catch (Exception e) {
            SyncLog.error("MsgCacheItem", "groupid:" + groupId, e);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return count;
    }
    public static int getUnreadCount(String groupId) {
        Cursor cursor = null;
        int count = 0;
        try {

            SQLiteDatabase db = DatabaseManager.getDatabase(groupId, false);
            cursor = db.query("MsgCacheItem", new String[]{"count(1) c"},
                    "groupId=? and fromUserId<>? and status=?",
                    new String[]{groupId, Me.get().id, "0"},
                    null, null, null);
            cursor.moveToFirst();
            // count(1) always returns one row, so count stays 0 only on an exception.
            if (cursor.getCount() > 0) {
                count = cursor.getInt(cursor.getColumnIndex("c"));
                cursor.moveToNext();
            }

        } catch (Exception e) {
            SyncLog.error("MsgCacheItem", "groupid:" + groupId, e);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return count;
    }

    /**
     * Counts the unread messages of type 3 sent by others in the given group.
     */
    public static int getUnreadVdCount(String groupId) {
        Cursor cursor = null;
        int count = 0;
        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(groupId, false);
            // Counts every status except 1, which is the value markAllAsRead writes. Here 1 counts
            // as read, whereas getUnreadCount counts only status 0.
            String[] args = new String[]{String.valueOf(3), groupId, Me.get().id};
            cursor = db.rawQuery("SELECT count(1) c FROM MsgCacheItem p where p.msgType=? and groupId=? and status <> 1 and fromUserId <> ?", args);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                count = cursor.getInt(cursor.getColumnIndex("c"));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return count;
    }

    public static void handleWithdrawEventMsg(String groupId, RecMessageItem item) {
        if (item == null)
            return;
        if (ChatMsgHelper.ifWithdrawMsg(item)) {
            EventMsgEntity entity = new EventMsgEntity(item);
            if (!TextUtils.isEmpty(entity.paramJson) && entity.withdrawMsgId != null) {
                String relMsgType = entity.withdrawMsgType;
                // "delete" removes the target row and "replace" rewrites it in place. The
                // RecMessageEvent is posted for either type, and also for any other type as long
                // as paramJson and withdrawMsgId are set.
                if ("delete".equals(relMsgType)) {
                    deleteByMsgId(groupId, entity.withdrawMsgId);
                } else if ("replace".equals(relMsgType)) {
                    item.paramJson = updateWithDrawMsg(groupId, entity);
                }
                RecMessageEvent event = new RecMessageEvent(item);
                BusProvider.post(event);
            }
        }
    }

    /**
     * 对RecMessageItem进行插入,由于不知道数据库中是否存在
     *
     * @param groupId
     * @param msg                 消息
     */
    public static void insertOrUpdate(String groupId, RecMessageItem msg) {
        insertOrUpdate(groupId, msg, true);
    }

    public static RecMessageItem loadMsg(String groupId, String msgId) {
        // An empty msgId returns null without touching the database.
        if (StringUtils2.isEmpty(msgId))
            return null;
        RecMessageItem msgItem = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(groupId, false);
            cursor = db.query("MsgCacheItem", selectors, "msgId=?", new String[]{
                    msgId}, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                msgItem = cursorToMsg(cursor);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            SyncLog.error("MsgCacheItem", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return msgItem;
    }

    public static List<RecMessageItem> loadMsgBySendTime(String groupId, String fromTime, String untilTime, int countRemain) {
        List<RecMessageItem> msgs = new LinkedList<RecMessageItem>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(groupId, false);
            cursor = db.query("MsgCacheItem", selectors, "sendTime <= ? and sendTime >= ? and groupId = ? and msgType != ?", new String[]{
                    untilTime, fromTime, groupId, String.valueOf(9)}, null, null, "sendTime", String.valueOf(countRemain));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RecMessageItem msgItem = cursorToMsg(cursor);
                msgs.add(msgItem);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            SyncLog.error("MsgCacheItem", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return msgs;
    }


    public static List<RecMessageItem> loadMsgFromCache(String groupId, String count) {
        return loadMsgFromCache(groupId, count, null);
    }

    public static List<RecMessageItem> loadMsgFromCache2(String groupId, String count, String orderby) {
        return loadMsgFromCache2(groupId, count, orderby, false);
    }

    /**
     * Loads the group's messages of the given types, oldest first. Originals are skipped; when only
     * type 8 or only type 15 is asked for, files of those types are kept only if they are no images,
     * otherwise only if they are images.
     */
    public static List<RecMessageItem> loadMsgFromCacheByMsgType(String[] msgType, String groupId) {
        // The flag is set only when exactly one type is requested and it is 8 or 15. It flips
        // which files of those types survive the filter below.
        boolean w = (msgType != null && msgType.length == 1 && msgType[0].equals(String.valueOf(8)))
                || (msgType != null && msgType.length == 1 && msgType[0].equals(String.valueOf(15)));
        boolean wx_voice_to_text_flag = w;
        // Returns null for an empty groupId, while query errors return the list built so far.
        if (StringUtils2.isEmpty(groupId)) {
            return null;
        }
        Cursor cursor = null;
        List<RecMessageItem> msgs = null;
        try {
            StringBuffer typeBuf = new StringBuffer();
            if (msgType != null) {
                boolean isFirst = true;
                for (String t : msgType) {
                    if (!isFirst)
                        typeBuf.append(",");
                    typeBuf.append(t);
                    isFirst = false;
                }
            }

            SQLiteDatabase db = DatabaseManager.getDatabase(groupId, false);
            // The type values are concatenated into the IN list unescaped, so callers must pass
            // only numeric strings.
            cursor = db.query("MsgCacheItem", selectors, "groupId=? and msgType in (" + typeBuf.toString() + ")", new String[]{
                    groupId}, null, null, "sendTime asc,direction asc", null);

            msgs = new LinkedList<RecMessageItem>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RecMessageItem msgItem = cursorToMsg(cursor);
                if (msgItem.msgType == 4
                        || msgItem.msgType == 8
                        || msgItem.msgType == 15) {//过滤原图
                    FileMsgEntity entity = new FileMsgEntity(msgItem);
                    String emojiType = entity.emojiType;
                    // Rows whose emojiType is "original" are always dropped. For types 8 and 15,
                    // images are dropped when the flag is set and non-images are dropped when it
                    // is not. Example: a request for {"8"} keeps a ".pdf" type-8 row, while
                    // {"4","8"} keeps only the image ones.
                    if (!"original".equalsIgnoreCase(emojiType) && !(wx_voice_to_text_flag && msgItem.msgType == 8 && ImageUitls.isImageFile(entity.ext))
                            && !(wx_voice_to_text_flag && msgItem.msgType == 15 && ImageUitls.isImageFile(entity.ext))
                            && !(!wx_voice_to_text_flag && msgItem.msgType == 8 && !ImageUitls.isImageFile(entity.ext))
                            && !(!wx_voice_to_text_flag && msgItem.msgType == 15 && !ImageUitls.isImageFile(entity.ext))) {
                        msgs.add(msgItem);
                    }
                } else {
                    msgs.add(msgItem);
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            SyncLog.error("MsgCacheItem", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return msgs;
    }

    public static List<RecMessageItem> loadMsgFromCache(String groupId, String count, String orderby) {
        // Missing arguments default to descending order and 100 rows.
        if (TextUtils.isEmpty(orderby))
            orderby = "desc";
        if (StringUtils2.isEmpty(count))
            count = "100";
        List<RecMessageItem> msgs = new LinkedList<RecMessageItem>();
        // An empty groupId returns an empty list, never null.
        if (StringUtils2.isEmpty(groupId)) {
            return msgs;
        }
        Cursor cursor = null;
        try {

            SQLiteDatabase db = DatabaseManager.getDatabase(groupId, false);
            cursor = db.query("MsgCacheItem", selectors, "groupId=? and msgType <> ?", new String[]{
                    groupId, String.valueOf(9)}, null, null, "sendTime " + orderby + ",direction asc", count);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RecMessageItem msgItem = cursorToMsg(cursor);
                // Prepending reverses the cursor order, so a descending query comes back oldest
                // first.
                msgs.add(0, msgItem);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            SyncLog.error("MsgCacheItem", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return msgs;
    }

    public static List<RecMessageItem> loadMsgFromCache2(String groupId, String count, String orderby, boolean onlySyncFlag) {
        if (TextUtils.isEmpty(orderby))
            orderby = "desc";
        if (StringUtils2.isEmpty(count))
            count = "100";
        List<RecMessageItem> msgs = new LinkedList<RecMessageItem>();
        if (StringUtils2.isEmpty(groupId)) {
            return msgs;
        }

        String where = "groupId=? and msgType <> ? ";

        // When only synced rows are wanted, rows with syncFlag 0 are left out of the count limit
        // too.
        if (onlySyncFlag) {
            where += "and syncFlag = 1 ";
        }
        Cursor cursor = null;
        try {

            SQLiteDatabase db = DatabaseManager.getDatabase(groupId, false);
            cursor = db.query("MsgCacheItem", selectors, where, new String[]{
                    groupId, String.valueOf(9)}, null, null, "sendTime " + orderby + ",direction asc", count);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RecMessageItem msgItem = cursorToMsg(cursor);
                msgs.add(0, msgItem);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            SyncLog.error("MsgCacheItem", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return msgs;
    }

    public static List<RecMessageItem> loadNextMsg(String groupId, String time, String msgId) {
        return loadMsg(groupId, time, msgId, true);
    }

    public static List<RecMessageItem> loadPreMsg(String groupId, String time, String msgId) {
        return loadMsg(groupId, time, msgId, false);
    }

    public static void markAllAsRead(String groupId) {
        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
        String sql = "UPDATE MsgCacheItem SET status=1 WHERE groupId=? and status = 0";
        db.execSQL(sql, new Object[]{groupId});
    }

    public static List<RecMessageItem> queryAllMsg(String groupId) {
        Cursor c = null;
        List<RecMessageItem> msgs = null;
        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(groupId, false);
            String sql = "SELECT * FROM MsgCacheItem where groupId=? order by sendTime asc,direction asc";

            c = db.rawQuery(sql, new String[]{groupId});

            if (c != null) {
                msgs = new LinkedList<RecMessageItem>();
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    RecMessageItem current = cursorToMsg(c);
                    // msgType 9 is filtered here in Java rather than in SQL, unlike the paged
                    // loaders.
                    if (current.msgType != 9)
                        msgs.add(current);
                    c.moveToNext();
                }
            }

        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return msgs;
    }

    public static List<RecMessageItem> queryAllMsgAndMsgIndex(String groupId, String msgId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgId)) {
            return null;
        }
        Cursor c = null;
        List<RecMessageItem> msgs = null;
        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(groupId, false);
            // When msgId has no row, the subquery yields NULL and the comparison matches nothing,
            // so the list is empty.
            String sql = "SELECT * FROM MsgCacheItem where groupId=? and sendTime>=(select sendTime from MsgCacheItem where msgid=?) order by sendTime asc,direction asc";
            c = db.rawQuery(sql, new String[]{groupId, msgId});
            if (c != null) {
                msgs = new LinkedList<RecMessageItem>();
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    RecMessageItem current = cursorToMsg(c);
                    if (current.msgType != 9)
                        msgs.add(current);
                    c.moveToNext();
                }
            }
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return msgs;
    }

    public static List<RecMessageItem> queryAllMsgAndMsgIndexWithSendTime(String groupId, String msgId, String sendTime) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgId)) {
            return null;
        }
        Cursor c = null;
        List<RecMessageItem> msgs = null;
        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(groupId, false);
            String sql = "SELECT * FROM MsgCacheItem where groupId=? and sendTime>=? order by sendTime asc,direction asc";

            // A null sendTime is bound as the text "null".
            c = db.rawQuery(sql, new String[]{groupId, String.valueOf(sendTime)});

            if (c != null) {
                msgs = new LinkedList<RecMessageItem>();
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    RecMessageItem current = cursorToMsg(c);
                    if (current.msgType != 9)
                        msgs.add(current);
                    c.moveToNext();
                }
            }
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return msgs;

    }

    // unread messages of the given notifyType in a group
    public static List<RecMessageItem> queryAllUnReadMentionMsgItem(String groupId, int notifyType) {
        List<RecMessageItem> list = new ArrayList<RecMessageItem>();
        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, false);
        String sql = "SELECT * FROM MsgCacheItem where groupId=? and notifyStatus=0 and notifyType=? order by sendTime desc,direction asc";
        Cursor cursor = db.rawQuery(sql, new String[]{groupId, String.valueOf(notifyType)});
        // The cursor starts before the first row, so moveToNext visits every row, the first
        // included.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                RecMessageItem item = cursorToMsg(cursor);
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }

    public static RecMessageItem queryEarlyestMsgItemByGroupId(String groupId) {
        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
        String sql = "SELECT * FROM MsgCacheItem where groupId=? and msgType <> ? order by sendTime asc,direction asc";
        Cursor cursor = db.rawQuery(sql, new String[]{groupId, String.valueOf(9)});
        RecMessageItem recent = null;
        if (cursor != null) {
            if (cursor.moveToFirst())
                recent = cursorToMsg(cursor);
            cursor.close();
        }
        return recent;
    }

    public static RecMessageItem queryLastestMentionMsgItem(String groupId, int notifyType) {
        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, false);
        String sql = "SELECT * FROM MsgCacheItem where groupId=? and notifyStatus=0 and notifyType=? order by sendTime desc,direction asc";
        Cursor cursor = db.rawQuery(sql, new String[]{groupId, String.valueOf(notifyType)});
        RecMessageItem recent = null;
        if (cursor != null) {
            if (cursor.moveToFirst())
                recent = cursorToMsg(cursor);
            cursor.close();
        }
        return recent;
    }

    /**
     * get the last given group message
     */
    public static RecMessageItem queryLastestMsgItemByGroupId(String groupId) {
        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
        String sql = "SELECT * FROM MsgCacheItem where groupId=? and msgType <> ? order by sendTime desc,direction asc";
        Cursor cursor = db.rawQuery(sql, new String[]{groupId, String.valueOf(9)});
        RecMessageItem recent = null;
        if (cursor != null) {
            if (cursor.moveToFirst())
                recent = cursorToMsg(cursor);
            cursor.close();
        }
        return recent;
    }

    public static RecMessageItem queryLastestMsgItemByGroupIdWhichNotSendingOrFail(String groupId) {
        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
        String sql = "SELECT * FROM MsgCacheItem where (groupId=? and status <> 2 and status<>5" +
                " and status<>3" +
                " and syncFlag = 1)" +
                " order by sendTime desc,direction asc";
        Cursor cursor = db.rawQuery(sql, new String[]{groupId});
        RecMessageItem recent = null;
        if (cursor != null) {
            if (cursor.moveToFirst())
                recent = cursorToMsg(cursor);
            cursor.close();
        }
        return recent;
    }

    public static int queryMentionUnreadCount(String groupId, int notifyType) {
        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, false);
        String sql = "SELECT COUNT(*) FROM MsgCacheItem WHERE groupId=? and notifyStatus=0 and notifyType=?";
        Cursor cursor = db.rawQuery(sql, new String[]{groupId, String.valueOf(notifyType)});
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst())
                count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    public static List<RecMessageItem> queryMsgBeforeTime(String groupId, String beginSendTime, String endSendTime, int count) {
        // Any empty argument returns null, not an empty list.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(beginSendTime) || TextUtils.isEmpty(endSendTime)) {
            return null;
        }
        final List<RecMessageItem> messages = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
            // A count of zero or less means no limit. Rows are read newest first and prepended, so
            // the result is the newest count rows in the range, in ascending order.
            String limit = count > 0 ? String.valueOf(count) : null;
            cursor = db.query("MsgCacheItem", null, "groupId = ? and msgType != ? and sendTime >= ? and sendTime <= ?", new String[]{
                    groupId, String.valueOf(9), beginSendTime, endSendTime}, null, null, "sendTime desc", limit);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RecMessageItem msgItem = cursorToMsg(cursor);
                messages.add(0, msgItem);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return messages;
    }


    public static List<RecMessageItem> queryMsgByContentKey(String keyword, String currentGroupId) {
        List<RecMessageItem> msgs = null;

        Cursor c = null;

        try {

            SQLiteDatabase db = DatabaseManager.getDatabase(currentGroupId, false);

            String sql = "SELECT * FROM MsgCacheItem where groupId=? and content like ? order by sendTime desc,direction asc";

            // The keyword is wrapped in %. Any % or _ inside it also acts as a wildcard.
            c = db.rawQuery(sql, new String[]{currentGroupId, "%" + keyword + "%"});


            if (c != null) {
                msgs = new LinkedList<RecMessageItem>();
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    RecMessageItem current = cursorToMsg(c);
                    if (current.msgType != 9)
                        msgs.add(current);

                    c.moveToNext();
                }
            }

        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return msgs;
    }

    public static int queryMsgNotifyStatus(String groupId, String msgId) {
        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, false);
        String sql = "SELECT notifyStatus FROM MsgCacheItem WHERE groupId=? and msgId=?";
        Cursor cursor = db.rawQuery(sql, new String[]{groupId, msgId});
        // Defaults to 1 when no row matches, the same value as the column default.
        int status = 1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex("notifyStatus"));
            }
            cursor.close();
        }
        return status;
    }

    public static List<RecMessageItem> queryMsgsAfterTime(String groupId, String startSendTime) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(startSendTime)) {
            return null;
        }
        final List<RecMessageItem> messages = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
            cursor = db.query("MsgCacheItem", null, "groupId = ? and sendTime >= ?", new String[]{
                    groupId, startSendTime}, null, null, "sendTime asc");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RecMessageItem msgItem = cursorToMsg(cursor);
                messages.add(msgItem);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return messages;
    }

    public static List<SearchInfo> queryMyFileByKey(final String searchKey) {
        return queryMyFileByKey(searchKey, 0);
    }

    public static List<String> queryPreFetch(String groupId, boolean sync) {
        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);

        Cursor c = null;
        List<String> result = null;
        try {
            // sync true selects any non-zero flag, while false selects only rows flagged 2.
            if (sync)
                c = db.query("MsgCacheItem", new String[]{"msgId"}, "groupId = ? and preFetchFlag != 0", new String[]{groupId}, null, null, "sendTime asc");
            else
                c = db.query("MsgCacheItem", new String[]{"msgId"}, "groupId = ? and preFetchFlag = 2", new String[]{groupId}, null, null, "sendTime asc");
            // Returns null, not an empty list, when nothing matches or the query fails.
            if (c != null && c.moveToFirst()) {
                int size = c.getCount();
                result = new ArrayList<String>(size);
                for (int i = 0; i < size; i++) {
                    result.add(c.getString(c.getColumnIndex("msgId")));
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return result;
    }

    public static void resetPreFetchFlag(String groupId, boolean sync) {
        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
        ContentValues values = new ContentValues();
        values.put("preFetchFlag", 0);
        if (sync)
            db.update("MsgCacheItem", values, "preFetchFlag != 0 and groupId = ?", new String[]{groupId});
        else
            db.update("MsgCacheItem", values, "preFetchFlag = 2 and groupId = ?", new String[]{groupId});
    }

    public static void setPreFetchReadFail(String groupId, String firstMsgId, String msgId) {
        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
        Cursor sC = null;
        Cursor eC = null;
        try {
            // Both sendTime lookups and the update run in one transaction. It is marked successful
            // only when both messages exist with non-empty times, otherwise it ends without
            // committing.
            db.beginTransaction();
            sC = db.query("MsgCacheItem", new String[]{"sendTime"}, "groupId = ? and msgId = ?", new String[]{groupId, firstMsgId}, null, null, null);
            if (sC != null && sC.getCount() > 0) {
                sC.moveToFirst();
                String startTime = sC.getString(sC.getColumnIndex("sendTime"));

                eC = db.query("MsgCacheItem", new String[]{"sendTime"}, "groupId = ? and msgId = ?", new String[]{groupId, msgId}, null, null, null);
                if (eC != null && eC.getCount() > 0) {
                    eC.moveToFirst();
                    String endTime = eC.getString(eC.getColumnIndex("sendTime"));

                    if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                        ContentValues values = new ContentValues();
                        // Flag 2 is the value that the non-sync variants of queryPreFetch and
                        // resetPreFetchFlag select.
                        values.put("preFetchFlag", 2);
                        // The range is inclusive and textual. firstMsgId must be the older
                        // message, or the range is empty and nothing is flagged.
                        db.update("MsgCacheItem", values, "sendTime >= ? and  sendTime <= ? and groupId = ?", new String[]{startTime, endTime, groupId});
                        db.setTransactionSuccessful();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }

            if (sC != null && !sC.isClosed())
                sC.close();
            if (eC != null && !eC.isClosed()) {
                eC.close();
            }
        }
    }

    public static void updateExpressionEmojIsShowed(String groupId, String sendTime) {
        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
        String sql = "UPDATE MsgCacheItem SET expressionTextStatus=?  WHERE groupId=? and sendTime <= ?";
        db.execSQL(sql, new Object[]{1, groupId, sendTime});
    }

    public static void updateGifAndGif(String msgId, int status, int isGif) {
        String sql = "UPDATE MsgCacheItem SET status=?,isGif=? WHERE msgId=?";
        StoreManager.getDatabase().execSQL(sql, new Object[]{status, isGif, msgId});
    }

    public static void updateImageMsgParam(String groupId, String msgId, String param) {
        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
        String sql = "UPDATE MsgCacheItem SET paramJson=? WHERE msgId=?";
        db.execSQL(sql, new Object[]{param, msgId});
    }


    public static void updateMsgTranslation(String groupId, String msgId, int state, String translation, String extra) {
        ContentValues values = new ContentValues();
        values.put("translationState", state);
        values.put("translation", translation);
        values.put("translationExtra", extra);

        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);

        // The table name comes from the store, not from a literal.
        db.update(DUMY.getStoreName(), values, "msgId = ?", new String[]{msgId});
    }

    public static void updateMsgTranslationState(String groupId, String msgId, int state) {
        ContentValues values = new ContentValues();
        values.put("translationState", state);

        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);

        db.update(DUMY.getStoreName(), values, "msgId = ?", new String[]{msgId});
    }


    /**
     * Runs the update on a background task. Success and failure are both ignored.
     */
    public static void updateNotifyStatusInThread(final String groupId, final String msgId, final int notifyStatus) {
        //在异步线程中修改
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onError(Object object, AbsException e) {
            }

            @Override
            public void doInBackground(Object object) throws AbsException {
                MsgCacheItem.updateNotifyStaus(groupId, msgId, notifyStatus);
            }
        });
    }

    public static void updateNotifyStaus(String groupId, String msgId, int notifyStatus) {
        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
        String sql = "UPDATE MsgCacheItem SET notifyStatus=? WHERE msgId=?";
        db.execSQL(sql, new Object[]{notifyStatus, msgId});
    }

    public static void updateState(String groupId, String msgId, int status) {
        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
        String sql = "UPDATE MsgCacheItem SET status=? WHERE msgId=?";
        db.execSQL(sql, new Object[]{status, msgId});
    }

    private static String updateWithDrawMsg(String groupId, EventMsgEntity entity) {
        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
        RecMessageItem originRecMessageItem = null;
        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.query("MsgCacheItem", null, "msgId = ?", new String[]{entity.withdrawMsgId}, null, null, null);
            if (cursor.moveToFirst()) {
                originRecMessageItem = cursorToMsg(cursor);
            }
            // After replacement the original row has msgType 0. A second withdraw event for the
            // same message therefore leaves it untouched, and its stored paramJson is returned as
            // is.
            if (originRecMessageItem != null && originRecMessageItem.msgType != 0) {

                String json = genParamJsonString(originRecMessageItem, entity);
                originRecMessageItem.msgType = 0;
                originRecMessageItem.content = entity.content;
                originRecMessageItem.paramJson = json;

                // ignoreSendTime is true, so the replaced row keeps its original sendTime and
                // stays in the same place in the timeline.
                ContentValues values = getContentValues(groupId, originRecMessageItem, true, true);
                db.update("MsgCacheItem", values, "msgId=?",
                        new String[]{originRecMessageItem.msgId});
            }
            // Commits even when nothing matched. Only an exception skips this, and endTransaction
            // then rolls the update back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }
        // Returns null when the target row does not exist. The caller then stores null as the
        // withdraw event's paramJson.
        return originRecMessageItem != null ? originRecMessageItem.paramJson : null;
    }


    public static void insertOrUpdate(String groupId, RecMessageItem msg, boolean syncFlag) {
        ContentValues values = getContentValues(groupId, msg, false, syncFlag);
        // Whether to insert or update is decided by looking the msgId up first. loadMsg returns
        // null on an empty msgId or a query error, so those cases fall through to insert.
        RecMessageItem cacheMsg = loadMsg(groupId, msg.msgId);


        if (cacheMsg == null) {
            SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
            db.insert("MsgCacheItem", null, values);
        } else {
            // An existing row keeps its stored translation state, text and extra. Without this, a
            // server copy arriving again would overwrite a finished translation with the values
            // the incoming item carries.
            values.put("translationState", cacheMsg.translationState);
            values.put("translation", cacheMsg.translation);
            values.put("translationExtra", cacheMsg.translationExtra);
            SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
            db.update("MsgCacheItem", values, "msgId=?", new String[]{msg.msgId});
        }
        // Withdraw handling runs after the row is written, so a "replace" withdraw can rewrite its
        // target even when the target arrived in this same call. The clientMsgId cleanup runs
        // last.
        handleWithdrawEventMsg(groupId, msg);
        dealWithClientMsg(groupId, msg);
    }

    /**
     * 获取两个时间之间的最多20条消息用于显示聊天记录
     */
    public static List<RecMessageItem> loadMsg(String groupId, String time, String msgId, boolean asc) {
        List<RecMessageItem> msgs = new LinkedList<RecMessageItem>();
        Cursor cursor = null;
        try {
            String orderby = "sendTime " + (asc ? "asc" : "desc");

            SQLiteDatabase db = DatabaseManager.getDatabase(groupId, false);
            // The third argument is bound as the exclusive upper sendTime bound and time as the
            // exclusive lower one. At most 20 rows are read, nearest to the bound that the sort
            // order starts from.
            cursor = db.query(
                    "MsgCacheItem", selectors, "groupId=? and msgType <> ? and sendTime < ? and sendTime > ? ", new String[]{
                            groupId, String.valueOf(9), msgId, time}, null, null, orderby, String.valueOf(20));

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RecMessageItem msgItem = cursorToMsg(cursor);
                // Ascending rows are appended as read. Descending rows are prepended, so the list
                // is oldest first either way. Example: desc rows t9, t8, t7 give the list [t7, t8,
                // t9].
                if (asc)
                    msgs.add(msgItem);
                else
                    msgs.add(0, msgItem);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return msgs;
    }

    /**
     * 返回所有我的文件信息
     */
    public static List<SearchInfo> queryMyFileByKey(final String searchKey, final int limit) {
        // An empty key returns null. A search with no hits also returns null, because the list is
        // created only after the first row.
        if (TextUtils.isEmpty(searchKey))
            return null;
        List<SearchInfo> list = null;
        Cursor cursor = null;
        try {
            StringBuffer msgTypeBuf = new StringBuffer();
            msgTypeBuf.append("(").append(8).append(",").append(15).append(")");

            String sql = " msgType in " + msgTypeBuf.toString() + " and content like ? and a.fromUserId=b.personId order by sendTime desc";
            String[] selArgs = new String[]{"%" + searchKey + "%"};
            if (limit > 0) {
                // The limit is appended after the ORDER BY clause, and only when positive.
                sql += " limit " + limit;
            }

            SyncLog.info("XTParticipantDataHelper", "queryMyFileByKey-> SELECT * FROM MsgCacheItem WHERE " + sql);

            SQLiteDatabase db = StoreManager.getInstance().getReadableDb();
            // With the join condition in WHERE, rows whose fromUserId has no matching
            // PersonCacheItem person are excluded. This query reads the store database, not a
            // per-group one.
            cursor = db.rawQuery("SELECT a.*, b.name FROM MsgCacheItem a LEFT JOIN PersonCacheItem b WHERE " + sql, selArgs);
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    SearchInfo info = new SearchInfo();
                    info.searchType = 11;
                    info.message = cursorToMsg(cursor);
                    // Only file messages with a paramJson are kept. "original" emoji rows and
                    // image files of types 8 and 15 are dropped, so the list holds non-image
                    // files.
                    if (info.message != null && !TextUtils.isEmpty(info.message.paramJson)) {
                        if (info.message.isFileMsg()) {
                            FileMsgEntity entity = new FileMsgEntity(info.message);
                            if (!"original".equalsIgnoreCase(entity.emojiType)) {//过滤原图
                                if (!(info.message.msgType == 8 && ImageUitls.isImageFile(entity.ext))
                                        && !(info.message.msgType == 15 && ImageUitls.isImageFile(entity.ext))) {
                                    list.add(info);
                                }
                            }
                        }
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            SyncLog.error("MsgCacheItem", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public String getCreateSQL() {
        // Columns not written by getContentValues take these defaults. For example, notifyStatus 1
        // means an inserted row counts as not unread for mentions unless the item sets it.
        return "CREATE TABLE MsgCacheItem (" + "msgId VARCHAR PRIMARY KEY  NOT NULL,"
                + "groupId VARCHAR ," + "fromUserId VARCHAR ," + "nickname VARCHAR ," + "sendTime VARCHAR, "
                + "content VARCHAR, " + "msgLen INTEGER NOT NULL  DEFAULT 0, " + "msgType INTEGER NOT NULL  DEFAULT 0,"
                + "status INTEGER NOT NULL  DEFAULT 0," + "direction INTEGER NOT NULL  DEFAULT 0,"
                + "isGif INTEGER NOT NULL  DEFAULT 0," + "paramJson VARCHAR," + "bgType VARCHAR, "
                + "notifyDesc VARCHAR, " + "notifyType INTEGER, "
                + "notifyStatus INTEGER NOT NULL  DEFAULT 1," + "important INTEGER NOT NULL  DEFAULT 0,"
                + "unReadUserCount INTEGER NOT NULL  DEFAULT 0,"
                + "sourceMsgId VARCHAR, " + "fromClientId VARCHAR,"
                + "syncFlag INTEGER NOT NULL DEFAULT 1," + "filePath VARCHAR ,"
                + "preFetchFlag INTEGER NOT NULL DEFAULT 0, translationState INTEGER NOT NULL DEFAULT 0, translation VARCHAR, translationExtra VARCHAR, expressionTextStatus INTEGER DEFAULT 0)";
    }

    @Override
    public String getPostCreatSQL() {
        // The index matches the "sendTime desc, direction asc" ordering used by most queries here.
        return "CREATE INDEX IF NOT EXISTS MsgCacheItemIndex ON MsgCacheItem(sendTime desc, direction asc);";
    }
}
