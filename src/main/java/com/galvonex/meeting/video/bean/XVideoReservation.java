/*
 * Gson-mapped reservation record for a scheduled meeting; its status holds the raw codes that
 * XVideoReservationWrap defines and interprets. The constructor builds one from an XVideoStat,
 * taking the stat's createTime as startTime and the given liveId as yzjRoomId, and leaves
 * reservationId and description null.
 */
package com.galvonex.meeting.video.bean;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * Description : 会议预约信息
 */
public class XVideoReservation implements IProguardKeeper, Serializable {

    @SerializedName("reservationId")
    public String reservationId;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;


    @SerializedName("creatorUid")
    public String creatorUid;

    @SerializedName("startTime")
    public long startTime;

    @SerializedName("yzjRoomId")
    public String yzjRoomId;

    @SerializedName("status")
    public int status;

    public XVideoReservation(XVideoStat videoStat, String liveId, int status) {
        title = videoStat.title;
        creatorUid = videoStat.creatorUid;
        startTime = videoStat.createTime;
        yzjRoomId = liveId;
        this.status = status;
    }
}
