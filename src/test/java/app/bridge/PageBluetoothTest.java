package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.ParcelUuid;

import com.dornemex.xuntong.lightapp.runtime.sa.d.BluetoothController;
import com.melvenix.android.Background;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.lang.reflect.Method;
import java.util.Collections;

/** The page's bluetooth.* calls on the host's Bluetooth adapter (Robolectric's), with and without Bluetooth LE. */
@RunWith(RobolectricTestRunner.class)
public class PageBluetoothTest {
    private static final String SPP = "00001101-0000-1000-8000-00805f9b34fb";
    private LightAppPage page;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        page = LightAppPage.open();
        // the controller keeps the adapter of the app it first served (one app a process on a phone)
        Method own = BluetoothController.class.getDeclaredMethod("getBluetoothAdapter");
        own.setAccessible(true);
        adapter = (BluetoothAdapter) own.invoke(BluetoothController.getInstance());
    }

    /** Waits for the background work that the test started (requests, tasks, image loads), then closes its pages. */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
        LightAppPage.closeAll();
    }

    /** A phone with Bluetooth LE, the Bluetooth and location permissions, and the adapter on. */
    private void leDevice() {
        shadowOf(page.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(adapter).setEnabled(true);
    }

    @Test
    public void adapterOpenStateAndClose() throws Exception {
        assertAnswer(page.api("bluetooth.openBluetoothAdapter", "{}"), "\"success\":\"false\"", "\"errorCode\":\"10009\"");
        leDevice();
        assertAnswer(page.api("bluetooth.openBluetoothAdapter", "{}"), "\"success\":\"true\"");
        assertAnswer(page.api("bluetooth.getBluetoothAdapterState", "{}"), "\"available\":true", "\"discovering\":false");
        assertAnswer(page.api("bluetooth.closeBluetoothAdapter", "{}"), "\"success\":\"true\"");
        assertAnswer(page.api("bluetooth.getBluetoothAdapterState", "{}"), "\"available\":false");
    }

    /** Discovery reports each device found to the page (onBluetoothDeviceFound) and lists it; bonded devices are listed by service. */
    @Test
    public void discoveryAndDeviceLists() throws Exception {
        assertAnswer(page.api("bluetooth.startBluetoothDevicesDiscovery", "{\"services\":[\"" + SPP + "\"]}"), "\"errorCode\":\"10009\"");
        leDevice();
        BluetoothDevice scale = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(scale).setName("Scale");
        shadowOf(scale).setUuids(new ParcelUuid[]{ParcelUuid.fromString(SPP)});
        assertEquals(null, page.api("bluetooth.onBluetoothDeviceFound", "{}"));
        assertAnswer(page.api("bluetooth.startBluetoothDevicesDiscovery", "{\"services\":[\"" + SPP + "\"]}"), "\"success\":\"true\"");
        assertTrue(adapter.isDiscovering());
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, scale).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60);
        page.activity.getApplication().sendBroadcast(found);
        shadowOf(Looper.getMainLooper()).idle();
        assertAnswer(page.loaded(), "\"devices\":[{\"deviceId\":\"00:11:22:33:44:66\",\"name\":\"Scale\",\"RSSI\":-60}]");
        assertAnswer(page.api("bluetooth.getBluetoothDevices", "{}"), "\"deviceId\":\"00:11:22:33:44:66\"", "\"RSSI\":-60");
        assertAnswer(page.api("bluetooth.stopBluetoothDevicesDiscovery", "{}"), "\"success\":\"true\"");
        assertFalse(adapter.isDiscovering());
        shadowOf(adapter).setBondedDevices(Collections.singleton(scale));
        assertAnswer(page.api("bluetooth.getConnectedBluetoothDevices", "{\"services\":[\"" + SPP + "\"]}"), "\"deviceId\":\"00:11:22:33:44:66\"", "\"name\":\"Scale\"");
        assertAnswer(page.api("bluetooth.getConnectedBluetoothDevices", "{}"), "\"success\":\"false\"", "\"errorCode\":\"10008\"");
    }

    @Test
    public void bleConnectionAndCharacteristics() throws Exception {
        String dev = "{\"deviceId\":\"00:11:22:33:44:55\",\"serviceId\":\"" + SPP + "\",\"characteristicId\":\"" + SPP + "\",\"value\":\"AQI=\",\"state\":true}";
        for (String op : new String[]{"createBLEConnection", "getBLEDeviceServices", "getBLEDeviceCharacteristics", "readBLECharacteristicValue",
                "writeBLECharacteristicValue", "notifyBLECharacteristicValueChange", "closeBLEConnection"}) {
            assertAnswer(page.api("bluetooth." + op, dev), "\"success\":\"false\"", "\"errorCode\":\"10009\"");
        }
        leDevice();
        assertAnswer(page.api("bluetooth.closeBLEConnection", dev), "\"success\":\"true\"");
        assertAnswer(page.api("bluetooth.closeBLEConnection", "{}"), "\"success\":\"false\"", "\"errorCode\":\"10008\"");
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        assertAnswer(page.api("bluetooth.BLEPrint", "{\"deviceId\":\"00:11:22:33:44:55\",\"data\":\"SIZE 40 mm\"}"), "\"success\":\"true\"");
        assertAnswer(page.api("bluetooth.BLEPrint", "{\"deviceId\":\"printer\"}"), "\"success\":\"false\"", "\"errorCode\":\"10008\"");
    }

    /** The on* calls keep the page for the events that a device reports, and tell it so. */
    @Test
    public void listenersAnswerTheirRegistration() throws Exception {
        for (String op : new String[]{"onBLEConnectionStateChange", "onBLECharacteristicValueChange", "onBluetoothConnectionStateChange"}) {
            assertAnswer(page.api("bluetooth." + op, "{}"), "\"success\":\"true\"", "\"data\":{}");
        }
    }

    private static void assertAnswer(String r, String... parts) {
        assertTrue(r, r != null && r.startsWith("javascript:CloudHubJSBridge.callback(5,"));
        for (String part : parts) assertTrue(r, r.contains(part));
    }
}
