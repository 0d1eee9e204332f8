package com.galvonex.meeting.common.bean;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * A person in a meeting room: the meeting account, the person it stands for, and the status in
 * the room (1 in the room, 0 not).
 */
public class MeetingPerson {
    public String account;
    public PersonDetail personDetail;
    public int status;

    public MeetingPerson(String account, PersonDetail personDetail) {
        this(account, personDetail, 0);
    }

    public MeetingPerson(String account, PersonDetail personDetail, int status) {
        this.account = account;
        this.personDetail = personDetail;
        this.status = status;
    }
}
