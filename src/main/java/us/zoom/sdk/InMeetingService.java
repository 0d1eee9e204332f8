package us.zoom.sdk;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class InMeetingService {

    public boolean cmV() {
        return false;
    }

    public String cmW() {
        return null;
    }

    public InMeetingService getInMeetingService() {
        return null;
    }
}
