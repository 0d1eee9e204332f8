package com.belrozo.videobox.confapp;

import com.belrozo.videobox.ptapp.MeetingInfoProtos;

import java.util.ArrayList;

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

    public boolean isWebinar() {
        return false;
    }

    public MeetingInfoProtos.MeetingInfoProto getMeetingItem() {
        return null;
    }

    public String getRawMeetingPassword() {
        return null;
    }

    public int getDcRegionInfoType() {
        return 0;
    }

    public String getDcNetRegion() {
        return null;
    }

    public ArrayList<String> getDcRegions() {
        return new ArrayList<>();
    }

    public int getConfEncryptionAlg() {
        return 0;
    }
}
