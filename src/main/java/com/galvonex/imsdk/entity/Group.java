/*
 * A parcelable record of a chat group with public fields, including nested YunMessage last
 * messages and lists of member and participant IDs. writeToParcel writes the fields in a fixed
 * sequence, and the Group(Parcel) constructor, reached through CREATOR, reads them back in that
 * same sequence, so the two must be edited together. pinyin and pinyinFull are not written, so a
 * Group rebuilt from a parcel has them null.
 */
package com.galvonex.imsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Group implements Parcelable {
    public String groupId;
    public String groupName;
    public int groupType;
    public String avatarUrl;
    public String description;
    public int maxMembers;
    public String ownerName;
    public String creatorId;
    public String createTime;
    public String notice;
    public String noticeTime;
    public YunMessage lastMessage;
    /**
     * Starts as an empty LinkedList. The parcel constructor fills this existing list through
     * readStringList instead of replacing it.
     */
    public List<String> memberIds = new LinkedList<String>();
    public String pinyin;
    public String pinyinFull;
    public int openStatus;//开放群状态
    public int verifyType;//入群状态
    public String address;//地址
    public int role = 0;
    public String orgId;
    public String extra;
    public String location;
    public long updateTime;
    public int muteStatus;
    public int unreadCount = 0;//群未读数量
    public String qrCode;//群二维码
    public String tag;//标签

    // The group as the server's group list gives it (GroupDeserializer), read by MessageConverter.
    public String headerUrl;
    public int callStatus;
    public String notifyDesc;
    public int notifyType;
    public long callStartTime;
    public String callCreator;
    public String channelId;
    public String groupClass;
    public String param;
    public int status;
    public String lastMsgId;
    public String lastMsgSendTime;
    public String menu;
    public int fold;
    public int manager;
    public YunMessage lastMsg;
    /**
     * Unlike memberIds, the parcel constructor replaces this list with a new ArrayList from
     * createStringArrayList.
     */
    public List<String> participantIds = new ArrayList<String>();
    public String managerIds;
    public String updateFlag;
    public String appUpdateTime;
    public String extendUpdateTime;

    public Group() {

    }

    /**
     * Each read must match the type and position of the corresponding write in writeToParcel. A
     * Parcel holds values in order without names, so one moved or dropped line shifts every later
     * field. For example, dropping the creatorId read would make createTime receive the creator
     * ID.
     */
    public Group(Parcel source) {
        groupId = source.readString();
        groupName = source.readString();
        groupType = source.readInt();
        avatarUrl = source.readString();
        description = source.readString();
        maxMembers = source.readInt();

        creatorId = source.readString();
        createTime = source.readString();
        // Passes YunMessage's class loader so the nested message can be found and built through
        // YunMessage.CREATOR.
        lastMessage = source.readParcelable(YunMessage.class.getClassLoader());
        ownerName = source.readString();
        notice = source.readString();
        noticeTime = source.readString();

        if (memberIds == null) {
            memberIds = new ArrayList<String>();
        }

        source.readStringList(memberIds);
        openStatus = source.readInt();
        verifyType = source.readInt();
        address = source.readString();
        role = source.readInt();
        extra = source.readString();
        muteStatus = source.readInt();
        unreadCount = source.readInt();
        updateTime = source.readLong();
        qrCode = source.readString();
        tag = source.readString();
        location = source.readString();
        orgId = source.readString();
        headerUrl = source.readString();
        callStatus = source.readInt();
        notifyDesc = source.readString();
        notifyType = source.readInt();
        callStartTime = source.readLong();
        callCreator = source.readString();
        channelId = source.readString();
        groupClass = source.readString();
        param = source.readString();
        status = source.readInt();
        lastMsgId = source.readString();
        lastMsgSendTime = source.readString();
        menu = source.readString();
        fold = source.readInt();
        manager = source.readInt();
        lastMsg = source.readParcelable(YunMessage.class.getClassLoader());
        participantIds = source.createStringArrayList();
        managerIds = source.readString();
        updateFlag = source.readString();
        appUpdateTime = source.readString();
        extendUpdateTime = source.readString();
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the parcel constructor reads in. It mixes strings,
        // ints, longs, two nested YunMessage parcelables and two string lists, so any new field
        // must go at the same position on both sides.
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeInt(groupType);
        dest.writeString(avatarUrl);
        dest.writeString(description);
        dest.writeInt(maxMembers);

        dest.writeString(creatorId);
        dest.writeString(createTime);
        // The nested message is written through YunMessage.writeToParcel with the same flags.
        dest.writeParcelable(lastMessage, flags);
        dest.writeString(ownerName);
        dest.writeString(notice);
        dest.writeString(noticeTime);
        dest.writeStringList(memberIds);
        dest.writeInt(openStatus);

        dest.writeInt(verifyType);
        dest.writeString(address);
        dest.writeInt(role);
        dest.writeString(extra);
        dest.writeInt(muteStatus);
        dest.writeInt(unreadCount);

        dest.writeLong(updateTime);
        dest.writeString(qrCode);
        dest.writeString(tag);
        dest.writeString(location);
        dest.writeString(orgId);
        dest.writeString(headerUrl);
        dest.writeInt(callStatus);
        dest.writeString(notifyDesc);
        dest.writeInt(notifyType);
        dest.writeLong(callStartTime);
        dest.writeString(callCreator);
        dest.writeString(channelId);
        dest.writeString(groupClass);
        dest.writeString(param);
        dest.writeInt(status);
        dest.writeString(lastMsgId);
        dest.writeString(lastMsgSendTime);
        dest.writeString(menu);
        dest.writeInt(fold);
        dest.writeInt(manager);
        dest.writeParcelable(lastMsg, flags);
        dest.writeStringList(participantIds);
        dest.writeString(managerIds);
        dest.writeString(updateFlag);
        dest.writeString(appUpdateTime);
        dest.writeString(extendUpdateTime);
    }

    /**
     * Lets Android rebuild a Group from a parcel by calling the Parcel constructor. newArray
     * supplies typed arrays for parcelled collections.
     */
    public static final Creator<Group> CREATOR = new Creator<Group>() {

        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
