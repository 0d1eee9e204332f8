/*
 * Sends a classic Bluetooth connection change to the page as onBluetoothConnectionStateChange,
 * carrying the payload's state and extraMsg.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.handler.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.event.JsEventHandler;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBluetoothConnectionStateChangeData;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothConnectionStateChangeHandler extends JsEventHandler<OnBluetoothConnectionStateChangeData> {

    @Override
    public void handleEvent(OnBluetoothConnectionStateChangeData data) {
        JSONObject obj = new JSONObject();
        // A JSONException is only printed, so the event still goes out with the keys put before
        // it. org.json drops a key whose value is null, so a null extraMsg leaves that key out.
        try {
            obj.put("state", data.state);
            obj.put("extraMsg", data.extraMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJsonEvent(JsEventManager.Event.BLUETOOTH_CONNECTION_STATE_CHANGE, obj);
    }
}
