package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AppBackData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WebViewScrollData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.BluetoothDeviceData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.BluetoothDeviceDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBLECharacteristicValueChangeData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBLEConnectionStateChangeData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBluetoothConnectionStateChangeData;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager.Event;
import com.melvenix.android.Background;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Events the app sends to the page in the light-app screen ("javascript:CloudHubJSBridge.trigger(NAME,DATA)"). */
@RunWith(RobolectricTestRunner.class)
public class PageEventsTest {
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

    private static String trigger(String name, String data) {
        return "javascript:CloudHubJSBridge.trigger('" + name + "'," + data + ");";
    }

    /** Fires the event that the page listens on by name and returns its data. */
    private JSONObject fire(String name, Object info) throws Exception {
        JsEventManager.getInstance().onEvent((WebViewDelegate) page.webView, Event.convert(name), info);
        shadowOf(Looper.getMainLooper()).idle();
        String prefix = "javascript:CloudHubJSBridge.trigger('" + name + "',";
        String js = page.loaded();
        assertTrue(js, js.startsWith(prefix));
        String data = js.substring(prefix.length(), js.length() - 2);
        return data.startsWith("{") ? new JSONObject(data) : null;
    }

    @Test
    public void screenEvents() throws Exception {
        page.controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(trigger("disappear", "null"), page.loaded());
        page.controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(trigger("appear", "null"), page.loaded());

        ConnectivityManager cm = (ConnectivityManager) page.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        page.activity.sendBroadcast(new Intent("com.dornemex.xt.net_state"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(trigger("networkDisAvailable", "null"), page.loaded());

        // the phone turned: the screen stays (it handles the change) and tells the page
        RuntimeEnvironment.setQualifiers("+land");
        page.controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.loaded(), page.loaded().startsWith("javascript:CloudHubJSBridge.trigger('orientationChange',{\"orientation\":\"landscape\""));
    }

    @Test
    public void eventsWithoutData() throws Exception {
        for (String name : new String[]{"animationReady", "animationStart", "networkAvailable", "scrollToNotify", "backPress",
                "topGuideTapped", "titleDoubleClick", "workbenchCommonAppChange"}) {
            assertEquals(null, fire(name, null));
        }
    }

    @Test
    public void cardUpdate() throws Exception {
        CloudWorkUpdateEvent card = new CloudWorkUpdateEvent();
        card.setJsonObject(new JSONObject().put("cardId", "c1"));
        assertEquals("c1", fire("cardUpdate", card).getString("cardId"));
    }

    @Test
    public void eventsWithData() throws Exception {
        AppBackData back = new AppBackData();
        back.appId = "app-7";
        assertEquals("app-7", fire("appBack", back).getString("appID"));
        KeyboardEventData keyboard = new KeyboardEventData();
        keyboard.visible = 1;
        keyboard.height = 320;
        assertEquals(320, fire("keyboardChange", keyboard).getInt("height"));
        assertEquals(0, fire("webViewScrollChange", new WebViewScrollData()).length());
    }

    @Test
    public void bluetoothEvents() throws Exception {
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        OnBLECharacteristicValueChangeData value = new OnBLECharacteristicValueChangeData();
        value.deviceId = "AA:BB";
        value.value = "0f";
        assertEquals("0f", fire("onBLECharacteristicValueChange", value).getString("value"));
        OnBLEConnectionStateChangeData ble = new OnBLEConnectionStateChangeData();
        ble.deviceId = "AA:BB";
        ble.connected = true;
        assertTrue(fire("onBLEConnectionStateChange", ble).getBoolean("connected"));
        OnBluetoothConnectionStateChangeData conn = new OnBluetoothConnectionStateChangeData();
        conn.state = 2;
        conn.extraMsg = "paired";
        assertEquals("paired", fire("onBluetoothConnectionStateChange", conn).getString("extraMsg"));
        BluetoothDeviceDetail d = new BluetoothDeviceDetail();
        d.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        d.RSSI = -60;
        BluetoothDeviceData found = new BluetoothDeviceData();
        found.mDeviceMap.put("00:11:22:33:44:55", d);
        JSONObject dev = fire("onBluetoothDeviceFound", found).getJSONArray("devices").getJSONObject(0);
        assertEquals(-60, dev.getInt("RSSI"));
        assertTrue(fire("onBluetoothAdapterStateChange", null).has("available"));
    }
}
