/*
 * Turns a BLE characteristic value-change payload into JSON text and passes it to sendEvent under
 * BLE_CHARACTERISTIC_VALUE_CHANGE, so the page receives it as the onBLECharacteristicValueChange
 * event.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.handler.bluetooth;

import com.google.gson.Gson;
import com.dornemex.xuntong.lightapp.runtime.sa.event.JsEventHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBLECharacteristicValueChangeData;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class BleCharacteristicValueChangeHandler extends JsEventHandler<OnBLECharacteristicValueChangeData> {

    @Override
    public void handleEvent(OnBLECharacteristicValueChangeData data) {
        Gson gson = GsonHolder.getSerializeNullsGson();
        // gson is declared as Gson, so the instanceof test holds whenever it is non-null, and
        // serialization then goes through NBSGsonInstrumentation.toJson.
        sendEvent(JsEventManager.Event.BLE_CHARACTERISTIC_VALUE_CHANGE,
                !(gson instanceof Gson) ? gson.toJson(data) : NBSGsonInstrumentation.toJson(gson, data));
    }
}
