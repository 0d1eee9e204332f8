package com.galvonex.meeting.v2common.home.flow;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the meeting screens: each says how the user leaves its meeting.
 */
public abstract class AbsFlowActivity extends AppCompatActivity {

    /**
     * Leaves the meeting and closes the screen.
     */
    public abstract void exitMeeting();
}
