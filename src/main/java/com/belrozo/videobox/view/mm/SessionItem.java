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

    public Object getDraft() {
        return null;
    }

    public void getLastMessage() {
    }

    public int getMarkedUnreadCount() {
        return 0;
    }

    public boolean getMentionCount() {
        return false;
    }

    public CharSequence getSessionId() {
        return null;
    }

    public int getTimeStamp() {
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

    public void isBellSuppressed() {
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

    public static Object formatTime(Context arg0, boolean arg1) {
        return null;
    }
}
