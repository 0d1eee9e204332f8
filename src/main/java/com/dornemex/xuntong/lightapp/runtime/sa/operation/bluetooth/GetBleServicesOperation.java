package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.d.BluetoothController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.JsonResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.BLEDeviceData;

import org.json.JSONObject;

/**
 * bluetooth.getBLEDeviceServices: Answers the services of a connected BLE device.
 */
public class GetBleServicesOperation extends JsBridgeOperation<BLEDeviceData> {

    @Override
    protected void handleData(BLEDeviceData data) {
        BluetoothController.getInstance().getBLEDeviceServices(activity, data, new JsonResultCallback() {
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
