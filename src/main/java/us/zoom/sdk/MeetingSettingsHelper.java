package us.zoom.sdk;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class MeetingSettingsHelper {

    public void disableShowVideoPreviewWhenJoinMeeting(boolean disable) {
    }
}
