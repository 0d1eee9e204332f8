package com.belrozo.videobox.confapp;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class CmmConfContext {

    public boolean isAllowAttendeeAnswerQuestionChangable() {
        return false;
    }

    public boolean isAllowAttendeeUpvoteQuestionChangable() {
        return false;
    }

    public boolean isAllowAttendeeViewAllQuestionChangable() {
        return false;
    }
}
