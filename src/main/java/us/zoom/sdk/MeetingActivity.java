package us.zoom.sdk;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Plain stand-in for the meeting SDK's meeting screen: a FragmentActivity showing the layout its
 * subclass gives; no meeting engine connects here, so onMeetingConnected and updateTitleBar are
 * never called.
 */
public class MeetingActivity extends FragmentActivity {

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

    /** Called when the meeting's title bar (its number, topic) changes. */
    public void updateTitleBar() {
    }
}
