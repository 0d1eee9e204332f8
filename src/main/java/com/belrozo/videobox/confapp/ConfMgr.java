package com.belrozo.videobox.confapp;

import com.belrozo.videobox.ptapp.ABContactsCache;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ConfMgr {

    private static final ConfMgr INSTANCE = new ConfMgr();

    public CmmConfContext getConfContext() {
        return null;
    }

    public static ConfMgr getInstance() {
        return INSTANCE;
    }

    public boolean handleConfCmd(int arg0) {
        return false;
    }

    public boolean isAllowAskQuestionAnonymously() {
        return false;
    }

    public boolean isAllowAttendeeAnswerQuestion() {
        return false;
    }

    public boolean isAllowAttendeeUpvoteQuestion() {
        return false;
    }

    public boolean isAllowAttendeeViewAllQuestion() {
        return false;
    }

    public Object notifyPTStartLogin(String arg0) {
        return null;
    }

    public boolean leaveConference() {
        return false;
    }

    public boolean endConference() {
        return false;
    }

    public void notifyConfLeaveReason(String reason, boolean leave) {
    }

    public String getMeetingTopic() {
        return null;
    }

    public CmmUser getMyself() {
        return null;
    }
}
