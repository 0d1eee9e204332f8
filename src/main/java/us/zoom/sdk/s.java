package us.zoom.sdk;

import android.content.Context;

/**
 * Plain stand-in for the video-meeting SDK's entry point in its shrunken build's names, as the
 * meeting wrapper (meeting.confcloud.cn.bizaudiosdk) calls it: no meeting engine runs here, so it
 * never initializes.
 */
public class s {

    private static final s INSTANCE = new s();
    /** Error code reported to the initialize listener: no meeting engine is here. */
    private static final int ERROR_NO_ENGINE = 1;

    private final m meetingService = new m();
    private final SettingsHelper settingsHelper = new SettingsHelper();

    /** The SDK. */
    public static s cna() {
        return INSTANCE;
    }

    /** The meeting service. */
    public m cnc() {
        return meetingService;
    }

    /** The meeting settings. */
    public SettingsHelper cnd() {
        return settingsHelper;
    }

    public InMeetingService getInMeetingService() {
        return ZoomSDK.getInstance().getInMeetingService();
    }

    public boolean isInitialized() {
        return false;
    }

    /** Initializes with the app key, secret and web domain: the listener hears a failure here. */
    public void a(Context context, String appKey, String appSecret, String webDomain, f listener) {
        if (listener != null) {
            listener.onZoomSDKInitializeResult(ERROR_NO_ENGINE, 0);
        }
    }

    /** The SDK's version: none runs here. */
    public String getVersion(Context context) {
        return "";
    }

    /** The meeting settings. */
    public static class SettingsHelper {

        /** Whether joining a meeting connects its voice (VoIP) at once. */
        public void sl(boolean autoConnectVoIP) {
        }
    }
}
