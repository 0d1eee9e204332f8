package us.zoom.androidlib.util;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ListenerList {

    public void add(SipCallEventListener arg0) {
    }

    public IListener[] getAll() {
        return null;
    }

    public void remove(SipCallEventListener arg0) {
    }

    public static class SipCallEventListener {
    }
}
