/*
 * Gson-mapped description of one video or live room: provider credentials and room ids, status,
 * type flags, timing and member lists. The int constants above are the values for status, fromType
 * and roomType. copyFrom overwrites a subset of fields from another instance, and the helper
 * methods derive booleans and the running duration from the stored fields.
 */
package com.galvonex.meeting.video.bean;

import com.google.gson.annotations.SerializedName;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 连接上的群组
 */
public class XVideoGroup implements IProguardKeeper, Serializable {

    //视频群组状态
    public final static int STATUS_END = 0;
    /**
     * Possible values of videoStatus; STATUS_END (0) is also its default.
     */
    public final static int STATUS_START = 1;
    public final static int STATUS_PAUSE = 2;
    public final static int STATUS_DISCONNECT = 3;

    //视频群组类型
    public final static int TYPE_SINGLE_GROUP = 1;
    /**
     * Values compared against fromType by isSingleType and is2PersonFromMultiGroup; a fresh
     * instance has fromType 0, the multi-group value.
     */
    public final static int TYPE_MUTI_GROUP = 0;
    public final static int TYPE_ADD_START = 2;

    /**
     * Values of roomType; isVideoRoomType compares against the literal 1, the same value as
     * ROOM_TYPE_VIDEO.
     */
    public static final int ROOM_TYPE_VIDEO = 1;
    public final static int ROOM_TYPE_LIVE = 2;

    @SerializedName("providerRoomId")
    public String TCRoomId;

    @SerializedName("providerUsrId")
    public String usrId;

    @SerializedName("providerUsrToken")
    public String usrSig;

    @SerializedName("upgradeRemind")
    private boolean upgradeRemind;

    @SerializedName("rejoin")
    public boolean rejoin = false;

    @SerializedName("invitationId")
    public String invitationId;

    @SerializedName("status")
    public int videoStatus = STATUS_END;

    @Deprecated
    @SerializedName("fromType")
    public int fromType = 0;

    @SerializedName("userCnt")
    public int userCnt = 0;

    @SerializedName("yzjRoomId")
    public String yzjRoomId;

    @SerializedName("createTime")
    public long createTime;

    @SerializedName("duration")
    public long duration;

    @SerializedName("creatorUid")
    public String creatorUid;

    @SerializedName("title")
    public String title;

    @SerializedName("liveMasterUid")
    public String liveMasterUid; //主讲人或老师

    @SerializedName("liveMasterSrcType")
    public int videoSrcType = 0;//主讲人视频源，0 - 默认摄像头，1 - 屏幕录制'

    @SerializedName("userIds")
    public ArrayList<String> userIds;

    @SerializedName("inviteeIds")
    public List<String> inviteeIds;

    @SerializedName("roomType")
    public int roomType = ROOM_TYPE_VIDEO;

    @SerializedName("providerSDKAttrs")
    public ProviderSDKAttrs providerSDKAttrs;

    @SerializedName("userChange")
    public boolean userChange ;//会议人员变化

    @SerializedName("autoCamera")
    public boolean autoCamera ;  //true  自动带上摄像头，false 不带摄像头

    /**
     * Local start mark in System.currentTimeMillis units; it has no SerializedName, so Gson maps
     * it by its field name, and 0 tells getDuration that no local time has accrued.
     */
    public long currentTime;

    /**
     * Assigns references, so userIds and providerSDKAttrs end up shared with the source; rejoin,
     * upgradeRemind, inviteeIds, userChange, autoCamera and currentTime are not assigned and keep
     * this object's values.
     */
    public void copyFrom(XVideoGroup videoGroup) {
        this.title = videoGroup.title;
        this.videoStatus = videoGroup.videoStatus;
        this.fromType = videoGroup.fromType;
        this.userCnt = videoGroup.userCnt;
        this.createTime = videoGroup.createTime;
        this.duration = videoGroup.duration;
        this.creatorUid = videoGroup.creatorUid;
        this.yzjRoomId = videoGroup.yzjRoomId;
        this.TCRoomId = videoGroup.TCRoomId;
        this.usrId = videoGroup.usrId;
        this.usrSig = videoGroup.usrSig;
        this.liveMasterUid = videoGroup.liveMasterUid;
        this.videoSrcType = videoGroup.videoSrcType;
        this.invitationId = videoGroup.invitationId;
        this.userIds = videoGroup.userIds;
        this.roomType = videoGroup.roomType;
        this.providerSDKAttrs = videoGroup.providerSDKAttrs;
    }

    /**
     * 返回当前会议时长和后台记录的时长。
     *
     * @return current duration.
     */
    public long getDuration() {
        // Adds the time elapsed since currentTime to the stored duration, e.g. duration 60000 with
        // currentTime set 5000 ms ago gives 65000; with currentTime 0 the stored duration is
        // returned unchanged.
        long temp = 0L != currentTime ? System.currentTimeMillis() - currentTime : 0;
        return duration + temp;
    }

    /**
     * 是否为从多人群组发起的两人会议
     *
     * @return true: 从多人群组发起的两人会议
     */
    public boolean is2PersonFromMultiGroup() {
        // True only when exactly one invitee is listed and fromType is TYPE_ADD_START (2); a null
        // inviteeIds list yields false.
        return inviteeIds != null && inviteeIds.size() == 1 && fromType == TYPE_ADD_START;
    }

    public boolean isPrepareRoom() {
        // A room counts as in preparation while yzjRoomId is empty per StringUtils2.isEmpty.
        return StringUtils2.isEmpty(yzjRoomId);
    }

    /**
     * 是否为单聊群组类型
     *
     * @return true: 单聊群组类型
     */
    public boolean isSingleType() {
        return TYPE_SINGLE_GROUP == fromType;
    }

    public boolean isUpgradeRemind() {
        return upgradeRemind;
    }

    public boolean isVideoRoomType() {
        return roomType == 1;
    }

    public void setUpgradeRemind(boolean upgradeRemind) {
        this.upgradeRemind = upgradeRemind;
    }

    /**
     * Provider SDK settings nested under providerSDKAttrs; copyFrom shares this object rather than
     * duplicating it.
     */
    public static class ProviderSDKAttrs implements IProguardKeeper, Serializable {

        @SerializedName("sdkAppId")
        public int sdkAppId;

        @SerializedName("accountType")
        public int accountType;

    }
}
