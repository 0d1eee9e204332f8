package com.belrozo.videobox.messenger.group;

import java.util.List;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class GroupUtils {

    public static List<String> getAnnouncerJids(String arg0) {
        return null;
    }
}
