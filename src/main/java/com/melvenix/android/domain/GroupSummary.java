/*
 * Plain public-field holder for one group's summary: latest message, send time and unread count.
 */
package com.melvenix.android.domain;

public class GroupSummary {

    public String groupId;
    public String headerUrl;
    public String groupName;
    public int groupType;
    public String msgContent;
    public String lastMsgSendTime;
    public int unreadCount;
    public String lastMsgId;
}
