package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.d.BluetoothController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.JsonResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.WriteBLECharacteristicValueData;

import org.json.JSONObject;

/**
 * bluetooth.writeBLECharacteristicValue: Writes a hex value to one characteristic.
 */
public class WriteBleCharacteristicOperation extends JsBridgeOperation<WriteBLECharacteristicValueData> {

    @Override
    protected void handleData(WriteBLECharacteristicValueData data) {
        BluetoothController.getInstance().writeBLECharacteristicValue(activity, data, new JsonResultCallback() {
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
