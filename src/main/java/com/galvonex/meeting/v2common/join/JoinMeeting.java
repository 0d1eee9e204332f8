package com.galvonex.meeting.v2common.join;

import androidx.fragment.app.FragmentActivity;

/**
 * Joins one meeting from the screen the user is on.
 */
public interface JoinMeeting {

    void join(FragmentActivity activity);
}
