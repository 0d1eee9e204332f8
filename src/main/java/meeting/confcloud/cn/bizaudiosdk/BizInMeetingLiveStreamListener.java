package meeting.confcloud.cn.bizaudiosdk;

import us.zoom.sdk.InMeetingLiveStreamController;

/**
 * Told when the live stream of the current meeting changes status.
 */
public interface BizInMeetingLiveStreamListener {

    void onLiveStreamStatusChange(InMeetingLiveStreamController.MobileRTCLiveStreamStatus status);
}
