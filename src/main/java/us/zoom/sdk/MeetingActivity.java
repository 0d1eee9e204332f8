package us.zoom.sdk;

import android.os.Bundle;
public class MeetingActivity {

    protected int getLayout() {
        return 0;
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onMeetingConnected() {
    }

    protected void onResume() {
    }

    protected void onStop() {
    }
}
