package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.webkit.WebChromeClient;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodes;
import com.galvonex.camera.ui.activity.CameraCaptureActivity;
import com.galvonex.contact.CommonInviteActivityTest;
import com.galvonex.location.provider.baidu.BaiduLocationService;
import com.galvonex.ui.iflytek.AssistantVoicePopup;
import com.galvonex.ui.iflytek.VoiceLineDialog;
import com.melvenix.android.Background;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;

/** Operations that use the phone itself: location, microphone and player, speech, contacts, calendar, calls, camera and gallery. */
@RunWith(RobolectricTestRunner.class)
public class PageDeviceTest {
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

    /** The location stand-in reads the platform's LocationManager (of the context it was first made with). */
    private ShadowLocationManager gps() throws Exception {
        Field f = BaiduLocationService.getInstance(page.activity).getClass().getSuperclass().getDeclaredField("context");
        f.setAccessible(true);
        ShadowLocationManager gps = shadowOf((LocationManager) ((Context) f.get(BaiduLocationService.getInstance(page.activity))).getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return gps;
    }

    /** The page asks for OP; the phone gets a fix (network and GPS); the page's answer data. */
    private JSONObject located(String op, String json, ShadowLocationManager gps) throws Exception {
        String before = page.answer();
        page.call(op, json);
        gps.simulateLocation(fix(LocationManager.NETWORK_PROVIDER));
        gps.simulateLocation(fix(LocationManager.GPS_PROVIDER));
        page.await(() -> page.answer() != before);
        assertEquals("true", page.last().getString("success"));
        return page.last().getJSONObject("data");
    }

    private static Location fix(String provider) {
        Location l = new Location(provider);
        l.setLatitude(22.54);
        l.setLongitude(114.05);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** getLocation/getCurrentLatLon take a fix and name the nearest place (the server's place search); startLocation answers each fix, stopLocation the last one. */
    @Test
    public void locationFromTheDevice() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/maprest/c/map/place-search", ex -> {
            byte[] out = ("{\"success\":true,\"errorCode\":0,\"count\":1,\"data\":[{\"title\":\"Civic Center\",\"address\":\"Fuzhong Rd 1\",\"city\":\"Shenzhen\","
                + "\"location\":{\"lat\":22.54,\"lng\":114.05}}]}").getBytes("UTF-8");
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        String host = AppConfig.apiHost;
        boolean https = AppConfig.useHttps;
        AppConfig.apiHost = "127.0.0.1:" + server.getAddress().getPort();
        AppConfig.useHttps = false;
        try {
            ShadowLocationManager gps = gps();
            for (String op : new String[]{"getLocation", "getCurrentLatLon"}) {
                JSONObject place = located(op, "{}", gps);
                assertEquals("Civic Center", place.getString("name"));
                assertEquals("Fuzhong Rd 1", place.getString("addressdetail"));
            }
            assertEquals(22.54, located("startLocation", "{\"interval\":1,\"enableHighAccuracy\":true}", gps).getDouble("latitude"), 1e-9);
            String before = page.answer();
            page.call("stopLocation", "{}");
            page.await(() -> page.answer() != before);
            assertEquals(114.05, page.last().getJSONObject("data").getDouble("longitude"), 1e-9);
        } finally {
            server.stop(0);
            AppConfig.apiHost = host;
            AppConfig.useHttps = https;
        }
    }

    /** The microphone: no permission is code 100; a recording answers its file at stop; the player needs that file. */
    @Test
    public void recordAndPlayVoice() throws Exception {
        assertEquals(100, answer("startRecord", "{\"duration\":\"5\"}").getInt("errorCode"));
        assertEquals(101, answer("stopRecord", "{}").getInt("errorCode"));
        grant(Manifest.permission.RECORD_AUDIO);
        assertEquals(null, page.call("startRecord", "{\"duration\":\"5\"}"));
        Background.settle(); // the recorder starts on the app's task pool
        JSONObject rec = answer("stopRecord", "{}").getJSONObject("data");
        assertEquals("amr", rec.getString("format"));
        String voice = "{\"localId\":\"" + rec.getString("localId") + "\"}";
        for (String op : new String[]{"playVoice", "pauseVoice", "stopVoice"}) {
            assertEquals(page.activity.getString(R.string.local_file_not_exist), answer(op, voice).getString("error"));
        }
    }

    /** Speech: without the microphone permission code 100; with it the recognizer's dialog or popup shows; synthesis answers what the engine reports. */
    @Test
    public void speech() throws Exception {
        for (String op : new String[]{"voiceRecognize", "voiceAssistant", "startSpeechRecognize"}) {
            assertEquals(op, 100, answer(op, "{}").getInt("errorCode"));
        }
        grant(Manifest.permission.RECORD_AUDIO);
        page.call("voiceRecognize", "{}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof VoiceLineDialog);
        page.call("voiceAssistant", "{}");
        assertTrue(shadowOf(page.activity.getApplication()).getLatestPopupWindow() instanceof AssistantVoicePopup);
        assertEquals("true", answer("stopSpeechRecognize", "{}").getString("success"));
        for (String op : new String[]{"voiceSynthesize", "voidceChanger"}) {
            assertEquals(-1, answer(op, "{\"text\":\"Meeting at ten\"}").getInt("errorCode"));
        }
    }

    /** The phone's address book and calendar, read through their providers. */
    @Test
    public void contactsAndCalendar() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(CommonInviteActivityTest.AddressBook.class).create(info);
        grant(Manifest.permission.READ_CONTACTS);
        JSONObject bob = answer("getMobileContact", "{}").getJSONObject("data").getJSONArray("contacts").getJSONObject(0);
        assertEquals("Bob Lin", bob.getString("name"));
        assertEquals("13800000001", bob.getString("phone"));
        long now = System.currentTimeMillis();
        String range = "{\"startDate\":\"" + now + "\",\"endDate\":\"" + (now + 86400000) + "\"}";
        page.call("getCalenderEvent", range);
        page.activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_CALENDAR}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(16302, page.last().getInt("errorCode"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        grant(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        assertEquals(0, answer("getCalenderEvent", range).getJSONObject("data").getJSONArray("events").length());
        assertEquals(0, answer("queryCalenderAccounts", "{}").getJSONObject("data").getJSONArray("list").length());
        assertEquals("true", answer("removeSyncData", "{}").getString("success"));
    }

    /** Calls: phoneCall dials; showTitleRightPhoneMenu puts a phone button on the title bar whose menu dials. */
    @Test
    public void phoneCalls() throws Exception {
        grant(Manifest.permission.CALL_PHONE);
        assertEquals("true", answer("phoneCall", "{\"phone\":\"10086\"}").getString("success"));
        Intent call = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("tel:10086", call.getData().toString());
        assertEquals("true", answer("showTitleRightPhoneMenu", "{\"phones\":[\"4008001234\"]}").getString("success"));
        page.activity.getTitleBar().getTopRightBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rv);
        menu.measure(0, 0);
        menu.layout(0, 0, 480, 800);
        menu.getChildAt(0).performClick();
        Intent dial = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getData().toString());
    }

    /** Photos and files: saving a picture, the camera/album choosers, the file picker and the video recorder. */
    @Test
    public void photosAndFiles() throws Exception {
        assertEquals("true", answer("saveImageForPhoto", "{\"photoUrl\":\"" + PNG + "\"}").getString("success"));
        assertEquals(page.activity.getString(R.string.js_bridge_2), answer("savePic", "{\"url\":\"\"}").getString("error"));
        for (String op : new String[]{"fetchAvatar", "selectPic"}) { // camera or album: the album
            page.call(op, "{}");
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
            ShadowActivity.IntentForResult album = page.startedForResult();
            LightAppPage.assertScreen(album.intent, MultiImageChooseActivity.class);
            assertEquals(1, album.intent.getIntExtra("max", 0));
        }
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        page.call("selectLocalFile", "{\"type\":\"file\"}");
        ShadowActivity.IntentForResult pick = page.startedForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(RequestCodes.REQUEST_FILE_CHOOSER, pick.requestCode);
        page.api("video.startRecord", "{}");
        LightAppPage.assertScreen(page.started(), CameraCaptureActivity.class);
    }

    /** The page's file input: the user picks a cloud document whose path can't be resolved; the input is answered with none, not left waiting. */
    @Test
    public void unresolvedPickedFileAnswersTheFileInput() throws Exception {
        final Object[] picked = {"pending"};
        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, value -> picked[0] = value, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"file/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2); // choose a file
        page.result(page.startedForResult(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.cloud.docs/document/9")));
        page.await(() -> picked[0] != "pending");
        assertEquals(null, picked[0]);
    }

    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVQI12P4z8AAAAMBAQAY3Y2wAAAAAElFTkSuQmCC";

    private void grant(String... permissions) {
        shadowOf(page.activity.getApplication()).grantPermissions(permissions);
    }

    /** The page calls OP and waits for its answer (the JSON the page gets). */
    private JSONObject answer(String op, String json) throws Exception {
        String before = page.answer();
        page.call(op, json);
        page.await(() -> page.answer() != before);
        assertTrue(op + " gave no answer", page.answer() != before);
        return page.only();
    }
}
