/*
 * Holds one meeting room's info as read through Gson, where each annotated field maps to the JSON
 * key of the same name, plus creator details attached through setPersonDetail. The creator getters
 * read those details when present and fall back otherwise, so callers need no null check on
 * personDetail.
 */
package com.galvonex.meeting.v2common.push;

import com.google.gson.annotations.SerializedName;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class CommonRoomInfoCtoModel implements IProguardKeeper, Serializable {

    @SerializedName("yzjRoomId")
    private String yzjRoomId;
    @SerializedName("createTime")
    private long createTime;
    @SerializedName("status")
    private int status;
    @SerializedName("title")
    private String title;
    @SerializedName("creatorUid")
    private String creatorUid;
    @SerializedName("duration")
    private long duration;
    @SerializedName("userCnt")
    private int userCnt;
    /**
     * Has no SerializedName and has its own setter; while it is null, the creator getters use
     * their fallbacks.
     */
    private PersonDetail personDetail;

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Returns the photo URL when both the details and the URL are non-null, and otherwise the
     * creatorUid string itself.
     */
    public String getCreatorAvatar() {
        return personDetail != null && personDetail.photoUrl != null ? personDetail.photoUrl : creatorUid;
    }

    public String getCreatorName() {
        // Returns an empty string rather than null when the details or the name are missing.
        return personDetail != null && personDetail.name != null ? personDetail.name : "";
    }

    public String getCreatorUid() {
        return creatorUid;
    }

    public long getDuration() {
        return duration;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getUserCnt() {
        return userCnt;
    }

    public String getYzjRoomId() {
        return yzjRoomId;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    @Override
    public String toString() {
        return "CommonRoomInfoCtoModel{" +
                "yzjRoomId='" + yzjRoomId + '\'' +
                ", createTime=" + createTime +
                ", status=" + status +
                ", title='" + title + '\'' +
                ", creatorUid='" + creatorUid + '\'' +
                ", duration=" + duration +
                ", userCnt=" + userCnt +
                ", personDetail=" + personDetail +
                '}';
    }
}
