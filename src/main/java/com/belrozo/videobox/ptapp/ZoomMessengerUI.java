package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.sip.SipAccountInfo;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZoomMessengerUI {

    private static final ZoomMessengerUI INSTANCE = new ZoomMessengerUI();

    public static ZoomMessengerUI getInstance() {
        return INSTANCE;
    }

    public interface IZoomMessengerUIListener {
        void onGroupAction(int actionType, GroupAction groupAction, String groupId);
    }

    /** A listener that handles nothing; subclasses pick what they need. */
    public static class SimpleZoomMessengerUIListener implements IZoomMessengerUIListener {
        @Override
        public void onGroupAction(int actionType, GroupAction groupAction, String groupId) {
        }
    }

    private final java.util.List<IZoomMessengerUIListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addListener(IZoomMessengerUIListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public Object notifyWebSipStatus(SipAccountInfo arg0) {
        return null;
    }

    public void removeListener(IZoomMessengerUIListener listener) {
        listeners.remove(listener);
    }
}
