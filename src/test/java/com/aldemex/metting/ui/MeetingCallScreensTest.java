package com.aldemex.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.aldemex.metting.videoaudio.bean.CallMeetingUserBean;
import com.melvenix.android.Background;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two call-waiting screens: the caller's and the callee's. */
@RunWith(RobolectricTestRunner.class)
public class MeetingCallScreensTest {

    private final String endpoint = AppConfig.openEndpoint;

    @After
    public void restoreServer() throws InterruptedException {
        Background.settle();
        AppConfig.openEndpoint = endpoint;
    }

    @Test
    public void showsTheCalleeAndClosesWhenTheCallIsRejected() {
        CallMeetingUserBean callee = new CallMeetingUserBean();
        callee.setUserName("Li Lei");
        callee.setUserImgUrl("http://127.0.0.1:9/photo?id=1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaitOnlyUserActivity.class)
                .putExtra("CALL_Type", "audio").putExtra("CALL_Creator", callee);
        WaitOnlyUserActivity screen = Robolectric.buildActivity(WaitOnlyUserActivity.class, intent).setup().get();
        assertEquals("Li Lei", ((TextView) screen.findViewById(com.aldemex.vvsdk.R.id.tv_user_name)).getText().toString());
        assertTrue(AppPrefs.getFlag("CALL_IsCalling", false));
        screen.sendBroadcast(new Intent("MeetingReject"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertFalse(AppPrefs.getFlag("CALL_IsCalling", true));
    }

    @Test
    public void hangingUpAnIncomingCallClearsTheStoredCallAndCloses() {
        AppConfig.openEndpoint = "http://127.0.0.1:9"; // the room lookup and hang-up requests go to this machine
        AppPrefs.setFlag("CALL_IsCalling", true);
        AppPrefs.setStringSetting("call_roomId", "room-7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaitAnswerActivity.class).putExtra("call_roomId", "room-7");
        WaitAnswerActivity screen = Robolectric.buildActivity(WaitAnswerActivity.class, intent).setup().get();
        screen.findViewById(com.aldemex.vvsdk.R.id.btn_hang_up).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertFalse(AppPrefs.getFlag("CALL_IsCalling", true));
        assertEquals("", AppPrefs.getStringSetting("call_roomId"));
    }
}
