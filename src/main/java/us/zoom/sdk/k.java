package us.zoom.sdk;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class k {
    public boolean iiA;
    public int iiB;
    public String iiD;
    public boolean iiq;
    public String webinar_token;
}
