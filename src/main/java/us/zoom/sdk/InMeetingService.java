package us.zoom.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class InMeetingService {
    private final InMeetingShareController shareController = new InMeetingShareController();
    private final InMeetingLiveStreamController liveStreamController = new InMeetingLiveStreamController();
    private final List<InMeetingServiceListener> listeners = new CopyOnWriteArrayList<>();

    public boolean cmV() {
        return false;
    }

    public String cmW() {
        return null;
    }

    public InMeetingService getInMeetingService() {
        return null;
    }

    public String getCurrentMeetingID() {
        return null;
    }

    public String getCurrentMeetingTopic() {
        return null;
    }

    public String getMeetingPassword() {
        return null;
    }

    public int getInMeetingUserCount() {
        return 0;
    }

    public InMeetingShareController getInMeetingShareController() {
        return shareController;
    }

    /** The live stream control, in the SDK's shrunken build's name. */
    public InMeetingLiveStreamController cmT() {
        return liveStreamController;
    }

    /** The users in the meeting: none, as no meeting runs here. */
    public h getInMeetingUserList() {
        return new h();
    }

    /** Adds an in-meeting listener of the SDK's shrunken build (no event is reported here). */
    public void a(u listener) {
    }

    public void addListener(InMeetingServiceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(InMeetingServiceListener listener) {
        listeners.remove(listener);
    }
}
