package meeting.confcloud.cn.bizaudiosdk.activity;

import android.os.Handler;
import android.os.Looper;

import us.zoom.sdk.MeetingActivity;

/**
 * Plain stand-in for the meeting wrapper's own meeting screen: the video-meeting SDK's meeting
 * screen (no meeting runs here) with the remaining-time countdown that ConfRemaindTimeObserver
 * sets, and the snack bar it asks for when the time is up (not shown here).
 */
public class CustomMeetingActivity extends MeetingActivity {

    public final String mTag = "CustomMeetingActivity";
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The seconds the meeting may run over its time. */
    public int execessTiem;
    /** The seconds left. */
    public long countdown;

    /** Shows or hides the snack bar that says the meeting's time is up. */
    public void switchSnackBar(boolean show) {
    }
}
