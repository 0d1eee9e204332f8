package com.galvonex.meeting.tencent;

import java.util.List;

/**
 * A {@link CommonCmdListener} that ignores every command; subclasses override the ones they handle.
 */
public class CommandCallbackAdapter implements CommonCmdListener {

    @Override
    public void onMemberJoined(String uid) {
    }

    @Override
    public void onMemberRemoved(String uid) {
    }

    @Override
    public void onMemberLeft(String uid) {
    }

    @Override
    public void onMicRequested(String uid) {
    }

    @Override
    public void onMicGranted() {
    }

    @Override
    public void onMicReleased() {
    }

    @Override
    public void onMicCancelled() {
    }

    @Override
    public void onUserRejected(String id) {
    }

    @Override
    public void onUserOnline(String userId) {
    }

    @Override
    public void onUserOffline(String userId) {
    }

    @Override
    public void onUserLeft(String userId) {
    }

    @Override
    public void onAllMuted() {
    }

    @Override
    public void onInviteesAdded(List<String> groupIds) {
    }
}
