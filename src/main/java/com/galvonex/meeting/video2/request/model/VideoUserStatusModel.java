package com.galvonex.meeting.video2.request.model;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * Pairs a user id with a live flag. It has no setters and no constructor arguments, so its fields
 * get values only through reflection-based means such as deserialization.
 */
public class VideoUserStatusModel implements IProguardKeeper, Serializable {

    private String userId;
    private boolean live;

    public String getUserId() {
        return userId;
    }

    public boolean isLive() {
        return live;
    }
}
