package com.belrozo.videobox.ptapp;

public class MeetingInfoProtos {

    /** A meeting's number and host, as the engine reports them. */
    public static class MeetingInfoProto {
        private long meetingNumber;
        private String meetingHostName;

        public long getMeetingNumber() {
            return meetingNumber;
        }

        public String getMeetingHostName() {
            return meetingHostName;
        }
    }
}
