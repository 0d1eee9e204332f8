package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.d.BluetoothController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.JsonResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.CreateBLEConnectionData;

import org.json.JSONObject;

/**
 * bluetooth.createBLEConnection: Connects to a BLE device.
 */
public class CreateBleConnectionOperation extends JsBridgeOperation<CreateBLEConnectionData> {

    @Override
    protected void handleData(CreateBLEConnectionData data) {
        BluetoothController.getInstance().createBLEConnection(activity, data, new JsonResultCallback() {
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
