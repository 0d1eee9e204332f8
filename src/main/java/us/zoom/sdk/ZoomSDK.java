package us.zoom.sdk;

import com.belrozo.videobox.ptapp.ABContactsCache;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZoomSDK {

    private static final ZoomSDK INSTANCE = new ZoomSDK();

    public static ZoomSDK getInstance() {
        return INSTANCE;
    }

    public InMeetingService getInMeetingService() {
        return null;
    }
}
