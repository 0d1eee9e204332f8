/*
 * Holds the state of one chat conversation for the adapter and its action handlers: ids, title,
 * the group with its type and status, message lists, unread counts, a visible position range and a
 * user map. Checks on group type and status are delegated to StatusUtils. Fields are public and
 * set from outside, while bindGroup and the five-argument constructor copy values from a Group.
 */
package com.galvonex.im.chat.adapter.data;

import android.text.TextUtils;
import android.view.View;

import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.domain.UserWorkInfo;
import com.galvonex.utils.StatusUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationData {
    public String groupId;
    public String title;
    public String chatId;
    public PersonDetail personDetail;
    public String headerUrl;
    public String latestTime;
    public int groupType;
    public int groupStatus;
    public boolean showTime;
    public Group group;
    public String draftText;
    public boolean loading = false;
    public String headerText;
    public String subtitleText;
    public int unreadCount;
    public Map<String, Integer> unreadCounts = new HashMap<>();
    /**
     * Stays null until setUserMap is called; while it is null, isUserMissing answers false and
     * getUser answers null for every id.
     */
    private HashMap<String, UserWorkInfo> userMap = null;
    public List<RecMessageItem> messages = new ArrayList();
    public List<RecMessageItem> newMessages = new ArrayList();
    public List<RecMessageItem> historyMessages = new ArrayList();

    public View.OnClickListener itemClickListener;
    public View.OnLongClickListener itemLongClickListener;

    /**
     * Inclusive bounds that ChatMessageHandler.isInRange reads.
     */
    public int rangeStart;
    public int rangeEnd;


    /**
     * True only when the id is non-empty, the map is set, and the map has no entry, or a null one,
     * for that id.
     */
    public boolean isUserMissing(String userOid) {
        return !TextUtils.isEmpty(userOid) && userMap != null && userMap.get(userOid) == null;
    }

    public UserWorkInfo getUser(String userOid) {
        if (TextUtils.isEmpty(userOid) || userMap == null) {
            return null;
        }
        return userMap.get(userOid);
    }

    public HashMap<String, UserWorkInfo> getUserMap() {
        return userMap;
    }

    /**
     * Binds only the first non-null group, and later calls keep it. Unlike the constructor, this
     * sets groupId but not groupType, headerUrl or groupStatus.
     */
    public void bindGroup(Group group) {
        if (group == null) {
            return;
        }
        if (this.group != null) {
            return;
        }
        this.group = group;
        groupId = group.groupId;
    }

    public void setUserMap(HashMap<String, UserWorkInfo> userMap) {
        this.userMap = userMap;
    }


    /**
     * Accepts a time only when it sorts after the stored one as plain text. With 0900 stored, 0859
     * is rejected and 0901 is accepted, and an equal time is also rejected. The first non-empty
     * time is always accepted.
     */
    public boolean updateLatestTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        if (!TextUtils.isEmpty(latestTime) && time.compareTo(latestTime) <= 0) {
            return false;
        }
        latestTime = time;
        return true;
    }

    public boolean isGroupChat() {
        return StatusUtils.isSubscribeType(groupType);
    }

    public boolean isGroupActive() {
        return StatusUtils.isRestricted(groupStatus, groupId);
    }

    public boolean isMemberOfGroup() {
        List<String> participantIds = group != null ? group.paticipantIds : null;
        return StatusUtils.shouldHide(groupStatus, groupId, participantIds);
    }

    /**
     * Replaces the counts rather than merging them, so ids missing from the new query drop out.
     */
    public void reloadUnread() {
        // 读取未读消息数
        unreadCounts.clear();
        unreadCounts.putAll(MsgUnreadCacheItem.queryMsgUnreadByGroupId(groupId));
    }

    public ConversationData() {
    }

    public ConversationData(String groupId, Group group, String chatTitle, String chatId, PersonDetail personDetail) {
        this.groupId = groupId;
        title = chatTitle;
        this.chatId = chatId;
        this.personDetail = personDetail;
        // Without a group only the ids, title and person are set; groupType and groupStatus stay
        // 0.
        if (group == null) {
            return;
        }
        this.groupType = group.groupType;
        this.headerUrl = group.headerUrl;
        this.groupStatus = group.status;
        this.group = group;

    }
}
