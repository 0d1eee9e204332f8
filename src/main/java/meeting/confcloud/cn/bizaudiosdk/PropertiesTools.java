package meeting.confcloud.cn.bizaudiosdk;

import android.content.Context;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class PropertiesTools {

    public static void getPropertiesIns(Context arg0, String arg1) {
    }

    public static String getStringValue(String arg0) {
        return null;
    }
}
