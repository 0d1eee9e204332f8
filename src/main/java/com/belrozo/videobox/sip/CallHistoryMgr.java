package com.belrozo.videobox.sip;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class CallHistoryMgr {

    public void addCallHistory(CallHistory arg0) {
    }
}
