package com.belrozo.videobox.confapp;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class LeaveReasonErrorDesc {

    public Object getErrorDesc() {
        return null;
    }

    public Object getErrorDescLink() {
        return null;
    }

    public Object getErrorTitle() {
        return null;
    }
}
