/*
 * Holds a name, email, device and nullable leaveStatus; Lombok @Data generates accessors.
 */
package com.aldemex.vvsdk.model;

import lombok.Data;

@Data
public class VVMeetingUserInfo {

    private String name;
    private String email;
    private Integer leaveStatus;
    private String device;

}
