/*
 * Declares the GroupCacheItem table schema and an index on lastMsgSendTime, and offers static
 * group and participant operations. Apart from getUnreadGroupCount, each method forwards directly
 * to an XTMessageDataHelper method with the same arguments, so the SQL itself lives there.
 * getUnreadGroupCount combines loadGroup with a helper instance's total unread count.
 */
package com.dornemex.eas.eclite.cache;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class GroupCacheItem extends Store {

	private static final long serialVersionUID = 1L;
	public static final GroupCacheItem DUMY = new GroupCacheItem();
	
	/**
	 * Public so the column list can be reused; getCreateSQL prefixes it with the table name.
	 * Inserts that leave out a NOT NULL column get its default, for example groupType 1,
	 * lastMsgType -1 and unreadCount 0.
	 */
	public static final String GROUP_TABLE_COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "groupId VARCHAR NOT NULL ,"
            + "publicId VARCHAR,"
            + "groupType INTEGER NOT NULL  DEFAULT 1, "
            + "groupName VARCHAR, "
            + "unreadCount INTEGER NOT NULL  DEFAULT 0, "
            + "unreadVdCount INTEGER NOT NULL  DEFAULT 0, "
            + "status INTEGER NOT NULL  DEFAULT 0, "
            + "lastMsgId VARCHAR,"
            + "lastMsgContent VARCHAR,"
            + "lastMsgSendTime VARCHAR,"
            + "lastUpdateTime VARCHAR,"
            + "tag VARCHAR,"
            + "manager INTEGER NOT NULL  DEFAULT 0,"
            + "subTag VARCHAR,"
            + "fold INTEGER NOT NULL  DEFAULT 0, "
            + "menu VARCHAR,"
            + "delFlag VARCHAR DEFAULT 0, "
            + "paticipantCache VARCHAR,"
            + "lastChangedTime VARCHAR, "
            + "draftContent VARCHAR, "
            + "notifyDesc VARCHAR, "
            + "notifyType INTEGER, "
            + "mentionUnreadCount INTEGER, "
            + "stickFlag INTEGER DEFAULT 0, "
            + "headerUrl VARCHAR, "
            + "inputType INTEGER DEFAULT 0,"
            + "mCallStatus INTEGER DEFAULT 0, "
            + "mCallStartTime INTEGER DEFAULT 0, "
            + "mCallPreStartTime INTEGER DEFAULT 0, "
            + "mCallOrganizer VARCHAR, "
            + "channelId VARCHAR, "
            + "outFlag INTEGER NOT NULL  DEFAULT 0 , "
            + "micDisable INTEGER NOT NULL  DEFAULT 0 ,"
            + "managerIds VARCHAR,"
            + "groupClass VARCHAR,"
            + "appUpdateTime VARCHAR,"
            + "extendUpdateTime VARCHAR, "
            + "lastMsgType INTEGER NOT NULL DEFAULT -1,"
            + "lastUnReadCount INTEGER NOT NULL DEFAULT 0,"
            + "classifyId VARCHAR ,"
            + "preFetchStatus INTEGER NOT NULL DEFAULT 0" //预取数据的标识
            + ",participantsMD5 VARCHAR" +
            ",param VARCHAR" +
            ",bigInputDraft VARCHAR" + // 大文本输入框
            ")";


	@Override
    public String getCreateSQL() {
        return "CREATE TABLE GroupCacheItem " +
        		GROUP_TABLE_COLUMNS;
	}

	@Override
    public String getPostCreatSQL() {
        // Runs after the table is created. The descending index on lastMsgSendTime serves queries
        // that order groups by that column, newest first.
        return "CREATE INDEX GroupCacheItemST ON GroupCacheItem(lastMsgSendTime desc);";
    }
	
    public static Group loadGroup(String groupId, String publicId) {
        return XTMessageDataHelper.getGroup(groupId,publicId);
    }

    public static void updatePublicStatus(Group group) {
        XTMessageDataHelper.updateStatus(group);
    }

    public static void updateVdCount(String groupId,int vdCount){
        XTMessageDataHelper.updateUnreadVdCount(groupId, vdCount);
    }

    public static void updatePublicId(Group group) {
        XTMessageDataHelper.updatePublicId(group);
    }	
    
    public static void syncPublicGroup(String groupId, String publicId, String groupName, int OpenStatu) {
        // A null or empty groupId returns without touching the database; the other forwarders pass
        // their arguments through unchecked.
        if (TextUtils.isEmpty(groupId)) {
        	return;
        }
        XTMessageDataHelper.updateGroupInfo(groupId, publicId, groupName, OpenStatu);
    }
    
    public static List<Group> loadGroups(boolean isWait) {
        return XTMessageDataHelper.loadGroups(isWait);
    }

    public static List<Group> loadGroupsHasLimit(boolean isWait, int needCount) {
        return XTMessageDataHelper.loadGroupsWithLimit(isWait, needCount);
    }

    public static void deleteGroup(String groupId) {
        XTMessageDataHelper.deleteGroupAndParticipants(groupId);
    }    

    public static String getUpdateLastUpdateTime(String groupId){
        return XTMessageDataHelper.getLastUpdateTime(groupId);
    }

    public static void updateLastUpdateTime(String groupId,String lastUpdateTime){
        XTMessageDataHelper.updateLastUpdateTime(groupId,lastUpdateTime);
    }

	public static void loadPaticipant(Group group){
	    // This overload fills the participants into the given group, while the String overload
	    // returns them as a new list.
	    XTMessageDataHelper.loadParticipantsInto(group);
	}
	
	public static List<PersonDetail> loadPaticipant(String groupId){
	    return XTMessageDataHelper.loadParticipants(groupId);
	}

	public static String getSingleGroupId(String personId){
        return XTMessageDataHelper.findGroupIdByPersonId(personId);
	}

	/**
	 * Unread messages of all groups except the one being viewed.
	 */
	public static int getUnreadGroupCount(String groupId, String tag) {
		// The helper instance is built with the application context only to call sumUnreadCount.
		XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getAppContext(), 0, "");
		// Looks up the group with an empty publicId.
		Group group = loadGroup(groupId, "");
		int current = group == null ? 0 : group.unreadCount;
		// Subtracts the current group's unread count from the total. Example: a total of 12 with 5
		// in this group gives 7. A missing group counts as 0, so the whole total comes back. If
		// the group's count exceeds the total, such as 15 against 12, the result is clamped to 0.
		return Math.max(0, helper.sumUnreadCount() - current);
	}
}
