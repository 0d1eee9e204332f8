package us.zoom.sdk;

import meeting.confcloud.cn.bizaudiosdk.AudioServers;
import android.content.Context;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class m {

    public void a(AudioServers arg0) {
    }

    public int a(Context arg0, String arg1, String arg2, k arg3) {
        return 0;
    }

    public void a(Context arg0, String arg1, String arg2, String arg3, k arg4) {
    }

    public void a(Context arg0, String arg1, String arg2, int arg3, String arg4, String arg5, r arg6) {
    }

    public boolean cancelDialOut(boolean arg0) {
        return false;
    }

    public boolean cmZ() {
        return false;
    }

    public void leaveCurrentMeeting(boolean arg0) {
    }

    public boolean dialOutUser(String arg0, String arg1, boolean arg2) {
        return false;
    }
}
