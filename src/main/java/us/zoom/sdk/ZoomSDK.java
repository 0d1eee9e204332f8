package us.zoom.sdk;

import android.content.Context;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZoomSDK {

    private static final ZoomSDK INSTANCE = new ZoomSDK();
    /** Error code reported to the init listener: no meeting engine is here. */
    private static final int ERROR_NO_ENGINE = 1;

    private final InMeetingService inMeetingService = new InMeetingService();
    private final MeetingService meetingService = new MeetingService();
    private final ZoomUIService zoomUIService = new ZoomUIService();
    private final MeetingSettingsHelper meetingSettingsHelper = new MeetingSettingsHelper();

    public static ZoomSDK getInstance() {
        return INSTANCE;
    }

    /** With no engine the SDK never initializes: the listener hears a failure. */
    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        if (listener != null) {
            listener.onZoomSDKInitializeResult(ERROR_NO_ENGINE, 0);
        }
    }

    public boolean isInitialized() {
        return false;
    }

    public boolean isLoggedIn() {
        return false;
    }

    public boolean logoutZoom() {
        return false;
    }

    public InMeetingService getInMeetingService() {
        return inMeetingService;
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }

    public ZoomUIService getZoomUIService() {
        return zoomUIService;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return meetingSettingsHelper;
    }
}
