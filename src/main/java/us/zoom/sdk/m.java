package us.zoom.sdk;

import android.content.Context;

/**
 * Plain stand-in for the video-meeting SDK's meeting service in its shrunken build's names, as the
 * meeting wrapper calls it: no meeting engine runs here, so no meeting is joined or started (the
 * calls answer an error code) and no meeting event is reported.
 */
public class m {
    /** Error code of a join or start that no engine can make. */
    private static final int ERROR_NO_ENGINE = 1;

    /** Adds a listener of the meeting events (none is reported here). */
    public void a(o listener) {
    }

    /** Adds a listener of the dial-out status (none is reported here). */
    public void a(a_2 listener) {
    }

    /** Joins the meeting under the display name. */
    public int a(Context context, String meetingNo, String displayName, k options) {
        return ERROR_NO_ENGINE;
    }

    /** Joins the meeting with a password (or token). */
    public int a(Context context, String meetingNo, String displayName, String password, k options) {
        return ERROR_NO_ENGINE;
    }

    /** Starts the meeting as the user with the token. */
    public int a(Context context, String userId, String zoomToken, int userType, String meetingNo, String displayName, r options) {
        return ERROR_NO_ENGINE;
    }

    public boolean cancelDialOut(boolean cancel) {
        return false;
    }

    /** Whether a dial-out is in progress. */
    public boolean cmZ() {
        return false;
    }

    public void leaveCurrentMeeting(boolean endMeeting) {
    }

    public boolean dialOutUser(String number, String name, boolean isInternational) {
        return false;
    }
}
