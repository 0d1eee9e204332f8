package com.belrozo.videobox;

import com.belrozo.videobox.ptapp.ABContactsCache;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class VideoBoxApplication {

    private static final VideoBoxApplication INSTANCE = new VideoBoxApplication();

    public static VideoBoxApplication getInstance() {
        return INSTANCE;
    }

    public static VideoBoxApplication getNonNullInstance() {
        return INSTANCE;
    }

    /** A string of the host app's resources (this stand-in is no Application of its own). */
    public String getString(int resId) {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return ((android.content.Context) app).getString(resId);
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    public boolean isConfApp() {
        return false;
    }

    public boolean isSDKMode() {
        return false;
    }

    public int getConfProcessId() {
        return 0;
    }

    public ConfService getConfService() {
        return null;
    }

    public PtService getPTService() {
        return null;
    }

    public boolean isConfProcessRunning() {
        return false;
    }
}
