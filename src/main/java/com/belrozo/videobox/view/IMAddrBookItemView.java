package com.belrozo.videobox.view;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class IMAddrBookItemView {

    public Object getDescription() {
        return null;
    }

    public void setContentDescription(String arg0) {
    }

    public void a(boolean arg0) {
    }
}
