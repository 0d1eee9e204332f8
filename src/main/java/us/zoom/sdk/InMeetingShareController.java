package us.zoom.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class InMeetingShareController {
    private final List<InMeetingShareListener> listeners = new CopyOnWriteArrayList<>();

    public interface InMeetingShareListener {

        void onShareActiveUser(long userId);

        void onShareUserReceivingStatus(long userId);
    }

    public void addListener(InMeetingShareListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(InMeetingShareListener listener) {
        listeners.remove(listener);
    }
}
