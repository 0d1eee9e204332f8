package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.sip.SipAccountInfo;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZoomMessengerUI {

    private static final ZoomMessengerUI INSTANCE = new ZoomMessengerUI();

    public static ZoomMessengerUI getInstance() {
        return INSTANCE;
    }

    public static class IZoomMessengerUIListener {
    }

    public interface SimpleZoomMessengerUIListener {
    }

    public void addListener(IZoomMessengerUIListener arg0) {
    }

    public Object notifyWebSipStatus(SipAccountInfo arg0) {
        return null;
    }

    public void removeListener(IZoomMessengerUIListener arg0) {
    }
}
