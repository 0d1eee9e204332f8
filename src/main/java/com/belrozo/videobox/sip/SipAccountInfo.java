package com.belrozo.videobox.sip;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class SipAccountInfo {
    public int authorizationName;
    public int domain;
    public String failureReason;
    public String password;
    public int profileUserName;
    public int protocol;
    public int proxyServer;
    public int refreshInterval;
    public int registerServer;
    public int responseCode;
    public int status;
    public int userName;

    public void reset() {
    }
}
