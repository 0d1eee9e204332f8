package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.data.prefs.AppPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** Bridge operations that answer the page with information. */
@RunWith(RobolectricTestRunner.class)
public class InfoOperationsTest {
    private FragmentActivity activity;
    private BridgeCalls bridge;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        bridge = new BridgeCalls(activity);
    }

    @Test
    public void getAppVersion() throws Exception {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "5.2.1";
        bridge.call(activity, "getAppVersion", "{}");
        JSONObject r = bridge.last();
        assertEquals("true", r.getString("success"));
        assertEquals("5.2.1", r.getJSONObject("data").getString("appVersion"));
    }

    @Test
    public void getFontScale() throws Exception {
        AppPrefs.setFontScale(1.25f);
        bridge.call(activity, "getFontScale", "{}");
        assertEquals(1.25, bridge.last().getJSONObject("data").getDouble("fontScale"), 0.001);
    }

    @Test
    public void currentLang() throws Exception {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        bridge.call(activity, "currentLang", "{}");
        assertEquals("zh-CN", bridge.last().getJSONObject("data").getString("lang"));
    }

    @Test
    public void linkAll() throws Exception {
        bridge.call(activity, "linkAll", "{}");
        JSONObject r = bridge.last();
        assertEquals("true", r.getString("success"));
        assertEquals("0", r.getJSONObject("data").getString("type"));
    }
}
