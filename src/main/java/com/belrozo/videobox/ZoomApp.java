package com.belrozo.videobox;

import com.belrozo.videobox.ptapp.ABContactsCache;
import android.content.Context;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZoomApp {

    private static final ZoomApp INSTANCE = new ZoomApp();

    public static Context getAppContext() {
        return null;
    }

    public static ZoomApp getInstance() {
        return INSTANCE;
    }

    public static void init(Context arg0, boolean arg1, int arg2) {
    }

    public ISipServiceCallback getSipServiceCallback() {
        return null;
    }

    public Object initMainboard() {
        return null;
    }

    public Object releaseMainboard() {
        return null;
    }

    public Object requestAudioPermission() {
        return null;
    }

    public Object resetSipUi() {
        return null;
    }
}
