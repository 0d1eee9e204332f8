/*
 * Holds a server response whose fields Gson fills by the keys in the @SerializedName annotations:
 * a title, a status code, a maximum video count, provider user id, token and room id, a creator
 * uid and an invitation id. All but invitedIds are exposed through getters only; isEnd reduces
 * status to a yes/no check.
 */
package com.galvonex.meeting.video2.request.model;

import com.google.gson.annotations.SerializedName;
import com.galvonex.meeting.v2common.request.AbsStartCtoModel;

import java.util.List;

public class VideoCtoModel extends AbsStartCtoModel {

    /**
     * Values that the status field is compared against; only STATUS_END is checked in this class.
     */
    public static final int    STATUS_END    = 0;
    public static final int    STATUS_LIVING = 1;
    public static final int    STATUS_PAUSE  = 2;
    @SerializedName("title")
    private             String title;
    @SerializedName("status")
    private             int    status;

    @SerializedName("maxVideoCount")
    private int    maxVideoCount;
    @SerializedName("providerUsrId")
    private String providerUsrId;
    @SerializedName("providerUsrToken")
    private String providerUsrToken;
    @SerializedName("providerRoomId")
    private String providerRoomId;
    @SerializedName("creatorUid")
    private String creatorUid;
    @SerializedName("invitationId")
    private String invitationId;
    private List<String> invitedIds;

    public String getCreatorUid() {
        return creatorUid;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public List<String> getInvitedIds() {
        return invitedIds;
    }

    public void setInvitedIds(List<String> invitedIds) {
        this.invitedIds = invitedIds;
    }

    public int getMaxVideoCount() {
        return maxVideoCount;
    }

    public String getProviderRoomId() {
        return providerRoomId;
    }

    public String getProviderUsrId() {
        return providerUsrId;
    }

    public String getProviderUsrToken() {
        return providerUsrToken;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    /**
     * True only for status 0; since an int field starts at 0, a response with no "status" key also
     * reads as ended.
     */
    public boolean isEnd() {
        return status == STATUS_END;
    }
}
