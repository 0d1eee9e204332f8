package com.belrozo.videobox.common.ipcdata;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class JMFInfo {

    public Object getExtra() {
        return null;
    }

    public Object getWlsUrl() {
        return null;
    }

    public Object isNeedReportProblem() {
        return null;
    }
}
