package meeting.confcloud.cn.bizaudiosdk;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class BizInMeetingLiveStreamListener {

    public void onLiveStreamStatusChange(MobileRTCLiveStreamStatus arg0) {
    }

    public static class MobileRTCLiveStreamStatus {
    }
}
