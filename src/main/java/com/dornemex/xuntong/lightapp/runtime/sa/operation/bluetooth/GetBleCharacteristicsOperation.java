package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.d.BluetoothController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.JsonResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.GetBLEDeviceCharacteristicsData;

import org.json.JSONObject;

/**
 * bluetooth.getBLEDeviceCharacteristics: Answers the characteristics of one service of a BLE device.
 */
public class GetBleCharacteristicsOperation extends JsBridgeOperation<GetBLEDeviceCharacteristicsData> {

    @Override
    protected void handleData(GetBLEDeviceCharacteristicsData data) {
        BluetoothController.getInstance().getBLEDeviceCharacteristics(activity, data, new JsonResultCallback() {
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
