package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.d.BluetoothController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.JsonResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.GetConnectedBluetoothDeviceData;

import org.json.JSONObject;

/**
 * bluetooth.getConnectedBluetoothDevices: Answers the bonded devices that offer one of the given services.
 */
public class GetConnectedBluetoothDevicesOperation extends JsBridgeOperation<GetConnectedBluetoothDeviceData> {

    @Override
    protected void handleData(GetConnectedBluetoothDeviceData data) {
        BluetoothController.getInstance().getConnectedBluetoothDevices(activity, data, new JsonResultCallback() {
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
