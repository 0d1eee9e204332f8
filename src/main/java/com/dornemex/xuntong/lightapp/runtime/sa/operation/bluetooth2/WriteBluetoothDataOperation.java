/*
 * Passes the page's typed write request to the shared BluetoothPrinter's label-printing call and
 * forwards whatever that call reports to the page.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth2;

import com.dornemex.xuntong.lightapp.runtime.sa.d.BluetoothPrinter;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.JsonResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.WriteBluetoothDeviceData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;

import org.json.JSONObject;

public class WriteBluetoothDataOperation extends JsBridgeOperation<WriteBluetoothDeviceData> {

    @Override
    protected void handleData(WriteBluetoothDeviceData data) {
        // No checks run here. The data object goes to printLabel exactly as received, and the
        // callback turns the printer's result into success data or a coded error for the page.
        BluetoothPrinter.getInstance().printLabel(data, new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject res) {
                sendSuccessData(res);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                sendErrorWithCode(errorCode, errorMessage);
            }
        });
    }

}
