package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.Background;
import com.melvenix.android.data.prefs.AppPrefs;

import app.store.AppConfig;
import app.store.UserPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URLDecoder;
import java.util.Locale;

/** Operations that answer the page with what the app or the device knows. */
@RunWith(RobolectricTestRunner.class)
public class PageInfoTest {
    private LightAppPage page;

    @Before
    public void setUp() throws Exception {
        page = LightAppPage.open();
    }

    /** Waits for the background work that the test started (requests, tasks, image loads), then closes its pages. */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
        LightAppPage.closeAll();
    }

    private JSONObject data(String fun, String json) throws Exception {
        page.call(fun, json);
        JSONObject r = page.only();
        assertEquals(r.toString(), "true", r.getString("success"));
        return r.optJSONObject("data");
    }

    @Test
    public void appAndLanguageInfo() throws Exception {
        shadowOf(page.activity.getPackageManager()).getInternalMutablePackageInfo(page.activity.getPackageName()).versionName = "5.2.1";
        assertEquals("5.2.1", data("getAppVersion", "{}").getString("appVersion"));
        AppPrefs.setFontScale(1.25f);
        assertEquals(1.25, data("getFontScale", "{}").getDouble("fontScale"), 0.001);
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("zh-CN", data("currentLang", "{}").getString("lang"));
        assertEquals("zh-CN", data("getLanguage", "{}").getString("language"));
        assertEquals("0", data("linkAll", "{}").getString("type"));
    }

    @Test
    public void personInfoIsTheSignedInUser() throws Exception {
        Me.get().id = "u-1";
        Me.get().email = "han@example.com";
        Me.get().open_name = "Han Mei";
        JSONObject me = data("getPersonInfo", "{}");
        assertEquals("han@example.com", me.getString("email"));
        assertEquals("Han Mei", me.getString("name"));
    }

    /** The host's Wi-Fi as a phone reports it. */
    @Test
    public void networkTypeAndWifi() throws Exception {
        assertEquals("wifi", data("getNetworkType", "{}").getString("network_type"));
        JSONObject link = data("getWiFi", "{}").getJSONArray("list").getJSONObject(0);
        assertEquals("office", link.getString("ssid"));
        assertEquals("02:00:00:00:00:01", link.getString("bssid"));
    }

    /** A phone on mobile data whose network gives no APN name (extra info), as newer phones do. */
    @Test
    public void networkTypeOnMobileDataWithoutApnName() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) page.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("unknow", data("getNetworkType", "{}").getString("network_type"));
    }

    @Test
    public void phoneOsInfoComesFromTheGuide() throws Exception {
        JSONObject phone = data("getPhoneOSInfo", "{}");
        assertEquals("Android", phone.getString("phoneName"));
        assertEquals("Android", phone.getString("phoneOsVersion"));
    }

    @Test
    public void storedValuesAndClipboard() throws Exception {
        String user = AppConfig.getInstance().getCust3gNo();
        UserPrefs.getInstance().putStringForUser(user, "get_sub_app_query", "a=1&b=2");
        assertEquals("a=1&b=2", data("getSubAppQuery", "{}").getString("query"));
        assertEquals("", UserPrefs.getInstance().getStringForUser(user, "get_sub_app_query"));

        page.call("clipBoard", "{\"type\":\"setString\",\"string\":\"copy me\"}");
        ClipboardManager cm = (ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", cm.getPrimaryClip().getItemAt(0).getText().toString());
        cm.setPrimaryClip(ClipData.newPlainText("t", "from clipboard"));
        assertEquals("from clipboard", URLDecoder.decode(data("clipBoard", "{\"type\":\"getString\"}").getString("string"), "UTF-8"));
    }

    @Test
    public void checkJsApiAndProjection() throws Exception {
        JSONObject apis = data("checkJsApi", "{\"jsApiList\":[\"share\",\"storage.getItem\",\"noSuchApi\"]}");
        assertTrue(apis.toString(), apis.getBoolean("share") && apis.getBoolean("storage.getItem") && !apis.getBoolean("noSuchApi"));
        data("projection", "{}");
        assertEquals(1, data("getProjectionState", "{}").getInt("state"));
    }

    @Test
    public void unknownFunctionIs404() throws Exception {
        page.call("noSuchFunction", "{}");
        assertEquals("404", page.last().getString("errorCode"));
    }
}
