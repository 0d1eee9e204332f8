/*
 * Gson-mapped state for a video or live room: invitees, counts, status, provider room ids and user
 * signature, and provider SDK settings. @SerializedName ties several fields to differently named
 * JSON keys, such as status to videoStatus and providerRoomId to TCRoomId. Only annotated fields
 * can be renamed in Java without changing the JSON. copyFrom refreshes an existing instance from
 * another, and getDuration adds the time elapsed since currentTime to the stored duration.
 */
package com.aldemex.metting.videoaudio.bean;

import com.google.gson.annotations.SerializedName;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XVideoGroup implements Serializable, IProguardKeeper {

    /**
     * These are the fromType values; TYPE_MUTI_GROUP is its default.
     */
    public static final int TYPE_MUTI_GROUP = 0;
    public static final int TYPE_SINGLE_GROUP = 1;
    public static final int TYPE_ADD_START = 2;

    /**
     * These are the roomType values; ROOM_TYPE_VIDEO is the default that isVideoRoomType tests
     * for.
     */
    public static final int ROOM_TYPE_VIDEO = 1;
    public static final int ROOM_TYPE_LIVE = 2;

    //预分配房间开始
    public static final int STATUS_START = 1;
    //会议暂停
    public static final int STATUS_PAUSE = 2;
    //挂断会议
    public static final int STATUS_DISCONNECT = 3;
    //会议结束
    public static final int STATUS_END = 0;

    @SerializedName("autoCamera")
    public boolean autoCamera;
    @SerializedName("title")
    public String title;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("inviteeIds")
    public List<String> inviteeIds;
    //（已废除）类型:1 单聊， 0 多人会议
    @SerializedName("fromType")
    @Deprecated
    public int fromType = TYPE_MUTI_GROUP;
    //任务 ID 邀请类型后端返回
    @SerializedName("invitationId")
    public String invitationId;
    /**
     * The class has a no-argument constructor, so Gson keeps this initializer when the JSON has no
     * roomType, and such rooms count as video rooms.
     */
    @SerializedName("roomType")
    public int roomType = ROOM_TYPE_VIDEO;

    //人数
    @SerializedName("userCnt")
    public int userCnt = 0;
    @SerializedName("liveMasterUid")
    public String liveMasterUid;

    /**
     *     主播推流的源类型
     0 各自推流在/videoFlow/{userId}
     1 服务器拼接流
     2 服务器非拼接流
     */
    @SerializedName("liveMasterSrcType")
    public int videoSrcType = 0;

    //视频状态开始
    @SerializedName("status")
    public int videoStatus = STATUS_END;
    //持续时长
    @SerializedName("duration")
    public long duration;

    //重连标志
    @SerializedName("rejoin")
    public boolean rejoin = false;
    //来源，云指示音视频房间 ID
    @SerializedName("yzjRoomId")
    public String yzjRoomId;

    @SerializedName("userChange")
    public boolean userChange;

    //用户id,用于显示使用
    @SerializedName("userIds")
    public ArrayList<String> userIds;
    //房间id
    @SerializedName("providerRoomId")
    public String TCRoomId;
    //腾讯视频usrId ,临时保质用户Id跟云之家保持一致
    @SerializedName("providerUsrId")
    public String usrId;
    //腾讯视频usrSig,临时用户签名
    @SerializedName("providerUsrToken")
    public String usrSig;

    //任务开启时间
    public long currentTime;

    // 创建人uid
    @SerializedName("creatorUid")
    public String creatorUid;

    /**
     * Null when the JSON lacks providerSDKAttrs; copyFrom shares the same instance rather than
     * copying it.
     */
    @SerializedName("providerSDKAttrs")
    public ProviderSDKAttrs providerSDKAttrs;

    //是否升级
    @SerializedName("upgradeRemind")
    private boolean upgradeRemind;

    /**
     * Copies 17 fields by assignment, so userIds and providerSDKAttrs end up shared with the
     * source. autoCamera, inviteeIds, rejoin, userChange, currentTime and upgradeRemind keep this
     * object's values, so a running getDuration timer is not reset.
     */
    public void copyFrom(XVideoGroup group) {
        this.title = group.title;
        this.videoStatus = group.videoStatus;
        this.fromType = group.fromType;
        this.userCnt = group.userCnt;
        this.createTime = group.createTime;
        this.duration = group.duration;
        this.creatorUid = group.creatorUid;
        this.yzjRoomId = group.yzjRoomId;
        this.TCRoomId = group.TCRoomId;
        this.usrId = group.usrId;
        this.usrSig = group.usrSig;
        this.liveMasterUid = group.liveMasterUid;
        this.videoSrcType = group.videoSrcType;
        this.invitationId = group.invitationId;
        this.userIds = group.userIds;
        this.roomType = group.roomType;
        this.providerSDKAttrs = group.providerSDKAttrs;
    }

    public long getDuration() {

        // currentTime is a System.currentTimeMillis() stamp, and 0 means no timer is running. For
        // a duration of 60000 and a timer started 5000 ms ago the result is 65000; the sum assumes
        // duration is in milliseconds.
        return duration + ( 0 != currentTime ? System.currentTimeMillis() - currentTime : 0);
    }

    // 被邀请人只有一人且来源为 TYPE_ADD_START 时视为由多人会议发起的两人通话
    public boolean is2PersonFromMultiGroup() {
        // The null check runs first, so a payload without inviteeIds returns false instead of
        // throwing.
        return  inviteeIds != null && inviteeIds.size() == 1
                && fromType == TYPE_ADD_START;
    }

    public boolean isPrepareRoom() {
        // yzjRoomId is the only field consulted; an empty value, as StringUtils2 judges it, marks
        // a prepared room.
        return StringUtils2.isEmpty(yzjRoomId);
    }

    //区分单人语音 或者 多人会议
    public  boolean isSingleType(){
        // fromType defaults to TYPE_MUTI_GROUP, so this is false unless the JSON or copyFrom sets
        // it to 1.
        return TYPE_SINGLE_GROUP == fromType;
    }

    //腾讯provider SDK配置
    public static class ProviderSDKAttrs implements Serializable, IProguardKeeper{
        //腾讯sdk选取账号体系, 值为1时， 意味着控制基于腾讯账号体系，值为2 意味corp账号体系
        @SerializedName("accountType")
        public int accountType;
        //腾讯 sdkAppId
        @SerializedName("sdkAppId")
        public int sdkAppId;
    }

    /**
     * upgradeRemind is private, but Gson still reads and writes it through its annotation.
     */
    public void setUpgradeRemind(boolean upgradeRemind) {
        this.upgradeRemind = upgradeRemind;
    }

    public boolean isUpgradeRemind() {
        return upgradeRemind;
    }

    public boolean isVideoRoomType(){
        return roomType == ROOM_TYPE_VIDEO;
    }
}
