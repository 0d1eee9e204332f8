/*
 * Extends MeetingParam with a zoomId and two token strings, with Lombok accessors.
 */
package com.aldemex.vvsdk.model;

import lombok.Data;

@Data
public class StartMeetingParam extends MeetingParam {

    /**
     * 在客户端登录的ZoomId，以便已登录的用户通过自己来登录
     */
    private String zoomId;

    private String token;

    private String zoomAccessToken;
}
