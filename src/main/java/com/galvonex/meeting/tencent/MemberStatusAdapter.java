package com.galvonex.meeting.tencent;

/**
 * A {@link MemberStatusListener} that ignores the change; subclasses override it.
 */
public class MemberStatusAdapter implements MemberStatusListener {

    @Override
    public void onStatusChanged(String id, int srcType, boolean enabled) {
    }
}
