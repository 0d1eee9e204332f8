package com.galvonex.meeting.v2common.bean;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * A meeting member as the member lists and the connect (mic) requests show it: the member's
 * meeting user id and the person it stands for.
 */
public class MicRequest {
    private final String userId;
    private final PersonDetail personDetail;

    public MicRequest(String userId, PersonDetail personDetail) {
        this.userId = userId;
        this.personDetail = personDetail;
    }

    public String getUserId() {
        return userId;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    @Override
    public String toString() {
        return "MicRequest{userId='" + userId + "', person=" + (personDetail == null ? null : personDetail.name) + "}";
    }
}
