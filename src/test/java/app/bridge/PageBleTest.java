package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.d.BluetoothController;
import com.melvenix.android.Background;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Method;
import java.util.UUID;

/** The page's BLE calls on a device that Robolectric's Bluetooth shadows play (its GATT answers as a real one would). */
@RunWith(RobolectricTestRunner.class)
public class PageBleTest {
    private static final String ADDRESS = "00:11:22:33:44:77";
    private static final String SERVICE = "0000180d-0000-1000-8000-00805f9b34fb";
    private static final String RATE = "00002a37-0000-1000-8000-00805f9b34fb";
    private static final String IDS = "{\"deviceId\":\"" + ADDRESS + "\",\"serviceId\":\"" + SERVICE + "\",\"characteristicId\":\"" + RATE + "\"";

    /** Waits for the background work that the test started (requests, tasks, image loads), then closes its pages. */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
        LightAppPage.closeAll();
    }

    /** connect → services → characteristics → read → write → notify, each answering the page; connection and value changes reach it as events. */
    @Test
    public void connectServicesCharacteristicsReadWriteNotify() throws Exception {
        LightAppPage page = LightAppPage.open();
        Method own = BluetoothController.class.getDeclaredMethod("getBluetoothAdapter");
        own.setAccessible(true);
        BluetoothAdapter adapter = (BluetoothAdapter) own.invoke(BluetoothController.getInstance());
        shadowOf(page.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);

        assertAnswer(page.api("bluetooth.onBLEConnectionStateChange", "{}"), "\"success\":\"true\"");
        assertAnswer(page.api("bluetooth.createBLEConnection", "{}"), "\"success\":\"false\"", "\"errorCode\":\"10008\"");
        assertEquals(null, page.api("bluetooth.createBLEConnection", "{\"deviceId\":\"" + ADDRESS + "\"}"));
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt remote = shadowOf(gatt);
        // the device answers: connected (the page's call, then its connection event)
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertAnswer(page.loaded(), "\"success\":\"true\"");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:CloudHubJSBridge.trigger('onBLEConnectionStateChange',{\"deviceId\":\"" + ADDRESS + "\",\"connected\":true});", page.loaded());

        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rate = new BluetoothGattCharacteristic(UUID.fromString(RATE),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattDescriptor ccc = new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE);
        rate.addDescriptor(ccc);
        service.addCharacteristic(rate);
        remote.addDiscoverableService(service);
        assertAnswer(page.api("bluetooth.getBLEDeviceServices", "{\"deviceId\":\"" + ADDRESS + "\"}"), "\"services\":[{\"uuid\":\"" + SERVICE + "\",\"isPrimary\":true}]");
        assertAnswer(page.api("bluetooth.getBLEDeviceCharacteristics", IDS + "}"),
                "\"characteristics\":[{\"uuid\":\"" + RATE + "\",\"properties\":{\"read\":true,\"write\":true,\"notify\":true,\"indicate\":false}}]");
        assertAnswer(page.api("bluetooth.getBLEDeviceCharacteristics", "{\"deviceId\":\"" + ADDRESS + "\",\"serviceId\":\"" + RATE + "\"}"), "\"errorCode\":\"10008\"");

        rate.setValue(new byte[]{0x06, 0x48});
        assertAnswer(page.api("bluetooth.readBLECharacteristicValue", IDS + "}"), "\"success\":\"true\"");
        assertArrayEquals(new byte[]{0x06, 0x48}, remote.getLatestReadBytes());
        assertAnswer(page.api("bluetooth.writeBLECharacteristicValue", IDS + ",\"value\":\"01ff\"}"), "\"success\":\"true\"");
        assertArrayEquals(new byte[]{0x01, (byte) 0xff}, remote.getLatestWrittenBytes());
        assertAnswer(page.api("bluetooth.writeBLECharacteristicValue", IDS + ",\"value\":\"AQI=\"}"), "\"errorCode\":\"10008\"");

        assertAnswer(page.api("bluetooth.notifyBLECharacteristicValueChange", IDS + ",\"state\":true}"), "\"errorCode\":\"10008\"");
        remote.allowCharacteristicNotification(rate);
        assertAnswer(page.api("bluetooth.notifyBLECharacteristicValueChange", IDS + ",\"state\":true}"), "\"success\":\"true\"");
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, ccc.getValue());
        // the device notifies a new value: the page hears it as hex
        assertAnswer(page.api("bluetooth.onBLECharacteristicValueChange", "{}"), "\"success\":\"true\"");
        rate.setValue(new byte[]{0x06, 0x4c});
        remote.getGattCallback().onCharacteristicChanged(gatt, rate, rate.getValue());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:CloudHubJSBridge.trigger('onBLECharacteristicValueChange',{\"deviceId\":\"" + ADDRESS
                + "\",\"serviceId\":\"" + SERVICE + "\",\"characteristicId\":\"" + RATE + "\",\"value\":\"064c\"});", page.loaded());

        // the device goes away: the page is told, and its connection is gone
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.loaded(), page.loaded().contains("'onBLEConnectionStateChange',{\"deviceId\":\"" + ADDRESS + "\",\"connected\":false}"));
        assertTrue(remote.isClosed());
        assertAnswer(page.api("bluetooth.readBLECharacteristicValue", IDS + "}"), "\"success\":\"false\"", "\"errorCode\":\"10008\"");
    }

    private static void assertAnswer(String r, String... parts) {
        assertTrue(r, r != null && r.startsWith("javascript:CloudHubJSBridge.callback(5,"));
        for (String part : parts) assertTrue(r, r.contains(part));
    }
}
