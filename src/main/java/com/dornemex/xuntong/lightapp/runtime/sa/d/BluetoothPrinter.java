/*
 * Prints label content on a paired Bluetooth printer over an RFCOMM serial link and reports the
 * outcome to a JSON result callback; it can also list bonded devices and close the link. One
 * shared instance keeps the socket and output stream in fields. Consecutive printLabel calls to
 * the same address reuse the open connection, while a failed connect or a failed write tears it
 * down. printLabel connects, obtains the stream once, then feeds the content through a receipt
 * printer whose port writes raw bytes to that stream. closeConnection releases both resources.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.d;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.JsonResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.WriteBluetoothDeviceData;
import com.aldemex.melvenix.client.R;
import com.galvonex.blueprinter.sdk.PrinterPort;
import com.galvonex.blueprinter.sdk.ReceiptPrinter;
import com.galvonex.blueprinter.sdk.UnsafeSyntaxException;
import com.galvonex.logsdk.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothPrinter {
    private final String TAG = BluetoothPrinter.class.getSimpleName();
    // Serial Port Profile UUID
    private static final UUID SPP_UUID =
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothAdapter adapter;
    /**
     * Socket and stream persist across calls and belong to the singleton; a null socket means no
     * connection is held.
     */
    private BluetoothSocket socket = null;
    private OutputStream outputStream = null;

    /**
     * Resolved once and cached: on API 18 and above from the BluetoothManager system service,
     * below that from the default adapter.
     */
    private BluetoothAdapter getAdapter() {
        if (adapter == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Context context = MelvenixApplication.getAppContext();
                BluetoothManager bluetoothManager =
                        (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                adapter = bluetoothManager.getAdapter();
            } else {
                adapter = BluetoothAdapter.getDefaultAdapter();
            }
        }

        return adapter;
    }

    private static class InstanceHolder {
        public static final BluetoothPrinter INSTANCE = new BluetoothPrinter();
    }

    public static BluetoothPrinter getInstance() {
        return BluetoothPrinter.InstanceHolder.INSTANCE;
    }

    /**
     * Closes the socket before the stream and reports success even when closing throws an
     * IOException, which is only printed.
     */
    public void closeConnection(@NonNull JsonResultCallback callback) {
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }

            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        callback.onSuccess(null);
    }

    /**
     * The result has the shape {"devices": [{"name", "deviceId", "type"}]}, where deviceId is the
     * device address and type is added only on API 18 and above. A device whose entry fails to
     * serialise is left out.
     */
    public void listBondedDevices(@NonNull JsonResultCallback callback) {
        JSONObject rst = new JSONObject();
        JSONArray devices = new JSONArray();
        for (BluetoothDevice bTDevice : getAdapter().getBondedDevices()) {
            JSONObject device = new JSONObject();
            try {
                device.put("name", bTDevice.getName());
                device.put("deviceId", bTDevice.getAddress());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    device.put("type", bTDevice.getType());
                }
                devices.put(device);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            rst.put("devices", devices);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callback.onSuccess(rst);
    }

    public void printLabel(WriteBluetoothDeviceData data, @NonNull final JsonResultCallback callback) {
        // A missing payload or malformed address is rejected with error 10008 before any Bluetooth
        // call is made.
        if (data == null || !BluetoothAdapter.checkBluetoothAddress(data.deviceId)) {
            callback.onError(10008, AppUtils.getString2(R.string.js_bridge_5));
            return;
        }

        BluetoothDevice printerDevice = getAdapter().getRemoteDevice(data.deviceId);
        // A bonded device with the same address, compared case-insensitively, is preferred over
        // the one built from the raw address.
        for (BluetoothDevice bTDevice : getAdapter().getBondedDevices()) {
            if (bTDevice.getAddress().equalsIgnoreCase(data.deviceId)) {
                printerDevice = bTDevice;
                break;
            }
        }

        // A new socket is created only when none is held or the held one points at another
        // address; the old stream and socket are closed first.
        if (socket == null || !socket.getRemoteDevice().getAddress()
                .equalsIgnoreCase(data.deviceId)) {
            try {
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }

                if (socket != null) {
                    socket.close();
                }

                socket = printerDevice.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error(TAG, "writeBluetoothDevice: " + e.getMessage());
                callback.onError(1, "连接失败");
                return;
            }
        }

        // A failed connect reports error 1 and discards both socket and stream, so the next call
        // starts from a fresh socket.
        if (!socket.isConnected()) {
            try {
                socket.connect();
            } catch (IOException e) {
                e.printStackTrace();
                callback.onError(1, "连接失败");

                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }

                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }

                socket = null;
                outputStream = null;
                return;
            }
        }

        // The stream is fetched once per connection and reused by later prints on the same socket.
        if (socket != null && outputStream == null) {
            try {
                outputStream = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error(TAG, "writeBluetoothDevice: " + e.getMessage());
                callback.onError(1, "获取输出流失败");
                return;
            }
        }

        if (outputStream != null) {
            // A one-element array lets the anonymous port record a write failure that is checked
            // after printReceipt returns.
            final boolean[] writeFailed = {false};
            final ReceiptPrinter printer = new ReceiptPrinter(new PrinterPort() {
                @Override
                public boolean send(byte[] buffer) {
                    try {
                        outputStream.write(buffer);
                    } catch (IOException e) {
                        e.printStackTrace();
                        writeFailed[0] = true;
                        return false;
                    }

                    return true;
                }
            });

            try {
                // Empty or null content is passed as "", and a syntax error from the label parser
                // or a failed write is reported as a failure.
                printer.printReceipt(TextUtils.isEmpty(data.content) ? "" : data.content);
                // A write failure reports error 1 and drops the connection so the next print
                // reconnects; otherwise success is reported with no payload.
                if (writeFailed[0]) {
                    try {
                        socket.close();
                        outputStream.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }

                    socket = null;
                    outputStream = null;
                    callback.onError(1, "连接失败");
                } else {
                    callback.onSuccess(null);
                }
            } catch (UnsafeSyntaxException e) {
                e.printStackTrace();
                Logger.error(TAG, "writeBluetoothDevice: " + e.getMessage());
                callback.onError(1, "标签解析失败");
            }
        }
    }
}
