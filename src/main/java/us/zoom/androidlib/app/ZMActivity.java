package us.zoom.androidlib.app;

import com.belrozo.videobox.sip.server.SipCallManager;
import us.zoom.androidlib.util.EventTaskManager;
import androidx.fragment.app.FragmentActivity;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZMActivity extends FragmentActivity {

    public static void addGlobalActivityListener(SipCallManager arg0) {
    }

    public EventTaskManager getEventTaskManager() {
        return null;
    }

    public static ZMActivity getFrontActivity() {
        return null;
    }

    public boolean isActive() {
        return false;
    }

    public interface GlobalActivityListener {
    }
}
