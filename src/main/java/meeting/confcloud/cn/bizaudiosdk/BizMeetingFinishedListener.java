/*
 * Callback that AudioServers invokes when meeting event 0 arrives.
 */
package meeting.confcloud.cn.bizaudiosdk;

public interface BizMeetingFinishedListener {
    void onMeetingFinished();
}
