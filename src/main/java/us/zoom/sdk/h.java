package us.zoom.sdk;

/**
 * The video-meeting SDK's list of the users in a meeting, in its shrunken build's name (empty
 * here: no meeting runs).
 */
public class h {
}
