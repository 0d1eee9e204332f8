package com.belrozo.videobox.view.mm;

import com.belrozo.videobox.view.IMAddrBookItem;
import android.content.Context;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class SessionItem {

    public IMAddrBookItem getAddrBookItem() {
        return null;
    }

    public CharSequence getDraft() {
        return null;
    }

    public CharSequence getLastMessage() {
        return null;
    }

    public int getMarkedUnreadCount() {
        return 0;
    }

    public int getMentionCount() {
        return 0;
    }

    public String getSessionId() {
        return null;
    }

    public long getTimeStamp() {
        return 0;
    }

    public String getTitle() {
        return null;
    }

    public int getUnreadCount() {
        return 0;
    }

    public boolean hasDraft() {
        return false;
    }

    public boolean isBellSuppressed() {
        return false;
    }

    public boolean isE2E() {
        return false;
    }

    public boolean isGroup() {
        return false;
    }

    public boolean isMuted() {
        return false;
    }

    public static CharSequence formatTime(Context context, long time) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(time);
    }
}
