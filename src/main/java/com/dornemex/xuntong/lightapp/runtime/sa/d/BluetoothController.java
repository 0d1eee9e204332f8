/*
 * Bridges a web page's Bluetooth requests to the Android Bluetooth and BLE APIs through one shared
 * instance. Every public operation first runs checkAvailable, then asks PermissionManager2 for
 * Bluetooth and fine-location permission, and does its real work only in the permission success
 * callback, so results may arrive after the call returns. Classic discovery feeds an ACTION_FOUND
 * receiver that fills two maps and hands batches to a main-thread handler, which pushes them to
 * the page and to the found-listener. Open GATT links live in connections, keyed by device
 * address, and asynchronous GATT outcomes come back through pendingCallbacks or as page events
 * sent by sendEvent.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.d;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.d.PermissionManager2.PermissionCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.JsonResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.BLEDeviceData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.BluetoothDeviceData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.BluetoothDeviceDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.CloseBLEConnectionData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.CreateBLEConnectionData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.GetBLEDeviceCharacteristicsData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.GetConnectedBluetoothDeviceData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.NotifyBLECharacteristicValueChangeData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBLECharacteristicValueChangeData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBLEConnectionStateChangeData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.ReadBLECharacteristicValueData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.WriteBLECharacteristicValueData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodes;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.aldemex.melvenix.client.R;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: every field below is shared by all callers of getInstance, so a connection or
 * discovered device from one request is visible to the next.
 */
public class BluetoothController {
    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * guarantees that happens once.
     */
    private static class InstanceHolder {
        public static final BluetoothController INSTANCE = new BluetoothController();
    }

    /**
     * Every device seen since the receiver was registered, keyed by MAC address. A repeat sighting
     * replaces the earlier entry, so RSSI reflects the latest broadcast. Nothing in this class
     * removes entries.
     */
    private Map<String, BluetoothDeviceDetail> discoveredDevices;
    /**
     * Devices seen since the last batch report. The report handler copies and clears it, so each
     * entry is reported in exactly one batch.
     */
    private Map<String, BluetoothDeviceDetail> pendingDevices;
    /**
     * Page that receives events. It is held weakly, and sendEvent and the report handler drop
     * events when it is unset or has been collected.
     */
    public WeakReference<WebViewDelegate> webView;
    /**
     * Cached by getBluetoothAdapter; code that reads the field directly relies on that method
     * having run first.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * DISCOVERING is set when discovery starts, and DISCOVER_FINISHED by
     * stopBluetoothDevicesDiscovery and getAdapterState. isDiscovering ORs this flag with the
     * adapter's own flag.
     */
    private enum DiscoveryState {
        DISCOVERY_NONE,
        DISCOVERING,
        DISCOVER_FINISHED,
    }

    /**
     * Listener for found-device batches, set through onBluetoothDeviceFound; sendDeviceList does
     * nothing while it is null.
     */
    private
    @Nullable
    JsonResultCallback callback;

    private long lastUpdateTime;
    private DiscoveryState discoveryState = DiscoveryState.DISCOVERY_NONE;

    /**
     * 检测设备是否支持
     */
    public boolean isSupported() {
        return true;
    }

