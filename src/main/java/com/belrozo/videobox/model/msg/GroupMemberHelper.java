package com.belrozo.videobox.model.msg;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class GroupMemberHelper {

    public static boolean isOneToOneSession(String arg0) {
        return false;
    }
}
