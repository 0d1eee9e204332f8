package meeting.confcloud.cn.bizaudiosdk;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class GsonBeanAuthResult {

    public GsonBeanAuthResult.DataBean getData() {
        return null;
    }

    public boolean getStatus() {
        return false;
    }

    public static class DataBean {
    }
}