    /**
     * Builds {devices:[{deviceId,name,RSSI,advertisData}]} from one batch and passes it to the
     * found-listener. A null batch or map still calls onSuccess, with an empty object. A
     * JSONException leaves out the devices key, but the object is still delivered.
     */
    private void sendDeviceList(BluetoothDeviceData bluetoothDeviceData) {
        if(null == callback) {
            return;
        }
        JSONObject data = new JSONObject();
        JSONArray devices = new JSONArray();

        if (null != bluetoothDeviceData
                && null != bluetoothDeviceData.mDeviceMap) {
            try {
                for (BluetoothDeviceDetail device : bluetoothDeviceData.mDeviceMap.values()) {
                    JSONObject aDevice = new JSONObject();
                    aDevice.put("deviceId", device.device.getAddress());
                    aDevice.put("name", device.device.getName());
                    aDevice.put("RSSI", device.RSSI);
                    aDevice.put("advertisData", device.advertisData);
                    devices.put(aDevice);
                }
                data.put("devices", devices);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        callback.onSuccess(data);
    }

    /**
     * 检测设备蓝牙是否可用
     *
     * @param callback
     * @return
     */
    private boolean checkAvailable(JsonResultCallback callback) {
        // Error 10009 when the device lacks the BLE feature or runs below API 18, where
        // BluetoothManager and the GATT calls used here do not exist.
        if (!supportsBle() || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (null != callback) {
                callback.onError(10009, AppUtils.getString2(R.string.js_bridge_bluetooth_le_no_support));
            }

            return false;
        }

        // This call also fills the adapter cache that later callbacks, such as getBluetoothStatus,
        // read through the field. 10002 means the hardware has no adapter.
        if (getBluetoothAdapter() == null) {

            if (null != callback) {
                callback.onError(10002, AppUtils.getString2(R.string.js_bridge_bluetooth_no_available));
            }
            return false;
        }

        return true;
    }

    /**
     * 请求蓝牙所需要的权限
     *
     * @param context
     * @param callback
     */
    private void requestBluetoothPermission(Context context, final PermissionCallback callback) {
        // All three permissions must be granted before onSuccess is called. PermissionManager2
        // answers at once when they are already granted, and fails at once when context is not an
        // Activity. Otherwise the answer arrives after the system dialog.
        String[] permissions = new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION};
        PermissionManager2.getInstance().requestPermissions(context, RequestCodes.REQUEST_BLUETOOTH, callback, permissions);
    }

    /**
     * Lazily gets the adapter and caches it: through BluetoothManager on API 18 and later, through
     * the static default before that. It stays null on hardware without Bluetooth, which
     * checkAvailable turns into error 10002.
     */
    private BluetoothAdapter getBluetoothAdapter() {
        if (bluetoothAdapter == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bluetoothAdapter = ((BluetoothManager) MelvenixApplication.getAppContext().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            } else {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
        }

        return bluetoothAdapter;
    }

    public static BluetoothController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Checks the package manager's BLE feature flag only; it says nothing about whether the radio
     * is on.
     */
    private boolean supportsBle() {
        return MelvenixApplication.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public void setCallback(JsonResultCallback callback) {
        this.callback = callback;
    }

    public void onBluetoothAdapterStateChange(@Nullable JsonResultCallback callback) {

    }

    /**
     * Registers the listener that sendDeviceList feeds with every batch. A later call replaces it,
     * and passing null stops delivery.
     */
    public void onBluetoothDeviceFound(@Nullable JsonResultCallback callback) {
        setCallback(callback);
    }

    /**
     * Only checks availability and permission; it does not switch the radio on. Success carries a
     * null payload.
     */
    public void openBluetoothAdapter
            (
                    Context context,
                    final
                    JsonResultCallback callback
            ) {

        if (!checkAvailable(callback)) return;

        requestBluetoothPermission(context, new PermissionCallback() {
            @Override
            public void onSuccess() {
                if (null != callback) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFail() {
                if (null != callback) {
                    callback.onError(10008, AppUtils.getString2(R.string.js_bridge_bluetooth_le_no_permission));
                }
            }
        });
    }

    /**
     * 调用蓝牙能力前,需要路由到这个方法检测权限之类的工作
     *
     * @param context
     * @param data
     * @param callback
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void readBLECharacteristicValue(
            Context context,
            final
            ReadBLECharacteristicValueData data,
            final
            JsonResultCallback callback
    ) {
        if (!checkAvailable(callback)) return;

        requestBluetoothPermission(context, new PermissionCallback() {
            @Override
            public void onSuccess() {
                // findCharacteristic returns null unless deviceId is in connections, its services
                // have been discovered and both UUID strings parse. So a missing, malformed or
                // unconnected id yields 10008.
                BluetoothGattCharacteristic characteristic = null == data ? null : findCharacteristic(data.deviceId, data.serviceId, data.characteristicId);
                if (null == characteristic) {
                    if (null != callback) {
                        callback.onError(10008, AppUtils.getString2(R.string.js_bridge_5));
                    }
                    return;
                }
                // 读到的值通过onBLECharacteristicValueChange事件通知页面
                if (!connections.get(data.deviceId).readCharacteristic(characteristic)) {
                    if (null != callback) callback.onError(10008, "");
                    return;
                }
                // Success only means the read was issued. The value reaches the page later as a
                // BLE_CHARACTERISTIC_VALUE_CHANGE event from onCharacteristicRead.
                if (null != callback) callback.onSuccess(null);
            }

            @Override
            public void onFail() {
                if (null != callback) {
                    callback.onError(10008, AppUtils.getString2(R.string.js_bridge_bluetooth_le_no_permission));
                }
            }
        });
    }

    /**
     * Clears both the adapter scan and the state flag, so isDiscovering is false afterwards unless
     * the adapter reports a scan. It succeeds even when there is no adapter.
     */
    public void stopBluetoothDevicesDiscovery(@Nullable JsonResultCallback callback) {
        if (getBluetoothAdapter() != null) getBluetoothAdapter().cancelDiscovery();
        discoveryState = DiscoveryState.DISCOVER_FINISHED;
        if (null != callback) callback.onSuccess(null);
    }

    /**
     * Starts a classic discovery scan. Sightings flow from the ACTION_FOUND receiver into
     * discoveredDevices and pendingDevices, and then to the page in batches through reportHandler.
     */
    public void startBluetoothDevicesDiscovery(
            Context context,
            final
            String[] services,
            final
            boolean allowDuplicatesKey,
            final
            int interval,
            final
            JsonResultCallback callback) {

        if (!checkAvailable(callback)) return;

        requestBluetoothPermission(context, new PermissionCallback() {
            @Override
            public void onSuccess() {
                // The receiver is created and registered only once and is kept for the instance's
                // lifetime, so repeated starts do not add duplicate receivers.
                if (foundReceiver == null) {
                    foundReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context c, Intent intent) {
                            // Runs on the main thread for each ACTION_FOUND broadcast. RSSI falls
                            // back to Short.MIN_VALUE (-32768) when the extra is absent.
                            BluetoothDeviceDetail found = new BluetoothDeviceDetail();
                            found.device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            found.RSSI = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                            // The same address overwrites its entry in both maps. A device seen
                            // three times before the handler runs is reported once, with its last
                            // RSSI.
                            discoveredDevices.put(found.device.getAddress(), found);
                            pendingDevices.put(found.device.getAddress(), found);
                            // One message is sent per sighting. The first message to run drains
                            // pendingDevices, and the later ones find it empty and return.
                            reportHandler.sendEmptyMessage(MSG_REPORT_DEVICES);
                        }
                    };
                    // Registered on the application context rather than the caller's context, so
                    // it keeps receiving after the requesting page goes away.
                    MelvenixApplication.getAppContext().registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
                }
                // Set before startDiscovery, so isDiscovering returns true even before the
                // adapter's own flag reports the scan.
                discoveryState = DiscoveryState.DISCOVERING;
                getBluetoothAdapter().startDiscovery();
                if (null != callback) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFail() {
                if (null != callback) {
                    callback.onError(10008, AppUtils.getString2(R.string.js_bridge_bluetooth_le_no_permission));
                }
            }
        });
    }

    public void getAdapterState(
            Context context,
            final
            JsonResultCallback callback) {
        if (!checkAvailable(callback)) return;

        requestBluetoothPermission(context, new PermissionCallback() {
            @Override
            public void onSuccess() {
                // Repeats checkAvailable's adapter check, here with code 10009.
                if(getBluetoothAdapter() == null) {
                    if (null != callback) {
                        callback.onError(10009, AppUtils.getString2(R.string.js_bridge_bluetooth_no_available));
                    }
                    return;
                }
                // Resetting the flag first means discovering reflects only the adapter's own
                // isDiscovering, not an earlier startBluetoothDevicesDiscovery.
                discoveryState = DiscoveryState.DISCOVER_FINISHED;
                JSONObject ret = new JSONObject();
                try {
                    boolean isDiscovering = null != getBluetoothAdapter() && isDiscovering();
                    ret.put("discovering", isDiscovering);
                    // available mirrors whether the radio is switched on; for example, an idle
                    // enabled adapter gives {discovering:false, available:true}.
                    ret.put("available", getBluetoothAdapter().isEnabled());

                    if (null != callback) {
                        callback.onSuccess(ret);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (null != callback) {
                        callback.onError(10008, "");
                    }
                }
            }

            @Override
            public void onFail() {
                if (null != callback) {
                    callback.onError(10008, AppUtils.getString2(R.string.js_bridge_bluetooth_le_no_permission));
                }
            }
        });
    }

    /**
     * 调用蓝牙能力前,需要路由到这个方法检测权限之类的工作
     *
     * @param context
     * @param data
     * @param callback
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void writeBLECharacteristicValue(
            Context context,
            final
            WriteBLECharacteristicValueData data,
            final
            JsonResultCallback callback
    ) {
        if (!checkAvailable(callback)) return;

        requestBluetoothPermission(context, new PermissionCallback() {
            @Override
            public void onSuccess() {
                BluetoothGattCharacteristic characteristic = null == data ? null : findCharacteristic(data.deviceId, data.serviceId, data.characteristicId);
                byte[] value;
                try {
                    // Turns the hex string into bytes; for example, "0aff" becomes {0x0A, 0xFF}.
                    // An odd length or a non-hex character throws DecoderException, which sets
                    // value to null, so the call fails with 10008 below.
                    value = null == data || null == data.value ? null : Hex.decodeHex(data.value.toCharArray());
                } catch (DecoderException e) {
                    value = null;
                }
                if (null == characteristic || null == value) {
                    if (null != callback) {
                        callback.onError(10008, AppUtils.getString2(R.string.js_bridge_5));
                    }
                    return;
                }
                // The bytes are staged on the characteristic object itself, and
                // writeCharacteristic sends whatever it holds at that moment.
                characteristic.setValue(value);
                if (!connections.get(data.deviceId).writeCharacteristic(characteristic)) {
                    if (null != callback) callback.onError(10008, "");
                    return;
                }
                // Success means the write was issued, not that the device acknowledged it.
                if (null != callback) callback.onSuccess(null);
            }

            @Override
            public void onFail() {
                if (null != callback) {
                    callback.onError(10008, AppUtils.getString2(R.string.js_bridge_bluetooth_le_no_permission));
                }
            }
        });
    }

    /**
     * 调用蓝牙能力前,需要路由到这个方法检测权限之类的工作
     *
     * @param context
     * @param requestData
     * @param callback
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void closeBLEConnection(
            Context context,
            final
            CloseBLEConnectionData requestData,
            final
            JsonResultCallback callback
    ) {
        if (!checkAvailable(callback)) return;

        requestBluetoothPermission(context, new PermissionCallback() {
            @Override
            public void onSuccess() {
                if(null == requestData || TextUtils.isEmpty(requestData.deviceId)) {
                    if (null != callback) {
                        callback.onError(10008, AppUtils.getString2(R.string.js_bridge_5));
                    }
                    return;
                }
                // An unknown or already closed deviceId still succeeds, because there is nothing
                // to disconnect.
                BluetoothGatt gatt = connections.get(requestData.deviceId);
                if (null != gatt) {
                    // Only disconnects here. gattCallback's disconnected branch later removes the
                    // entry from connections, closes the gatt and emits
                    // BLE_CONNECTION_STATE_CHANGE.
                    gatt.disconnect();
                }

                if(null != callback) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFail() {
                if (null != callback) {
                    callback.onError(10008, AppUtils.getString2(R.string.js_bridge_bluetooth_le_no_permission));
                }
            }
        });
    }

    public void closeBluetoothAdapter(
            Context context,
            final
            JsonResultCallback callback) {

        if (!checkAvailable(callback)) return;

        requestBluetoothPermission(context, new PermissionCallback() {
            @Override
            public void onSuccess() {
                // Turns the Bluetooth radio off for the whole device, not just for this page.
                getBluetoothAdapter().disable();
                if (null != callback) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFail() {
                if (null != callback) {
                    callback.onError(10008, AppUtils.getString2(R.string.js_bridge_bluetooth_le_no_permission));
                }
            }
        });
    }

    /**
     * 调用蓝牙能力前,需要路由到这个方法检测权限之类的工作
     *
     * @param context
     * @param data
     * @param callback
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void createBLEConnection(
            Context context,
            final
            CreateBLEConnectionData data,
            final
            JsonResultCallback callback
    ) {

        if (!checkAvailable(callback)) return;

        requestBluetoothPermission(context, new PermissionCallback() {
            @Override
            public void onSuccess() {
                if (null == data || TextUtils.isEmpty(data.deviceId)) {
                    if (null != callback) {
                        callback.onError(10008, AppUtils.getString2(R.string.js_bridge_5));
                    }
                    return;
                }
                // An already connected address succeeds at once, without a new connectGatt. A
                // connection still in progress is not yet in connections, so a second call starts
                // another attempt and replaces the stored callback.
                if (connections.containsKey(data.deviceId)) {
                    if (null != callback) callback.onSuccess(null);
                    return;
                }
                BluetoothDevice device;
                try {
                    // getRemoteDevice throws IllegalArgumentException unless the id is a valid MAC
                    // string such as "AA:BB:CC:DD:EE:FF" with upper-case hex; that case maps to
                    // error 10008.
                    device = getBluetoothAdapter().getRemoteDevice(data.deviceId);
                } catch (IllegalArgumentException e) {
                    if (null != callback) {
                        callback.onError(10008, AppUtils.getString2(R.string.js_bridge_5));
                    }
                    return;
                }
                // 连接结果在gattCallback.onConnectionStateChange中回调
                if (null != callback) pendingCallbacks.put(data.deviceId, callback);
                // autoConnect false makes one direct attempt. The callback was stored first so
                // that onConnectionStateChange, which may run on another thread, finds it.
                device.connectGatt(MelvenixApplication.getAppContext(), false, gattCallback);
            }

            @Override
            public void onFail() {
                if (null != callback) {
                    callback.onError(10008, AppUtils.getString2(R.string.js_bridge_bluetooth_le_no_permission));
                }
            }
        });
    }

    /**
     * Returns a live view of the map, not a copy. Iterating it does not throw
     * ConcurrentModificationException while the receiver adds entries, because the map is a
     * ConcurrentHashMap.
     */
    public Collection<BluetoothDeviceDetail> getDiscoveredDevices() {
        return discoveredDevices.values();
    }

    /**
     * 调用蓝牙能力前,需要路由到这个方法检测权限之类的工作
     *
     * @param context
     * @param data
     * @param callback
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void getBLEDeviceCharacteristics(
            Context context,
            final
            GetBLEDeviceCharacteristicsData data,
            final
            JsonResultCallback callback
    ) {
        if (!checkAvailable(callback)) return;

        requestBluetoothPermission(context, new PermissionCallback() {
            @Override
            public void onSuccess() {
                // Needs an open connection whose services were already discovered through
                // getBLEDeviceServices; otherwise findService returns null and the call fails with
                // 10008.
                BluetoothGattService service = null == data ? null : findService(data.deviceId, data.serviceId);
                if (null == service) {
                    if (null != callback) {
                        callback.onError(10008, AppUtils.getString2(R.string.js_bridge_5));
                    }
                    return;
                }
                JSONObject ret = new JSONObject();
                JSONArray characteristics = new JSONArray();
                try {
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        // Masks the property bits into four flags, where write covers both write
                        // variants. For example, p = 0x12 (READ 0x02 | NOTIFY 0x10) gives read and
                        // notify true, and write and indicate false.
                        int p = characteristic.getProperties();
                        JSONObject properties = new JSONObject();
                        properties.put("read", (p & BluetoothGattCharacteristic.PROPERTY_READ) != 0);
                        properties.put("write", (p & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0);
                        properties.put("notify", (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0);
                        properties.put("indicate", (p & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0);
                        JSONObject aCharacteristic = new JSONObject();
                        aCharacteristic.put("uuid", characteristic.getUuid().toString());
                        aCharacteristic.put("properties", properties);
                        characteristics.put(aCharacteristic);
                    }
                    ret.put("characteristics", characteristics);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null != callback) callback.onSuccess(ret);
            }

            @Override
            public void onFail() {
                if (null != callback) {
                    callback.onError(10008, AppUtils.getString2(R.string.js_bridge_bluetooth_le_no_permission));
                }
            }
        });
    }

    /**
     * 调用蓝牙能力前,需要路由到这个方法检测权限之类的工作
     *
     * @param context
     * @param data
     * @param callback
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void getBLEDeviceServices(
            Context context,
            final
            BLEDeviceData data,
            final
            JsonResultCallback callback
    ) {
        if (!checkAvailable(callback)) return;

        requestBluetoothPermission(context, new PermissionCallback() {
            @Override
            public void onSuccess() {
                // Needs a connection made by createBLEConnection. The service list comes later
                // from onServicesDiscovered.
                BluetoothGatt gatt = null == data || TextUtils.isEmpty(data.deviceId) ? null : connections.get(data.deviceId);
                if (null == gatt) {
                    if (null != callback) {
                        callback.onError(10008, AppUtils.getString2(R.string.js_bridge_5));
                    }
                    return;
                }
                // 服务列表在gattCallback.onServicesDiscovered中回调
                if (null != callback) pendingCallbacks.put(data.deviceId, callback);
                // If discovery cannot start, the stored callback is removed and failed here, so no
                // later GATT event picks it up. A disconnect before discovery finishes gives this
                // callback error 10002 instead, because onConnectionStateChange takes the same
                // per-device slot.
                if (!gatt.discoverServices()) {
                    pendingCallbacks.remove(data.deviceId);
                    if (null != callback) callback.onError(10008, "");
                }
            }

            @Override
            public void onFail() {
                if (null != callback) {
                    callback.onError(10008, AppUtils.getString2(R.string.js_bridge_bluetooth_le_no_permission));
                }
            }
        });
    }

    /**
     * 调用蓝牙能力前,需要路由到这个方法检测权限之类的工作
     *
     * @param context
     * @param callback
     */
    public void getBluetoothStatus(
            Context context,
            final
            JsonResultCallback callback
    ) {


        if (!checkAvailable(callback)) return;

        requestBluetoothPermission(context, new PermissionCallback() {
            @Override
            public void onSuccess() {
                JSONObject ret = new JSONObject();
                try {
                    // Unlike getAdapterState, this does not reset the flag, so discovering stays
                    // true after startBluetoothDevicesDiscovery until stop is called.
                    boolean isDiscovering = isDiscovering();
                    ret.put("discovering", isDiscovering);
                    // Reads the field directly. checkAvailable has already filled it through
                    // getBluetoothAdapter, so it is non-null here.
                    ret.put("available", bluetoothAdapter.isEnabled());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (null != callback) {
                    callback.onSuccess(ret);
                }
            }

            @Override
            public void onFail() {
                if (null != callback) {
                    callback.onError(10008, AppUtils.getString2(R.string.js_bridge_bluetooth_le_no_permission));
                }
            }
        });
    }

    /**
     * 调用蓝牙能力前,需要路由到这个方法检测权限之类的工作
     *
     * @param context
     * @param callback
     */
    public void getBluetoothDevices(
            Context context,
            final
            JsonResultCallback callback
    ) {

        if (!checkAvailable(callback)) return;

        requestBluetoothPermission(context, new PermissionCallback() {
            @Override
            public void onSuccess() {
                JSONObject data = new JSONObject();
                JSONArray devices = new JSONArray();
                try {
                    // Reports every device seen so far, not just the latest batch, in the same
                    // shape as sendDeviceList.
                    for (BluetoothDeviceDetail device : getDiscoveredDevices()) {
                        JSONObject aDevice = new JSONObject();
                        aDevice.put("name", device.device.getName());
                        aDevice.put("deviceId", device.device.getAddress());
                        aDevice.put("RSSI", device.RSSI);
                        aDevice.put("advertisData", device.advertisData);
                        devices.put(aDevice);
                    }
                    data.put("devices", devices);

                    if (null != callback) {
                        callback.onSuccess(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (null != callback) {
                        callback.onError(10008, "");
                    }
                }
            }

            @Override
            public void onFail() {
                if (null != callback) {
                    callback.onError(10008, AppUtils.getString2(R.string.js_bridge_bluetooth_le_no_permission));
                }
            }
        });
    }

    /**
     * Operator precedence makes this (adapter present && adapter discovering) || state ==
     * DISCOVERING, so either source alone gives true.
     */
    public boolean isDiscovering() {
        return getBluetoothAdapter() != null && getBluetoothAdapter().isDiscovering() || discoveryState == DiscoveryState.DISCOVERING;
    }

    public void offBluetoothDeviceFound(@Nullable JsonResultCallback callback) {

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void notifyBLECharacteristicValueChange(
            Context context,
            final
            NotifyBLECharacteristicValueChangeData data,
            final
            JsonResultCallback callback
    ) {
        if (!checkAvailable(callback)) return;

        requestBluetoothPermission(context, new PermissionCallback() {
            @Override
            public void onSuccess() {
                // Same lookup as the read path. data.state true turns updates on, and false turns
                // them off.
                BluetoothGattCharacteristic characteristic = null == data ? null : findCharacteristic(data.deviceId, data.serviceId, data.characteristicId);
                if (null == characteristic) {
                    if (null != callback) {
                        callback.onError(10008, AppUtils.getString2(R.string.js_bridge_5));
                    }
                    return;
                }
                BluetoothGatt gatt = connections.get(data.deviceId);
                // Turns delivery of changes to gattCallback on or off for this side only. A false
                // return means the stack refused.
                if (!gatt.setCharacteristicNotification(characteristic, data.state)) {
                    if (null != callback) callback.onError(10008, "");
                    return;
                }
                // 设备端需要写入CCC描述符才会发送通知
                BluetoothGattDescriptor ccc = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                if (null != ccc) {
                    // Indication wins over notification whenever the characteristic supports it.
                    // For example, properties 0x30 (NOTIFY | INDICATE) write
                    // ENABLE_INDICATION_VALUE, and state false always writes
                    // DISABLE_NOTIFICATION_VALUE.
                    boolean indicate = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
                    ccc.setValue(!data.state ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                            : indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(ccc);
                }
                // Success is reported once the request is issued, including when the
                // characteristic has no config descriptor. Changed values arrive as
                // BLE_CHARACTERISTIC_VALUE_CHANGE events.
                if (null != callback) callback.onSuccess(null);
            }

            @Override
            public void onFail() {
                if (null != callback) {
                    callback.onError(10008, AppUtils.getString2(R.string.js_bridge_bluetooth_le_no_permission));
                }
            }
        });
    }

    /**
     * 调用蓝牙能力前,需要路由到这个方法检测权限之类的工作
     *
     * @param context
     * @param requestData
     * @param callback
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void getConnectedBluetoothDevices(
            Context context,
            final
            GetConnectedBluetoothDeviceData requestData,
            final
            JsonResultCallback callback
    ) {
        if (!checkAvailable(callback)) return;

        requestBluetoothPermission(context, new PermissionCallback() {
            @Override
            public void onSuccess() {
                // services must be present; an empty array passes and gives an empty devices list.
                if(null == requestData || null == requestData.services) {
                    if (null != callback) {
                        callback.onError(10008, AppUtils.getString2(R.string.js_bridge_5));
                    }
                    return;
                }
                // Candidates are the adapter's bonded devices, matched by the service UUIDs the
                // system has cached for them. The connections map is not consulted.
                Set<BluetoothDevice> bondedDevices = getBluetoothAdapter().getBondedDevices();
                JSONObject devicesData = new JSONObject();
                JSONArray devicesJsonArray = new JSONArray();

                try {
                    for(BluetoothDevice device : bondedDevices) {

                        // Each requested UUID is compared case-insensitively with each cached
                        // UUID, so a device matching two requested services is added twice.
                        for(String uuid : requestData.services) {
                            ParcelUuid[] uuids = device.getUuids();
                            // UUIDs may not be cached for this device yet
                            if (uuids == null) {
                                continue;
                            }
                            for(ParcelUuid uuid1 : uuids) {
                                if(uuid1.getUuid().toString().equalsIgnoreCase(uuid)) {
                                    JSONObject deviceJsonObject = new JSONObject();
                                    deviceJsonObject.put("name", device.getName());
                                    deviceJsonObject.put("deviceId", device.getAddress());
                                    devicesJsonArray.put(deviceJsonObject);
                                }
                            }

                        }
                    }

                    devicesData.put("devices", devicesJsonArray);
                    if(null != callback) {
                        callback.onSuccess(devicesData);
                    }
                } catch (JSONException e) {
                    if (null != callback) {
                        callback.onError(10008, "");
                    }
                }
            }

            @Override
            public void onFail() {
                if (null != callback) {
                    callback.onError(10008, AppUtils.getString2(R.string.js_bridge_bluetooth_le_no_permission));
                }
            }
        });
    }

    /**
     * what-code of the batch-report message handled by the constructor's handler.
     */
    private static final int MSG_REPORT_DEVICES = 2;
    /**
     * UUID of the descriptor that notifyBLECharacteristicValueChange writes to turn device-side
     * updates on or off.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * 已连接的BLE设备, key为deviceId
     */
    private Map<String, BluetoothGatt> connections;
    /**
     * 等待gatt回调(连接, 发现服务)的页面回调, key为deviceId
     */
    private Map<String, JsonResultCallback> pendingCallbacks;

    /**
     * One callback is shared by every connectGatt call. It tells devices apart by
     * gatt.getDevice().getAddress(), which is also the key of connections and pendingCallbacks. It
     * is the only place where entries enter or leave connections.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String deviceId = gatt.getDevice().getAddress();
            // Only STATE_CONNECTED counts as connected. Any other state, whatever status holds,
            // drops and closes the gatt, so a later createBLEConnection has to connect again.
            boolean connected = newState == BluetoothProfile.STATE_CONNECTED;
            if (connected) {
                connections.put(deviceId, gatt);
            } else {
                connections.remove(deviceId);
                gatt.close();
            }
            // Takes whichever request is waiting on this device, either a connect or a service
            // discovery. That request succeeds on connect and gets 10002 on any other state.
            JsonResultCallback callback = pendingCallbacks.remove(deviceId);
            if (null != callback) {
                if (connected) {
                    callback.onSuccess(null);
                } else {
                    callback.onError(10002, AppUtils.getString2(R.string.js_bridge_bluetooth_no_available));
                }
            }
            // The page gets this event on every change, whether or not a request was waiting.
            OnBLEConnectionStateChangeData data = new OnBLEConnectionStateChangeData();
            data.deviceId = deviceId;
            data.connected = connected;
            sendEvent(JsEventManager.Event.BLE_CONNECTION_STATE_CHANGE, data);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Delivers the result to the caller of getBLEDeviceServices. With no caller waiting
            // the JSON is dropped, but the services stay on the gatt, where findService reads
            // them.
            JsonResultCallback callback = pendingCallbacks.remove(gatt.getDevice().getAddress());
            if (null == callback) return;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                callback.onError(10008, "");
                return;
            }
            JSONObject ret = new JSONObject();
            JSONArray services = new JSONArray();
            try {
                for (BluetoothGattService service : gatt.getServices()) {
                    JSONObject aService = new JSONObject();
                    aService.put("uuid", service.getUuid().toString());
                    // isPrimary is true only for SERVICE_TYPE_PRIMARY; secondary services are
                    // listed with false.
                    aService.put("isPrimary", service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
                    services.put(aService);
                }
                ret.put("services", services);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onSuccess(ret);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed read produces no event, so the read call's earlier onSuccess is the page's
            // only answer.
            if (status == BluetoothGatt.GATT_SUCCESS) sendValue(gatt, characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications and indications turned on by notifyBLECharacteristicValueChange arrive
            // here and use the same event as reads.
            sendValue(gatt, characteristic);
        }
    };

    /**
     * Packs the device address, the service and characteristic UUIDs (in UUID.toString form) and
     * the current value into one page event.
     */
    private void sendValue(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        OnBLECharacteristicValueChangeData data = new OnBLECharacteristicValueChangeData();
        data.deviceId = gatt.getDevice().getAddress();
        data.serviceId = characteristic.getService().getUuid().toString();
        data.characteristicId = characteristic.getUuid().toString();
        // Hex.encodeHex gives lower-case digits, so {0x0A, 0xFF} becomes "0aff", the inverse of
        // the write path's decoding. A null value becomes an empty string.
        data.value = null == characteristic.getValue() ? "" : new String(Hex.encodeHex(characteristic.getValue()));
        sendEvent(JsEventManager.Event.BLE_CHARACTERISTIC_VALUE_CHANGE, data);
    }

    /**
     * The event is dropped when no page is attached or the page has been collected.
     */
    private void sendEvent(JsEventManager.Event event, Object data) {
        if (null != webView && null != webView.get()) {
            JsEventManager.getInstance().onEvent(webView.get(), event, data);
        }
    }

    /**
     * Returns null for an empty id, a device not in connections, a serviceId that UUID.fromString
     * rejects, or a service absent from the discovered list.
     */
    @Nullable
    private BluetoothGattService findService(String deviceId, String serviceId) {
        BluetoothGatt gatt = TextUtils.isEmpty(deviceId) ? null : connections.get(deviceId);
        if (null == gatt || TextUtils.isEmpty(serviceId)) return null;
        try {
            return gatt.getService(UUID.fromString(serviceId));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Adds a characteristic lookup on top of findService with the same null rules; a
     * characteristic UUID that parses but is not on the service also gives null.
     */
    @Nullable
    private BluetoothGattCharacteristic findCharacteristic(String deviceId, String serviceId, String characteristicId) {
        BluetoothGattService service = findService(deviceId, serviceId);
        if (null == service || TextUtils.isEmpty(characteristicId)) return null;
        try {
            return service.getCharacteristic(UUID.fromString(characteristicId));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private Handler reportHandler;
    private BroadcastReceiver foundReceiver;

    /**
     * Runs once, through InstanceHolder. It builds the report handler first and then the maps that
     * every other method assumes are non-null.
     */
    private BluetoothController() {
        // Bound to the main looper, where the ACTION_FOUND receiver also runs by default, so
        // sightings and batch reports are handled one at a time in message order.
        reportHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REPORT_DEVICES:

                        // Messages whose sightings an earlier message already drained end here.
                        if (pendingDevices.size() == 0) {
                            return;
                        }

                        BluetoothDeviceData data = new BluetoothDeviceData();

                        // Copies and then clears, so the next sighting starts a new batch.
                        Collection<BluetoothDeviceDetail> copy = new java.util.ArrayList<>(pendingDevices.values());
                        pendingDevices.clear();

                        lastUpdateTime = System.currentTimeMillis();
                        for (BluetoothDeviceDetail device : copy) {
                            data.mDeviceMap.put(device.device.getAddress(), device);

                        }
                        // The batch goes both as a BLUETOOTH_DEVICE_FOUND event and to the
                        // found-listener, and only while a page is attached. Without a page, the
                        // drained devices are not sent again, though getBluetoothDevices still
                        // lists them.
                        if (null != webView && null != webView.get()) {
                            JsEventManager.getInstance().onEvent(webView.get(), JsEventManager.Event.BLUETOOTH_DEVICE_FOUND, data);
                            sendDeviceList(data);
                        }
                        break;

                }
            }
        };

        // connections is shared by GATT callbacks and page calls, and the two device maps by the
        // receiver and the handler.
        discoveredDevices = new ConcurrentHashMap<>();
        pendingDevices = new java.util.concurrent.ConcurrentHashMap<>();
        connections = new ConcurrentHashMap<>();
        pendingCallbacks = new HashMap<>();
        callback = null;
    }

}
