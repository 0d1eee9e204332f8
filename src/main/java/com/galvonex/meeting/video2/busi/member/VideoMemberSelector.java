package com.galvonex.meeting.video2.busi.member;

import java.util.ArrayList;
import java.util.List;

/**
 * What the member screen of a video meeting picked: the members to remove and the people to
 * invite. The meeting reads it when that screen returns, then drops it with {@link #destroy()}.
 */
public class VideoMemberSelector {
    private static VideoMemberSelector instance;

    private final List<String> removedIds = new ArrayList<>();
    private final List<String> invitedIds = new ArrayList<>();

    private VideoMemberSelector() {
    }

    public static synchronized VideoMemberSelector getInstance() {
        if (instance == null) {
            instance = new VideoMemberSelector();
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public List<String> getRemovedIds() {
        return removedIds;
    }

    public List<String> getInvitedIds() {
        return invitedIds;
    }
}
