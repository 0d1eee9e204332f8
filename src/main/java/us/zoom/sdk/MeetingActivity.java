package us.zoom.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plain stand-in for the meeting SDK's meeting screen: an Activity showing the layout its subclass
 * gives; no meeting engine connects here, so onMeetingConnected is never called.
 */
public class MeetingActivity extends Activity {

    protected int getLayout() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayout();
        if (layout != 0) {
            setContentView(layout);
        }
    }

    protected void onMeetingConnected() {
    }
}
