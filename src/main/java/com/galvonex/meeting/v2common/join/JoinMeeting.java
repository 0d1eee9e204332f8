package com.galvonex.meeting.v2common.join;

import android.support.v4.app.FragmentActivity;

/**
 * Joins one meeting from the screen the user is on.
 */
public interface JoinMeeting {

    void join(FragmentActivity activity);
}
