/*
 * Gson-serialized parameters for Tencent live-room commands, carrying invitee ids, the live master
 * and the list of users on video. The constructor, most getters and all setters are
 * package-private, so only code in this package builds and fills them. The room id is taken from
 * MeetingRoomManager when the object is created.
 */
package com.galvonex.meeting.tencent;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

public class TencentCmdParams implements IProguardKeeper, Serializable {

    @SerializedName("inviteeIds")
    private List<String> inviteeIds;

    @SerializedName("liveMasterSrcType")
    private Integer liveMasterSrcType;

    @SerializedName("liveMasterUid")
    private String liveMasterUid;

    /**
     * Read once per instance from the MeetingRoomManager singleton, so an object built before the
     * room changes keeps the old id; there is no setter to refresh it.
     */
    @SerializedName("roomId")
    private Integer roomId = MeetingRoomManager.getInstance().getRoomId();

    @SerializedName("videoUsers")
    private List<VideoUser> videoUsers;

    /**
     * The JSON key is webId even though the field is named userId.
     */
    @SerializedName("webId")
    private String userId;

    TencentCmdParams() {
    }

    List<String> getInviteeIds() {
        return inviteeIds;
    }

    Integer getLiveMasterSrcType() {
        return liveMasterSrcType;
    }

    String getLiveMasterUid() {
        return liveMasterUid;
    }

    public Integer getRoomId() {
        return roomId;
    }

    String getUserId() {
        return userId;
    }

    void setInviteeIds(List<String> inviteeIds) {
        this.inviteeIds = inviteeIds;
    }

    void setLiveMasterSrcType(Integer liveMasterSrcType) {
        this.liveMasterSrcType = liveMasterSrcType;
    }

    void setLiveMasterUid(String liveMasterUid) {
        this.liveMasterUid = liveMasterUid;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    void setVideoUsers(List<VideoUser> videoUsers) {
        this.videoUsers = videoUsers;
    }

    /**
     * One entry of videoUsers, set only through the constructor, with a flag marking whether that
     * user is the live master.
     */
    public static class VideoUser implements IProguardKeeper, Serializable {

        @SerializedName("liveMaster")
        private boolean liveMaster;

        @SerializedName("type")
        private int type;

        @SerializedName("userId")
        private String userId;

        public VideoUser(String userId, int type, boolean liveMaster) {
            this.userId = userId;
            this.type = type;
            this.liveMaster = liveMaster;
        }
    }
}
