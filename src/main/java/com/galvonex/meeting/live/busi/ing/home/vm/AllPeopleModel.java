package com.galvonex.meeting.live.busi.ing.home.vm;

import com.galvonex.meeting.v2common.bean.MicRequest;

import java.util.List;

/**
 * Everyone of a live meeting for its member lists: the creator, the user (provider), the members
 * here now, the invitees (by id first, as persons once loaded) and those picked in the member list.
 */
public interface AllPeopleModel {

    /**
     * Returns whether the creator was new.
     */
    boolean addCreator(MicRequest creator);

    /**
     * Returns whether the user was new.
     */
    boolean addProvider(MicRequest provider);

    boolean addMember(MicRequest member);

    boolean removeMember(MicRequest member);

    /**
     * The members here now, as the server lists them; the creator and the user stay.
     */
    void setOnlineUsers(List<MicRequest> members);

    /**
     * How many are here now.
     */
    int getCount();

    List<MicRequest> getPersonList();

    void setInviteeIds(List<String> inviteeIds);

    void addInviteeIds(List<String> inviteeIds);

    void setInvitees(List<MicRequest> invitees);

    void addInvitees(List<MicRequest> invitees);

    void setSelected(List<String> selectedIds);
}
