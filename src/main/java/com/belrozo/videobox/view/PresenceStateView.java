package com.belrozo.videobox.view;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class PresenceStateView {

    public void refresh() {
    }

    public void setVisibility(int arg0) {
    }

    public void setState(IMAddrBookItem arg0) {
    }
}
