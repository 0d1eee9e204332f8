/*
 * Meeting data holder; Lombok @Data generates getters, setters, equals, hashCode and toString.
 */
package com.aldemex.vvsdk.model;

import lombok.Data;

@Data
public class VVMeetingInfo {

    private String meetingId;
    private String roomNumber;
    private String password;
    private String topic;
    private long startTime;
    private int status;
}
