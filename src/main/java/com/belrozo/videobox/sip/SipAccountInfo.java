package com.belrozo.videobox.sip;

/**
 * The SIP phone account of the signed-in user: the server settings, credentials and the state of
 * its registration.
 */
public class SipAccountInfo {
    public String authorizationName;
    public String domain;
    public String failureReason;
    public String password;
    public String profileUserName;
    public int protocol;
    public String proxyServer;
    public int refreshInterval;
    public String registerServer;
    public int responseCode;
    public int status;
    public String userName;

    /** Forgets the account. */
    public void reset() {
        authorizationName = null;
        domain = null;
        failureReason = null;
        password = null;
        profileUserName = null;
        protocol = 0;
        proxyServer = null;
        refreshInterval = 0;
        registerServer = null;
        responseCode = 0;
        status = 0;
        userName = null;
    }
}
