package com.galvonex.meeting.audio.event;

import android.text.TextUtils;

/**
 * A message the voice engine broadcasts to the channel: a member left, or a file share started or
 * stopped (createBy: who shares).
 */
public class BroadcastEvent {

    public static final int TYPE_USER_LEAVE = 0;
    public static final int TYPE_SHARE_START = 1;
    public static final int TYPE_SHARE_STOP = 2;

    private final int type;
    private final String account;
    private final String createBy;

    public BroadcastEvent(int type, String account, String createBy) {
        this.type = type;
        this.account = account;
        this.createBy = createBy;
    }

    public boolean isUserLeave(String account) {
        return type == TYPE_USER_LEAVE && TextUtils.equals(this.account, account);
    }

    public boolean isShareStart() {
        return type == TYPE_SHARE_START;
    }

    public boolean isShareStop() {
        return type == TYPE_SHARE_STOP;
    }

    public String getCreateBy() {
        return createBy;
    }
}
