package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.d.BluetoothPrinter;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.JsonResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.WriteBluetoothDeviceData;

import org.json.JSONObject;

/**
 * bluetooth.BLEPrint: Prints the given text on the bluetooth printer at deviceId.
 */
public class BlePrintOperation extends JsBridgeOperation<WriteBluetoothDeviceData> {

    @Override
    protected void handleData(WriteBluetoothDeviceData data) {
        BluetoothPrinter.getInstance().printLabel(data, new JsonResultCallback() {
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
