package us.zoom.sdk;

import meeting.confcloud.cn.bizaudiosdk.AudioServers;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class h {

    public h getInMeetingUserList() {
        return null;
    }

    public Object a(AudioServers arg0) {
        return null;
    }

    public Object cmT() {
        return null;
    }
}
