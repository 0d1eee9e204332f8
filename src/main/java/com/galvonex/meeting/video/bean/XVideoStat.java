/*
 * Holds Gson-mapped statistics for a video session: participant count, creator, title, and create
 * and destroy timestamps. XVideoReservation copies the title, creator and createTime when it is
 * built from one.
 */
package com.galvonex.meeting.video.bean;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * Description :  Video 统计类
 */
public class XVideoStat implements IProguardKeeper, Serializable {

    @SerializedName("totalParticipantCnt")
    public int totalNumber;   //	参与用户数量

    @SerializedName("creatorUid")
    public String creatorUid;

    @SerializedName("createTime")
    public long createTime;

    @SerializedName("destroyTime")
    public long destroyTime;

    @SerializedName("title")
    public String title;
}
