/*
 * Ignores its payload and sends the page onBluetoothAdapterStateChange. The discovering and
 * available flags in it are read from the BluetoothController singleton when the event is handled.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.handler.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.event.JsEventHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.d.BluetoothController;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothStateChangeHandler extends JsEventHandler {

    @Override
    public void handleEvent(IProguardKeeper data) {
        JSONObject obj = new JSONObject();
        try {
            // The available key is filled from isSupported(). A JSONException is only printed, and
            // the partly filled object is still sent.
            obj.put("discovering", BluetoothController.getInstance().isDiscovering());
            obj.put("available", BluetoothController.getInstance().isSupported());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJsonEvent(JsEventManager.Event.BLUETOOTH_STATE_CHANGE, obj);
    }
}
