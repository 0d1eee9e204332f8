/*
 * Holds the request fields shared by invitation and room-member calls and lets subclasses chain
 * setters. The type parameter C names the subclass, so each setter returns that subclass without a
 * cast at the call site.
 */
package com.galvonex.meeting.v2common.request;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

public class AbsNormalBean<C extends AbsNormalBean<C>> implements IProguardKeeper, Serializable {
    //invitationId 邀请id
    //yzjRoomId
    //inviteeIds 被邀请者id列表
    //userIds 成员id列表
    @SerializedName("invitationId")
    private String invitationId;
    @SerializedName("yzjRoomId")
    private String yzjRoomId;
    @SerializedName("inviteeIds")
    private List<String> inviteeIds;

    @SerializedName("userIds")
    private List<String> userIds;

    public C setInvitationId(String value) {
        this.invitationId = value;
        return (C) this;
    }

    /**
     * This setter and setUserIds both overwrite yzjRoomId, so the room id from whichever of
     * setInvitedIds, setUserIds or setYzjRoomId ran last is the one kept.
     */
    public C setInvitedIds(String yzjRoomId, List<String> ids) {
        this.yzjRoomId = yzjRoomId;
        this.inviteeIds = ids;
        return (C) this;
    }

    public C setUserIds(String yzjRoomId, List<String> userIds) {
        this.yzjRoomId = yzjRoomId;
        this.userIds = userIds;
        return (C) this;
    }

    public C setYzjRoomId(String yzjRoomId) {
        this.yzjRoomId = yzjRoomId;
        return (C) this;
    }
}
