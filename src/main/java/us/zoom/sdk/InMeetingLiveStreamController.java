package us.zoom.sdk;

public interface InMeetingLiveStreamController {

    public interface a_2 {
    }

    public static class MobileRTCLiveStreamStatus {
    }
}
