package us.zoom.sdk;

/**
 * The video-meeting SDK's dial-out status listener, in its shrunken build's name (no status is
 * reported here: no meeting engine runs).
 */
public interface a_2 {
}
