/*
 * Models a heartbeat reply read through Gson, exposing the status, user-change and rejoin fields
 * read-only; isMeeting turns the numeric status into a flag.
 */
package com.galvonex.meeting.v2common.request;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public abstract class AbsHeartBeatCtoModel implements IProguardKeeper, Serializable {

    public static final int STATUS_END = 0;
    public static final int STATUS_LIVING = 1;
    @SerializedName("status")
    private int status; //是否在会议中（0：否，1：是）
    @SerializedName("userChange")
    private boolean userChange; //是否用户变更
    @SerializedName("rejoin")
    private boolean rejoin;

    public int getStatus() {
        return status;
    }

    /**
     * True for every status other than STATUS_END, so an unexpected value such as 2 also counts as
     * being in a meeting.
     */
    public boolean isMeeting() {
        return getStatus() != STATUS_END;
    }

    public boolean isRejoin() {
        return rejoin;
    }

    public boolean isUserChange() {
        return userChange;
    }

}
