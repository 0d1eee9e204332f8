package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AppBackData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WebViewScrollData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.BluetoothDeviceData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.BluetoothDeviceDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBLECharacteristicValueChangeData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBLEConnectionStateChangeData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBluetoothConnectionStateChangeData;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager.Event;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Native-to-page events sent through JsEventManager, looked up by the name the page listens on. */
@RunWith(RobolectricTestRunner.class)
public class JsEventsTest {
    private BridgeCalls bridge;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        bridge = new BridgeCalls(activity);
    }

    /** Fires the event the page listens on by name and returns the script that reached the page. */
    private String fire(String name, Object info) {
        bridge.scripts.clear();
        JsEventManager.getInstance().onEvent(bridge.webView, Event.convert(name), info);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bridge.scripts.size());
        return bridge.scripts.get(0);
    }

    private static JSONObject payload(String script, String name) throws Exception {
        String prefix = "javascript:CloudHubJSBridge.trigger('" + name + "',";
        assertTrue(script, script.startsWith(prefix));
        return new JSONObject(script.substring(prefix.length(), script.length() - 2));
    }

    @Test public void appear() { assertEquals("javascript:CloudHubJSBridge.trigger('appear',null);", fire("appear", null)); }

    @Test public void disappear() { assertEquals("javascript:CloudHubJSBridge.trigger('disappear',null);", fire("disappear", null)); }

    @Test public void animationReady() { assertEquals("javascript:CloudHubJSBridge.trigger('animationReady',null);", fire("animationReady", null)); }

    @Test public void animationStart() { assertEquals("javascript:CloudHubJSBridge.trigger('animationStart',null);", fire("animationStart", null)); }

    @Test public void networkAvailable() { assertEquals("javascript:CloudHubJSBridge.trigger('networkAvailable',null);", fire("networkAvailable", null)); }

    @Test public void networkUnavailable() { assertEquals("javascript:CloudHubJSBridge.trigger('networkDisAvailable',null);", fire("networkDisAvailable", null)); }

    @Test public void scrollToNotify() { assertEquals("javascript:CloudHubJSBridge.trigger('scrollToNotify',null);", fire("scrollToNotify", null)); }

    @Test public void backPress() { assertEquals("javascript:CloudHubJSBridge.trigger('backPress',null);", fire("backPress", null)); }

    @Test public void topGuideTapped() { assertEquals("javascript:CloudHubJSBridge.trigger('topGuideTapped',null);", fire("topGuideTapped", null)); }

    @Test public void titleDoubleClick() { assertEquals("javascript:CloudHubJSBridge.trigger('titleDoubleClick',null);", fire("titleDoubleClick", null)); }

    @Test public void workbenchCommonAppChange() { assertEquals("javascript:CloudHubJSBridge.trigger('workbenchCommonAppChange',null);", fire("workbenchCommonAppChange", null)); }

    @Test
    public void appBack() throws Exception {
        AppBackData data = new AppBackData();
        data.appId = "app-7";
        assertEquals("app-7", payload(fire("appBack", data), "appBack").getString("appID"));
    }

    @Test
    public void cardUpdate() throws Exception {
        CloudWorkUpdateEvent data = new CloudWorkUpdateEvent();
        data.setJsonObject(new JSONObject().put("cardId", "c1"));
        assertEquals("c1", payload(fire("cardUpdate", data), "cardUpdate").getString("cardId"));
    }

    @Test
    public void keyboardChange() throws Exception {
        KeyboardEventData data = new KeyboardEventData();
        data.visible = 1;
        data.height = 320;
        JSONObject p = payload(fire("keyboardChange", data), "keyboardChange");
        assertEquals(1, p.getInt("visible"));
        assertEquals(320, p.getInt("height"));
    }

    @Test
    public void webViewScrollChange() throws Exception {
        assertEquals(0, payload(fire("webViewScrollChange", new WebViewScrollData()), "webViewScrollChange").length());
    }

    @Test
    public void bleCharacteristicValueChange() throws Exception {
        OnBLECharacteristicValueChangeData data = new OnBLECharacteristicValueChangeData();
        data.deviceId = "AA:BB";
        data.value = "0f";
        JSONObject p = payload(fire("onBLECharacteristicValueChange", data), "onBLECharacteristicValueChange");
        assertEquals("AA:BB", p.getString("deviceId"));
        assertEquals("0f", p.getString("value"));
    }

    @Test
    public void bleConnectionStateChange() throws Exception {
        OnBLEConnectionStateChangeData data = new OnBLEConnectionStateChangeData();
        data.deviceId = "AA:BB";
        data.connected = true;
        JSONObject p = payload(fire("onBLEConnectionStateChange", data), "onBLEConnectionStateChange");
        assertEquals(true, p.getBoolean("connected"));
    }

    @Test
    public void bluetoothConnectionStateChange() throws Exception {
        OnBluetoothConnectionStateChangeData data = new OnBluetoothConnectionStateChangeData();
        data.state = 2;
        data.extraMsg = "paired";
        JSONObject p = payload(fire("onBluetoothConnectionStateChange", data), "onBluetoothConnectionStateChange");
        assertEquals(2, p.getInt("state"));
        assertEquals("paired", p.getString("extraMsg"));
    }

    @Test
    public void bluetoothDeviceFound() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDeviceDetail d = new BluetoothDeviceDetail();
        d.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        d.RSSI = -60;
        BluetoothDeviceData data = new BluetoothDeviceData();
        data.mDeviceMap.put("00:11:22:33:44:55", d);
        JSONObject dev = payload(fire("onBluetoothDeviceFound", data), "onBluetoothDeviceFound").getJSONArray("devices").getJSONObject(0);
        assertEquals("00:11:22:33:44:55", dev.getString("deviceId"));
        assertEquals(-60, dev.getInt("RSSI"));
    }

    @Test
    public void bluetoothAdapterStateChange() throws Exception {
        JSONObject p = payload(fire("onBluetoothAdapterStateChange", null), "onBluetoothAdapterStateChange");
        assertTrue(p.has("available"));
        assertTrue(p.has("discovering"));
    }
}
