package us.zoom.sdk;

import android.content.Context;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class s {

    public static s cna() {
        return null;
    }

    public m cnc() {
        return null;
    }

    public void cnd() {
    }

    public h getInMeetingService() {
        return null;
    }

    public boolean isInitialized() {
        return false;
    }

    public Integer getVersion(Context arg0) {
        return null;
    }
}
