package meeting.confcloud.cn.bizaudiosdk;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class SDKInitializeListener {

    public void onSDKInitializeResult(int arg0, int arg1) {
    }
}
