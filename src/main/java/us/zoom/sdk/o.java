package us.zoom.sdk;

/**
 * The video-meeting SDK's meeting service listener, in its shrunken build's name: meeting events
 * (0 ends the meeting) with their error codes.
 */
public interface o {

    void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode);
}
