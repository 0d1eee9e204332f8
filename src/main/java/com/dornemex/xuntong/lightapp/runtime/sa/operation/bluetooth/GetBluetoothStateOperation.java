package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.d.BluetoothController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.JsonResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONObject;

/**
 * bluetooth.stopBluetoothDevicesDiscovery: Stops looking for devices.
 */
public class GetBluetoothStateOperation extends JsBridgeOperation {

    @Override
    protected void handleData(IProguardKeeper data) {
        BluetoothController.getInstance().stopBluetoothDevicesDiscovery(new JsonResultCallback() {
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
