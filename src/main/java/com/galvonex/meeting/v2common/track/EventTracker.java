package com.galvonex.meeting.v2common.track;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.SigninEventTracker;

import java.util.HashMap;

/**
 * Tracks the meeting screens' events, each with the role of the user who acted: the meeting's
 * creator, a member, or a member connected by mic.
 */
public class EventTracker {

    private static final String KEY_ROLE = "role";
    private static final String ROLE_CREATOR = "creator";
    private static final String ROLE_MEMBER = "member";
    private static final String ROLE_MIC = "mic";

    private static final EventTracker CREATOR = new EventTracker(ROLE_CREATOR);
    private static final EventTracker MEMBER = new EventTracker(ROLE_MEMBER);
    private static final EventTracker MIC = new EventTracker(ROLE_MIC);

    private final String role;

    private EventTracker(String role) {
        this.role = role;
    }

    /**
     * The tracker of the screens only the creator runs (member and connect management).
     */
    public static EventTracker getInstance() {
        return CREATOR;
    }

    public static EventTracker getMicInstance() {
        return MIC;
    }

    public static EventTracker create(boolean creator) {
        return creator ? CREATOR : MEMBER;
    }

    public void track(String event) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_ROLE, role);
        SigninEventTracker.trackWithParams(AppUtils.getAppContext(), event, params);
    }
}
