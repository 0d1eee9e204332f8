package us.zoom.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class MeetingService {
    /** Error code of a join that no engine can make. */
    private static final int ERROR_NO_ENGINE = 1;
    private final List<MeetingServiceListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(MeetingServiceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    /** With no engine no meeting is joined: the listeners hear MEETING_STATUS_FAILED. */
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        for (MeetingServiceListener listener : listeners) {
            listener.onMeetingStatusChanged(MeetingStatus.MEETING_STATUS_FAILED, ERROR_NO_ENGINE, 0);
        }
        return ERROR_NO_ENGINE;
    }
}
