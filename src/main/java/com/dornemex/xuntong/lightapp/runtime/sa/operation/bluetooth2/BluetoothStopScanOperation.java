/*
 * Answers the bridge call with the devices the shared BluetoothPrinter lists as bonded. The
 * incoming data is ignored. The printer's success object, or its error code and message, goes back
 * to the page as the callback delivers it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth2;

import com.dornemex.xuntong.lightapp.runtime.sa.d.BluetoothPrinter;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.JsonResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONObject;

public class BluetoothStopScanOperation extends JsBridgeOperation {

    @Override
    protected void handleData(IProguardKeeper data) {
        BluetoothPrinter.getInstance().listBondedDevices(new JsonResultCallback() {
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
