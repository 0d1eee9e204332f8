package meeting.confcloud.cn.bizaudiosdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import meeting.confcloud.cn.bizaudiosdk.activity.CommentActivity;

import us.zoom.androidlib.util.ad;
import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.MeetingActivity;
import us.zoom.sdk.ZoomSDK;

/**
 * Replaces the SDK meeting screen layout with one that adds comment, audience and live stream
 * buttons over the meeting.
 */
public class MyMeetingActivity extends MeetingActivity {

    String TAG = "MyMeetingActivity";

    @BindView(R.id.buttonComment)
    TextView buttonComment;
    @BindView(R.id.buttonAudience)
    TextView buttonAudience;
    @BindView(R.id.buttonStartLiveStream)
    TextView buttonStartLiveStream;

    LinearLayout linearLayoutLiveStream;

    Handler mHandler = new Handler();

    InMeetingService inMeetingService;

    @Override
    protected int getLayout() {
        return R.layout.activity_my_meeting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inMeetingService = ZoomSDK.getInstance().getInMeetingService();
        // Binding runs after super.onCreate, because the views come from the layout that getLayout
        // supplies to the superclass.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.buttonComment)
    void onCommentButtonClick() {
        // Get Meeting No
        String meetingNo = getMeetingNo();
        // Launch CommentActivity
        Intent intent = new Intent(this, CommentActivity.class);
        // Both launched screens read the meeting number under the "MeetingNo" key, so the key must
        // match on the receiving side.
        intent.putExtra("MeetingNo", meetingNo);
        startActivity(intent);
    }


    @OnClick(R.id.buttonAudience)
    void onAudienceButtonClick() {
        // Get Meeting No
        String meetingNo = getMeetingNo();
        // Launch AudienceActivity
        Intent intent = new Intent(this, AudienceActivity.class);
        intent.putExtra("MeetingNo", meetingNo);
        startActivity(intent);
    }

    @OnClick(R.id.buttonStartLiveStream)
    void onStartLiveStreamButtonClick() {
        // Start LiveStreaming
        Uri uri = Uri.parse(getLiveStreamURL());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The panel is looked up again on every resume, before start(), because the visibility
        // task reads it on each tick.
        linearLayoutLiveStream = (LinearLayout) findViewById(R.id.panelLiveStream);

        // The same check runs in onMeetingConnected, since the service state may not be ready at
        // resume time.
        if (isLiveStreamMeeting() && inMeetingService.cmV()) {
            buttonStartLiveStream.setVisibility(View.VISIBLE);
        }

        start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stop();
    }

    @Override
    protected void onMeetingConnected() {
        super.onMeetingConnected();

        if (isLiveStreamMeeting() && inMeetingService.cmV()) {
            buttonStartLiveStream.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removing pending callbacks first keeps repeated resumes from leaving several polling loops
     * running at once.
     */
    private void start() {
        stop();
        mHandler.post(updateVisibilityTask);
    }

    private void stop() {
        mHandler.removeCallbacks(updateVisibilityTask);
    }

    /**
     * Update visibility of AUDIENCE and COMMENT buttons based on liveStreamLayout
     */
    private Runnable updateVisibilityTask = new Runnable() {
        @Override
        public void run() {
            if (linearLayoutLiveStream.getVisibility() == View.VISIBLE) {
                buttonAudience.setVisibility(View.VISIBLE);
                buttonComment.setVisibility(View.VISIBLE);
            } else {
                buttonAudience.setVisibility(View.GONE);
                buttonComment.setVisibility(View.GONE);
            }

            // The task re-posts itself every second until stop() removes it, so it polls the
            // panel's visibility instead of listening for changes.
            mHandler.postDelayed(updateVisibilityTask, 1000);
        }
    };

    private boolean isLiveStreamMeeting() {
        // 重载会议活动类，获取liveStreamURL
        // If liveStreamURL is empty, it's normal meeting.
        // Otherwise, if liveStreamURL has value, it's LiveStreaming meeting.
        return !ad.Om(getLiveStreamURL());
    }

    private String getLiveStreamURL() {
        // With an empty URL, isLiveStreamMeeting is always false and the live stream button stays
        // hidden.
        return "";
    }

    private String getMeetingNo() {
        // Appending "" turns the service's return value into a String for the intent extra.
        return inMeetingService.cmW() + "";
    }
}
