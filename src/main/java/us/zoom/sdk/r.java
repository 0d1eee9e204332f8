package us.zoom.sdk;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class r {
    public boolean iiA;
    public int iiB;
    public int iiC;
    public String iiD;
    public boolean iiq;
    public boolean no_invite;
}
