package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.d.BluetoothController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.JsonResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.CloseBLEConnectionData;

import org.json.JSONObject;

/**
 * bluetooth.closeBLEConnection: Closes the connection to a BLE device.
 */
public class CloseBleConnectionOperation extends JsBridgeOperation<CloseBLEConnectionData> {

    @Override
    protected void handleData(CloseBLEConnectionData data) {
        BluetoothController.getInstance().closeBLEConnection(activity, data, new JsonResultCallback() {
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
