package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.d.BluetoothController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.JsonResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.ReadBLECharacteristicValueData;

import org.json.JSONObject;

/**
 * bluetooth.readBLECharacteristicValue: Reads one characteristic; the value arrives through onBLECharacteristicValueChange.
 */
public class ReadBleCharacteristicOperation extends JsBridgeOperation<ReadBLECharacteristicValueData> {

    @Override
    protected void handleData(ReadBLECharacteristicValueData data) {
        BluetoothController.getInstance().readBLECharacteristicValue(activity, data, new JsonResultCallback() {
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
