package us.zoom.sdk;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZoomUIService {
    private ZoomUIDelegate delegate;

    public void setZoomUIDelegate(ZoomUIDelegate delegate) {
        this.delegate = delegate;
    }

    public void disableFreeMeetingNeedAdminUpgradeTips(boolean disable) {
    }
}
