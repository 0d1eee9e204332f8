package com.belrozo.videobox.confapp;

import com.belrozo.videobox.ptapp.ABContactsCache;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ConfUI {

    private static final ConfUI INSTANCE = new ConfUI();

    public static ConfUI getInstance() {
        return INSTANCE;
    }

    public static class IConfUIListener {
    }

    public interface SimpleConfUIListener {
    }

    public Object addListener(IConfUIListener arg0) {
        return null;
    }

    public Object removeListener(IConfUIListener arg0) {
        return null;
    }

    public Object tryRetrieveMicrophone() {
        return null;
    }
}
