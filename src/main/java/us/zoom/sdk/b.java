package us.zoom.sdk;

/**
 * The video-meeting SDK's in-meeting chat message, in its shrunken build's name.
 */
public class b {
}
