/*
 * Holds a meeting's Uid, its password and its start time, with Lombok-generated accessors.
 */
package com.aldemex.vvsdk.model;

import lombok.Data;

@Data
public class MeetingUid {

    /**
     *  BS返回的会议Uid
     */
    private String meetingUid;
    /**
     * zoom系统的密码
     */
    private String password;
    /**
     * 会议开始时间
     */
    private long startTime;
}
