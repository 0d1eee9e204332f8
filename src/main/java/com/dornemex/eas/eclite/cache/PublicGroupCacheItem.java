/*
 * Caches public-account groups in the local table PublicGroupCacheItem, whose schema comes from
 * getCreateSQL and whose index from getPostCreatSQL. insertOrUpdate writes a group row by updating
 * on groupId first and inserting only when no row matched. It then passes the last message to
 * MsgCacheItem and the participants to ParticipantCacheItem and, optionally, PersonCacheDao2.
 * loadGroup reads the row back through cursor2groups and reattaches the last message and
 * participants. A separate lastUpdateTime column is read and written by groupId on its own,
 * independent of the group data.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.melvenix.android.dao.PersonCacheDao2;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.logsdk.Logger;

import java.util.LinkedList;
import java.util.List;

@NBSInstrumented
public class PublicGroupCacheItem extends Store
{
	private static final long serialVersionUID = 1L;
	public static final PublicGroupCacheItem DUMY = new PublicGroupCacheItem();
	
	/**
	 * Walks the cursor from its first row for getCount rows and copies eight columns into a new
	 * Group per row. The finally block closes the cursor on both success and failure, so callers
	 * must not touch it afterwards. An empty cursor gives count 0 and returns an empty list, while
	 * any exception returns null rather than a partial list.
	 */
	private static List<Group> cursor2groups(Cursor c) {
		List<Group> ret = new LinkedList<Group>();
		try {
			int count = c.getCount();
			c.moveToFirst();
			for (int i = 0; i < count; i++) {
				Group g = new Group();
				g.groupId = c.getString(c.getColumnIndex("groupId"));
				g.groupType = c.getInt(c.getColumnIndex("groupType"));
				g.groupName = c.getString(c.getColumnIndex("groupName"));
				g.status = c.getInt(c.getColumnIndex("status"));
				g.unreadCount = c.getInt(c.getColumnIndex("unreadCount"));
				g.lastMsgSendTime = c.getString(c.getColumnIndex("lastMsgSendTime"));
				g.lastMsgId = c.getString(c.getColumnIndex("lastMsgId"));
				g.managerIds = c.getString(c.getColumnIndex("managerIds"));
				ret.add(g);
				c.moveToNext();
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		// Reached only after an exception was caught above.
		return null;
	}

	/**
	 * 查询缓存中群组列表中群组的最近缓存的更新时间,有别于lastMsgSendTime。
	 */
	public static String getUpdateLastUpdateTime(String groupId) {
		// Stays "" when no row matches, when more than one row matches, or when the query throws.
		String lastUpdateTime = "";
		Cursor cursor = null;
		try {
			cursor = StoreManager.getInstance().getReadableDb().query("PublicGroupCacheItem",
					new String[]{"lastUpdateTime"},
					"groupId=?",
					new String[]{groupId},
					null,
					null,
					null);

			cursor.moveToFirst();
			// groupId is not unique in the schema, so two rows with the same groupId give a count
			// of 2 and fall back to "".
			if (cursor.getCount() == 1) {
				lastUpdateTime = cursor.getString(cursor.getColumnIndex("lastUpdateTime"));
			}
		} catch (Exception e) {
			Logger.verbose("PublicGroupCacheItem", e.getMessage(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return lastUpdateTime;
	}
	
	/**
	 * publicId, name, counts and status are always overwritten. groupId goes into the values only
	 * on the insert path, because the update's where clause already names the row. Participants
	 * are always handed to ParticipantCacheItem, but person details are saved only when
	 * updateParticipant is true.
	 */
	public static void insertOrUpdate(String publicId, Group group, boolean updateParticipant) {
		ContentValues cv = new ContentValues();
		cv.put("publicId", publicId);
		cv.put("groupName", group.groupName);
		cv.put("unreadCount", group.unreadCount);
		cv.put("groupType", group.groupType);
		cv.put("status", group.status);
		if(group.lastMsg != null) {
			cv.put("lastMsgId", group.lastMsg.msgId);
		} else {
			// Writing "" instead of leaving the column alone means a previous last message id does
			// not stay on the row.
			cv.put("lastMsgId", "");
		}
		int update;
		
        cv.put("groupType", group.groupType);
		// lastMsgSendTime is written only when a last message exists, so a stored send time, which
		// the publicId index orders by, is kept otherwise.
		if(group.lastMsg != null){
			cv.put("lastMsgSendTime", group.lastMsg.sendTime);
		}
		
		SQLiteDatabase db = StoreManager.getInstance().getWritableDb();
		update = db.update("PublicGroupCacheItem", cv, "groupId=?", new String[] { group.groupId });
		
		// update returns the number of rows affected, so 0 means no row for this groupId yet.
		// groupId is added here because that column is NOT NULL.
		if (update == 0) {
			cv.put("groupId", group.groupId);
			db =  StoreManager.getInstance().getWritableDb();
			db.insert("PublicGroupCacheItem", "", cv);
		}
		
		if(group.lastMsg != null) {
			MsgCacheItem.insertOrUpdate(group.groupId, group.lastMsg);
		}

		ParticipantCacheItem.updateGroupParticipant(group.groupId, group.paticipant);

		if (updateParticipant) {
			PersonCacheDao2.getInstance().saveDetails(group.paticipant);
		}
		
	}

	/**
	 * Selects every column for the groupId and uses only the first row when several match.
	 */
	public static Group loadGroup(String groupId) {
		String sql = "SELECT * FROM PublicGroupCacheItem WHERE groupId=?";
		SQLiteDatabase db = StoreManager.getInstance().getReadableDb();
		Cursor c = db.rawQuery(sql, new String[] { groupId });
		// cursor2groups returns null when a read fails, so that case is treated as no group.
		List<Group> gl = cursor2groups(c);
		if(gl == null || gl.isEmpty()){
			return null;
		}
		Group grp = gl.get(0);
		// The last message is fetched from MsgCacheItem only when a non-empty id was stored.
		if (!StringUtils2.isEmpty(grp.lastMsgId)){
			grp.lastMsg = MsgCacheItem.loadMsg(grp.groupId, grp.lastMsgId);
		}
		
		GroupCacheItem.loadPaticipant(grp);
		return grp;
	}

	/**
	 * 更新缓存中群组列表中群组的最近缓存更新时间,有别于lastMsgSendTime。
	 */
	public static void updateLastUpdateTime(String groupId, String lastUpdateTime) {
		// This only changes an existing row: if the groupId has no row yet, nothing is written and
		// getUpdateLastUpdateTime keeps returning "".
		ContentValues values = new ContentValues();
		values.put("lastUpdateTime", lastUpdateTime);
		SQLiteDatabase db = StoreManager.getInstance().getWritableDb();
		db.update("PublicGroupCacheItem", values, "groupId=?", new String[]{groupId});
	}

	@Override
	public String getCreateSQL() {
		// Many of these columns are neither written nor read by this class. groupId is NOT NULL
		// but has no UNIQUE constraint, so single-row lookups depend on insertOrUpdate updating
		// before it inserts.
		StringBuilder buffer = new StringBuilder();
		buffer.append("CREATE TABLE ").append("PublicGroupCacheItem").append(" ")
			.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
			.append("groupId").append(" VARCHAR NOT NULL ,")
			.append("publicId").append(" VARCHAR,")
			.append("groupType").append(" INTEGER NOT NULL  DEFAULT 1, ")
			.append("groupName").append(" VARCHAR, ")
			.append("unreadCount").append(" INTEGER NOT NULL  DEFAULT 0, ")
			.append("unreadVdCount").append(" INTEGER NOT NULL  DEFAULT 0, ")
			.append("status").append(" INTEGER NOT NULL  DEFAULT 0, ")
			.append("lastMsgId").append(" VARCHAR,")
			.append("lastMsgContent").append(" VARCHAR,")
			.append("lastMsgSendTime").append(" VARCHAR,")
			.append("lastUpdateTime").append(" VARCHAR,")
			.append("tag").append(" VARCHAR,")
			.append("manager").append(" INTEGER NOT NULL  DEFAULT 0,")
			.append("subTag").append(" VARCHAR,")
			.append("fold").append(" INTEGER NOT NULL  DEFAULT 0, ")
			.append("menu").append(" VARCHAR, ")
			.append("delFlag").append(" VARCHAR DEFAULT 0, ")
			.append("paticipantCache").append(" VARCHAR,")
			.append("lastChangedTime").append(" VARCHAR, ")
			.append("draftContent").append(" VARCHAR, ")
			.append("notifyDesc").append(" VARCHAR, ")
			.append("notifyType").append(" INTEGER, ")
			.append("mentionUnreadCount").append(" INTEGER, ")
			.append("stickFlag").append(" INTEGER DEFAULT 0, ")
			.append("headerUrl").append(" VARCHAR, ")
			.append("inputType").append(" INTEGER DEFAULT 0,")
			.append("mCallStatus").append(" INTEGER DEFAULT 0, ")
			.append("mCallStartTime").append(" INTEGER DEFAULT 0, ")
			.append("mCallPreStartTime").append(" INTEGER DEFAULT 0, ")
			.append("mCallOrganizer").append(" VARCHAR, ")
			.append("channelId").append(" VARCHAR, ")
			.append("outFlag").append(" INTEGER NOT NULL  DEFAULT 0 , ")
			.append("micDisable").append(" INTEGER NOT NULL  DEFAULT 0 ,")
			.append("managerIds").append(" VARCHAR,")
			.append("groupClass").append(" VARCHAR,")
			.append("appUpdateTime").append(" VARCHAR,")
			.append("extendUpdateTime").append(" VARCHAR, ")
			.append("lastMsgType").append(" INTEGER NOT NULL DEFAULT -1,")//最后一条消息的类型
			.append("lastUnReadCount").append(" INTEGER NOT NULL DEFAULT 0,")//最后一条未读消息(需要被@)
			.append("classifyId").append(" VARCHAR ,") //媒体公众号分类标签消息 ID
			.append("preFetchStatus").append(" INTEGER NOT NULL DEFAULT 0,")
			.append("participantsMD5").append(" VARCHAR,")
			.append("param").append(" VARCHAR,")
			.append("bigInputDraft").append(" VARCHAR")
			.append(")");
		return buffer.toString();
	}
	
	@Override
	public String getPostCreatSQL() {
		// Orders a publicId's groups by lastMsgSendTime, newest first.
		return "CREATE INDEX PublicGroupCacheItemPID ON PublicGroupCacheItem(publicId, lastMsgSendTime desc);";
	}
}
