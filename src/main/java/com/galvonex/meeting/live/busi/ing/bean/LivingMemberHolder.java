package com.galvonex.meeting.live.busi.ing.bean;

import com.galvonex.meeting.v2common.bean.MicRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of the running live meeting that the member screens list: those online and those
 * invited. The lists are shared, so the screens show what the meeting put in them.
 */
public class LivingMemberHolder {

    private static final LivingMemberHolder INSTANCE = new LivingMemberHolder();

    private final List<MicRequest> onlineMembers = new ArrayList<>();
    private final List<MicRequest> invitedMembers = new ArrayList<>();

    public static LivingMemberHolder getInstance() {
        return INSTANCE;
    }

    public List<MicRequest> getOnlineMembers() {
        return onlineMembers;
    }

    public List<MicRequest> getInvitedMembers() {
        return invitedMembers;
    }

    /**
     * A forbidden member is put out of the meeting, so it leaves the online list.
     */
    public void forbidMember(MicRequest member) {
        onlineMembers.remove(member);
    }
}
