package meeting.confcloud.cn.bizaudiosdk.activity;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class LiveStreamActivity {

    public void finish() {
    }

    public void getLiveStream() {
    }
}
