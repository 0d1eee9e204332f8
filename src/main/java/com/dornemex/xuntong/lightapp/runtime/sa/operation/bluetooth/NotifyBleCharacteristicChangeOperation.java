package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.d.BluetoothController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.JsonResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.NotifyBLECharacteristicValueChangeData;

import org.json.JSONObject;

/**
 * bluetooth.notifyBLECharacteristicValueChange: Turns change notification of one characteristic on or off.
 */
public class NotifyBleCharacteristicChangeOperation extends JsBridgeOperation<NotifyBLECharacteristicValueChangeData> {

    @Override
    protected void handleData(NotifyBLECharacteristicValueChangeData data) {
        BluetoothController.getInstance().notifyBLECharacteristicValueChange(activity, data, new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                sendSuccessData(result);
            }

            @Override
            public void onError(int errorCode, String message) {
                sendErrorWithCode(errorCode, message);
            }
        });
    }
}
