package meeting.confcloud.cn.bizaudiosdk;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class BizInMeetingServiceListener {

    public void getMeetingUserJoin(long arg0) {
    }

    public void getMeetingUserLeave(long arg0) {
    }
}
