/*
 * Serializes a BLE connection-state payload to JSON text with the Gson from GsonHolder and sends
 * it to the page as the onBLEConnectionStateChange event.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.handler.bluetooth;

import com.google.gson.Gson;
import com.dornemex.xuntong.lightapp.runtime.sa.event.JsEventHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBLEConnectionStateChangeData;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class BleConnectionStateChangeHandler extends JsEventHandler<OnBLEConnectionStateChangeData> {
    @Override
    public void handleEvent(OnBLEConnectionStateChangeData data) {
        Gson gson = GsonHolder.getSerializeNullsGson();
        // For any non-null gson the negated instanceof test is false, so the text is built by
        // NBSGsonInstrumentation.toJson.
        sendEvent(JsEventManager.Event.BLE_CONNECTION_STATE_CHANGE,
                !(gson instanceof Gson) ? gson.toJson(data) : NBSGsonInstrumentation.toJson(gson, data));
    }
}
