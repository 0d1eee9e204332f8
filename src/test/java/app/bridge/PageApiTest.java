package app.bridge;

import static app.bridge.LightAppPage.assertScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.Background;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.util.LocalFileUtils;

import app.store.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** The page's namespaced calls ("ns.fun", through cloudhub: messages) in the light-app screen. */
@RunWith(RobolectricTestRunner.class)
public class PageApiTest {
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

    private static void assertAnswer(String r, String... parts) {
        assertTrue(r, r != null && r.startsWith("javascript:CloudHubJSBridge.callback(5,"));
        for (String part : parts) assertTrue(r, r.contains(part));
    }

    private static File localFile(String name) throws Exception {
        File f = new File(LocalFileUtils.localFilePath + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        return f;
    }

    /** A light app's storage is kept under its app id: another app doesn't see it. */
    @Test
    public void storageOfTheLightApp() throws Exception {
        page = LightAppPage.openApp("app-42");
        assertAnswer(page.api("storage.setItem", "{\"key\":\"k1\",\"value\":\"v-one\"}"), "\"success\":\"true\"");
        assertAnswer(page.api("storage.getItem", "{\"key\":\"k1\"}"), "\"value\":\"v-one\"");
        assertAnswer(page.api("storage.setItem", "{\"key\":\"k2\"}"), "\"success\":\"false\"");
        assertAnswer(page.api("storage.removeItem", "{\"key\":\"k1\"}"), "\"success\":\"true\"");
        assertTrue(!page.api("storage.getItem", "{\"key\":\"k1\"}").contains("v-one"));
        page.api("storage.setItem", "{\"key\":\"k3\",\"value\":\"v3\"}");
        page = LightAppPage.openApp("app-43");
        assertTrue(!page.api("storage.getItem", "{\"key\":\"k3\"}").contains("v3"));
    }

    @Test
    public void navStyleAndNavigateDriveTheScreen() throws Exception {
        page.api("ui.changeNavStyle", "{\"style\":0}");
        assertEquals(page.activity.getResources().getColor(android.R.color.transparent), page.activity.titleBgColor);
        assertAnswer(page.api("ui.navigate", "{\"action\":\"back\"}"), "\"success\":\"false\"");
        page.api("ui.navigate", "{\"action\":\"clearHistory\"}");
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void workbenchInfo() throws Exception {
        AppConfig.getInstance().setAppType(3);
        assertAnswer(page.api("cloudoffice.getRoleType", "{}"), "\"role\":3", "\"success\":\"true\"");
        assertAnswer(page.api("cloudoffice.dataReport", "{}"), "\"clickPoint\":\"", "\"success\":\"true\"");
        assertAnswer(page.api("cloudoffice.downloadPic", "{\"picUrl\":\"\"}"), "\"success\":\"false\"", "\"errorCode\":\"-1\"");
    }

    @Test
    public void bluetoothPrinters() throws Exception {
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = ((BluetoothManager) page.activity.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("LabelPrinter");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        assertAnswer(page.api("bluetooth.getBondDevice", "{}"), "\"deviceId\":\"00:11:22:33:44:55\"", "\"name\":\"LabelPrinter\"");
        assertAnswer(page.api("bluetooth.writeBluetoothDevice", "{\"deviceId\":\"not-an-address\"}"), "\"success\":\"false\"", "\"errorCode\":\"10008\"");
        assertAnswer(page.api("bluetooth.closeBluetoothConnection", "{}"), "\"success\":\"true\"");
    }

    @Test
    public void videoPlayDownloadSelect() throws Exception {
        File clip = localFile("clip-play.mp4");
        assertAnswer(page.api("video.play", "{\"localId\":\"clip-play.mp4\"}"), "\"success\":\"true\"");
        Intent player = page.started();
        assertTrue(player.getComponent().getClassName().endsWith(".CompleteVideoActivity"));
        assertEquals(clip.getPath(), player.getStringExtra("intent_the_path_of_video"));
        localFile("srv-77");
        assertAnswer(page.api("video.download", "{\"serverId\":\"srv-77\"}"), "\"localId\":\"srv-77\"", "\"size\":4");
        page.api("video.select", "{\"maxCount\":20,\"maxDuration\":30}");
        ShadowActivity.IntentForResult r = page.startedForResult();
        assertScreen(r.intent, MultiImageChooseActivity.class);
        assertEquals(9, r.intent.getIntExtra("max", 0));
        page.result(r, Activity.RESULT_CANCELED, null);
        assertAnswer(page.loaded(), "\"success\":\"false\"");
    }

    /** video.upload needs the network permission (a phone grants it at install); a clip that isn't there is a 404. */
    @Test
    public void videoUploadOfAMissingClipIs404() throws Exception {
        assertAnswer(page.api("video.upload", "{\"localId\":\"no-such-clip.mp4\"}"), "\"errorCode\":\"404\"");
    }
}
