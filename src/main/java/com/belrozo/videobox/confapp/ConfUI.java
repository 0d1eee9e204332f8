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

    public interface IConfUIListener {
        boolean onConfStatusChanged2(int event, long data);
    }

    /** A listener that handles nothing; subclasses pick what they need. */
    public static class SimpleConfUIListener implements IConfUIListener {
        @Override
        public boolean onConfStatusChanged2(int event, long data) {
            return false;
        }
    }

    private final java.util.List<IConfUIListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addListener(IConfUIListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IConfUIListener listener) {
        listeners.remove(listener);
    }

    public Object tryRetrieveMicrophone() {
        return null;
    }
}
