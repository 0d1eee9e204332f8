package com.galvonex.meeting.live.request.model;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//s to c model
public class LiveUserCtoModel implements IProguardKeeper, Serializable {

    @SerializedName("inviteeIds")
    private List<String> inviteeIds;

    @SerializedName("userIds")
    private List<String> userIds;

    /**
     * A missing list reads as empty.
     */
    public List<String> getInviteeIds() {
        return inviteeIds == null ? new ArrayList<String>() : inviteeIds;
    }

    public List<String> getUserIds() {
        return userIds == null ? new ArrayList<String>() : userIds;
    }
}
