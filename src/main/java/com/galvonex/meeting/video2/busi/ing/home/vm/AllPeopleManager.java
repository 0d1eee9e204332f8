package com.galvonex.meeting.video2.busi.ing.home.vm;

import com.galvonex.meeting.v2common.bean.MicRequest;

import java.util.List;

/**
 * Everyone of a video meeting, for its member list: the user, the members here (online), those who
 * joined and dropped out (offline) and those invited who have not joined.
 */
public interface AllPeopleManager {

    void addSelf(MicRequest person);

    /**
     * A member known to be in the meeting.
     */
    void addPerson(MicRequest person);

    void removePerson(MicRequest person);

    void addInvitees(List<MicRequest> persons);

    void addOnlinePersons(List<MicRequest> persons);

    void addOfflinePersons(List<MicRequest> persons);

    /**
     * Drops these members from every list (they left or were removed).
     */
    void remove(List<String> userIds);
}
