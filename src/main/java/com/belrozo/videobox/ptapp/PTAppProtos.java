package com.belrozo.videobox.ptapp;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class PTAppProtos {
    public static final int InvitationItem = 1;

    public static class InvitationItem {
    }

    /** The SIP phone settings the meeting service hands out. */
    public static class SipPhoneIntegration {
        private String userName;
        private String domain;
        private String password;
        private String authoriztionName;
        private String registerServer;
        private String proxyServer;
        private int protocol;

        public String getUserName() {
            return userName;
        }

        public String getDomain() {
            return domain;
        }

        public String getPassword() {
            return password;
        }

        public String getAuthoriztionName() {
            return authoriztionName;
        }

        public String getRegisterServer() {
            return registerServer;
        }

        public String getProxyServer() {
            return proxyServer;
        }

        public int getProtocol() {
            return protocol;
        }
    }
}
