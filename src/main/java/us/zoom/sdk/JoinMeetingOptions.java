package us.zoom.sdk;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class JoinMeetingOptions {
    public boolean no_audio;
    public boolean no_video;
    public boolean no_dial_out_to_phone;
    public boolean no_dial_in_via_phone;
    public boolean no_disconnect_audio;
    public int meeting_views_options;
}
