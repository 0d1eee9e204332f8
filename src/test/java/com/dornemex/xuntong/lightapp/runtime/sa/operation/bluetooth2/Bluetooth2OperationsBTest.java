package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BridgeHarnessB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

/** Writer t1b: the non-standard "bluetooth.*" printer operations reached through JsBridgeManager. */
@RunWith(RobolectricTestRunner.class)
public class Bluetooth2OperationsBTest {
    private BridgeHarnessB page;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        page = new BridgeHarnessB(activity);
    }

    @Test
    public void getBondDeviceListsPairedPrinters() {
        BluetoothAdapter adapter = ((BluetoothManager) page.activity.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("LabelPrinter");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        String r = page.api("bluetooth.getBondDevice", "{}", null);
        assertTrue(r, r.contains("\"deviceId\":\"00:11:22:33:44:55\"") && r.contains("\"name\":\"LabelPrinter\"") && r.contains("\"success\":\"true\""));
    }

    @Test
    public void closeBluetoothConnectionSucceeds() {
        String r = page.api("bluetooth.closeBluetoothConnection", "{}", null);
        assertTrue(r, r.startsWith("javascript:CloudHubJSBridge.callback(5,") && r.contains("\"success\":\"true\""));
    }

    @Test
    public void writeBluetoothDeviceRejectsBadAddress() {
        String r = page.api("bluetooth.writeBluetoothDevice", "{\"deviceId\":\"not-an-address\"}", null);
        assertTrue(r, r.contains("\"success\":\"false\"") && r.contains("\"errorCode\":\"10008\""));
    }
}
