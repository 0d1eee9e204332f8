package com.belrozo.videobox.util;

import com.belrozo.videobox.ptapp.ABContactsCache;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZoomSdkNotifier {

    private static final ZoomSdkNotifier INSTANCE = new ZoomSdkNotifier();

    public static ZoomSdkNotifier getInstance() {
        return INSTANCE;
    }

    public Object onActivityMoveToFront() {
        return null;
    }

    public Object onAppMoveToBackground() {
        return null;
    }

    public Object onAppMoveToFront() {
        return null;
    }

    public Object onUIMoveToBackground() {
        return null;
    }
}
