package com.galvonex.meeting.tencent;

import java.util.List;

/**
 * The custom commands members send each other in a meeting room.
 */
public interface CommonCmdListener {

    void onMemberJoined(String uid);

    void onMemberRemoved(String uid);

    void onMemberLeft(String uid);

    void onMicRequested(String uid);

    void onMicGranted();

    void onMicReleased();

    void onMicCancelled();

    void onUserRejected(String id);

    void onUserOnline(String userId);

    void onUserOffline(String userId);

    void onUserLeft(String userId);

    void onAllMuted();

    void onInviteesAdded(List<String> groupIds);
}
