package com.belrozo.videobox.ptapp.mm;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZoomBuddy {

    public int getAccountStatus() {
        return 0;
    }

    public boolean getIsRoomDevice() {
        return false;
    }

    public String getJid() {
        return null;
    }

    public boolean getPhoneNumber() {
        return false;
    }

    public int getPresence() {
        return 0;
    }

    public String getScreenName() {
        return null;
    }

    public boolean isDesktopOnline() {
        return false;
    }

    public boolean isMobileOnline() {
        return false;
    }

    public boolean isRobot() {
        return false;
    }

    public boolean isZoomRoom() {
        return false;
    }
}
