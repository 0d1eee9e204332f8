/*
 * Reports scanned Bluetooth devices to the page. Each entry of the payload's device map becomes a
 * JSON object with deviceId, name, RSSI and advertisData, and these are collected in a devices
 * array and sent as onBluetoothDeviceFound.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.handler.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.event.JsEventHandler;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.BluetoothDeviceData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.BluetoothDeviceDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothDeviceFoundHandler extends JsEventHandler<BluetoothDeviceData> {

    @Override
    public void handleEvent(BluetoothDeviceData data) {
        JSONObject obj = new JSONObject();
        JSONArray devices = new JSONArray();
        // With null data or a null map the event is still sent, as an empty object with no devices
        // key.
        if (data != null && data.mDeviceMap != null) {
            try {
                for (BluetoothDeviceDetail device : data.mDeviceMap.values()) {
                    JSONObject deviceObj = new JSONObject();
                    deviceObj.put("deviceId", device.device.getAddress());
                    deviceObj.put("name", device.device.getName());
                    deviceObj.put("RSSI", device.RSSI);
                    deviceObj.put("advertisData", device.advertisData);
                    devices.put(deviceObj);
                }
                // devices is attached only after the loop finishes, so a JSONException on any
                // device leaves obj empty rather than half filled.
                obj.put("devices", devices);
            } catch (JSONException e) {
                //no-op
            }
        }
        sendJsonEvent(JsEventManager.Event.BLUETOOTH_DEVICE_FOUND, obj);
    }
}
