package com.belrozo.videobox.ptapp;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class PTAppProtos {
    public static final int InvitationItem = 1;

    public static class InvitationItem {
    }

    public static class SipPhoneIntegration {
    }
}
