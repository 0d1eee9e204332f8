package com.galvonex.meeting.live.busi.ing.bean;

import com.galvonex.meeting.v2common.bean.MicRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * What the live meeting's pick screens chose, for the meeting to read when they return: the
 * members to invite on the mic, the members picked in the member list and the people to invite to
 * the meeting (by id). The meeting drops it with {@link #destroy()} once read.
 */
public class ConnectRequestStore {
    private static ConnectRequestStore instance;

    private final List<MicRequest> selectedRequests = new ArrayList<>();
    private final List<String> selectedMembers = new ArrayList<>();
    private final List<String> selectedInvitees = new ArrayList<>();

    private ConnectRequestStore() {
    }

    public static synchronized ConnectRequestStore getInstance() {
        if (instance == null) {
            instance = new ConnectRequestStore();
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public List<MicRequest> getSelectedRequests() {
        return selectedRequests;
    }

    public List<String> getSelectedMembers() {
        return selectedMembers;
    }

    public List<String> getSelectedInvitees() {
        return selectedInvitees;
    }
}
