/*
 * Describes a voice call group exchanged as JSON. It adds channel, status, invitees, creator,
 * title, timing and user count to the base credentials. fromType holds one of the TYPE_ constants,
 * and getDuration keeps growing from a local start stamp.
 */
package com.galvonex.meeting.audio.bean;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;

public class XVoiceGroup extends AbsAudioCtoModel implements IProguardKeeper, java.io.Serializable {
    public static final int TYPE_MUTI_GROUP = 0;
    public static final int TYPE_SINGLE_GROUP = 1;
    public static final int TYPE_ADD_START = 2;

    @SerializedName("channelId")
    public String channelId;

    @SerializedName("callStatus")
    public int status = 0;

    @SerializedName("fromType")
    public int fromType = TYPE_MUTI_GROUP;

    @SerializedName("userIds")
    public ArrayList<String> inviteeIds;

    @SerializedName("creatorId")
    public String callCreator;

    @SerializedName("title")
    public String title;

    @SerializedName("duration")
    public long duration;

    @SerializedName("userCnt")
    public int userCnt = 0;

    @SerializedName("createTime")
    public long createTime;

    /**
     * Gson still maps this field by its own name despite having no annotation; zero means no local
     * stamp was set.
     */
    public long currentTime;

    public long getDuration() {
        // Adds the milliseconds elapsed since currentTime, so duration must be in the same unit.
        // For example, duration 60000 with currentTime 5000 ms ago gives 65000, and a zero
        // currentTime returns duration unchanged.
        return duration + (0 != currentTime ? System.currentTimeMillis() - currentTime : 0);
    }

    public boolean isSingleType() {
        return TYPE_SINGLE_GROUP == fromType;
    }

}
