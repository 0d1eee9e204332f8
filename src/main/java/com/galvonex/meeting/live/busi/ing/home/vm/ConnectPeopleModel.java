package com.galvonex.meeting.live.busi.ing.home.vm;

import com.galvonex.meeting.v2common.bean.MicRequest;

import java.util.List;

/**
 * Who is on the mic of a live meeting (connected, with video), who asks for it (requests), who
 * was invited to it and has not come yet (inviting), and whose connection ended (over). At most
 * the meeting's maximum of members are connected or invited at once.
 */
public interface ConnectPeopleModel {

    interface ConnectListener {
        /**
         * A member invited to (or let on) the mic did not come in time: his place is free again.
         */
        void onConnectAdded(MicRequest request);
    }

    void setListener(ConnectListener listener);

    void setMaxCount(int maxCount);

    /**
     * Whether this member may take (or already has) a place on the mic.
     */
    boolean canConnect(MicRequest request);

    /**
     * Returns whether the lists changed.
     */
    boolean addConnected(MicRequest request);

    void addInvited(MicRequest request);

    void addRequest(MicRequest request);

    boolean ignoreRequest(MicRequest request);

    /**
     * The member's video stopped: his connection is over. Returns whether the lists changed.
     */
    boolean updateConnected(MicRequest request);

    boolean ignoreOver(MicRequest request);

    void removeConnected(MicRequest request);

    /**
     * Keeps only the members still in the meeting. Returns whether the lists changed.
     */
    boolean updateByList(List<MicRequest> onlineMembers);

    void clear();

    List<MicRequest> getConnectedList();

    List<MicRequest> getRequestList();

    List<MicRequest> getInvitingList();

    List<MicRequest> getOverList();
}
