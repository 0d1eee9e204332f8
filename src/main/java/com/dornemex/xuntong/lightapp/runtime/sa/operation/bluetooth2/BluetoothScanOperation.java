/*
 * Handles the bridge call by asking the shared BluetoothPrinter to close its connection and
 * passing the outcome back to the page. The request data is ignored. A success object is sent as
 * success data, and an error code and message are forwarded unchanged.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth2;

import com.dornemex.xuntong.lightapp.runtime.sa.d.BluetoothPrinter;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.JsonResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONObject;

public class BluetoothScanOperation extends JsBridgeOperation {

    @Override
    protected void handleData(IProguardKeeper data) {
        BluetoothPrinter.getInstance().closeConnection(new JsonResultCallback() {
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
