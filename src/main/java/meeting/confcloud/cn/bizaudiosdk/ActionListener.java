package meeting.confcloud.cn.bizaudiosdk;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ActionListener {

    public void onAction(int arg0, Object arg1) {
    }
}
