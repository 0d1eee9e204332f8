/*
 * Collects request parameters in one mutable object: an int origin code (FROM_TYPE_MULTI,
 * FROM_TYPE_SIGLE and FROM_TYPE_ADD are 0, 1 and 2), a list of invitee ids, a mute-ring flag and a
 * room id, each set by a setter that returns this instance so the calls can be chained.
 */
package com.galvonex.meeting.video2.request.bean;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

public class VideoCtoBean implements IProguardKeeper {
    public static final int FROM_TYPE_MULTI   = 0;
    public final static int FROM_TYPE_SIGLE  = 1;
    public final static int FROM_TYPE_ADD    = 2;

    /**
     * Private codes of 0 and 1, with no field or method in this class reading them.
     */
    private final static int PRIVACY_OPEN   = 0;
    private final static int PRIVACY_SECRET = 1;


    private int fromType;

    private List<String> inviteeIds;
    private boolean      muteRing;
    private String       yzjRoomId;

    public VideoCtoBean setFromType(int fromType) {
        this.fromType = fromType;
        return this;
    }

    /**
     * Keeps the caller's list reference, so changes made to that list afterwards show up here too.
     */
    public VideoCtoBean setInviteeIds(List<String> inviteeIds) {
        this.inviteeIds = inviteeIds;
        return this;
    }

    public VideoCtoBean setMuteRing(boolean muteRing) {
        this.muteRing = muteRing;
        return this;
    }

    public VideoCtoBean setYzjRoomId(String yzjRoomId) {
        this.yzjRoomId = yzjRoomId;
        return this;
    }
}
