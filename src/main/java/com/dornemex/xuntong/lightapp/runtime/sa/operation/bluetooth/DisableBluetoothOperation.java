package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.d.BluetoothController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.JsonResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.galvonex.request.IProguardKeeper;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * bluetooth.onBluetoothAdapterStateChange: the page listens for the onBluetoothAdapterStateChange event, which goes to this page's web view.
 */
public class DisableBluetoothOperation extends JsBridgeOperation {

    @Override
    protected void handleData(IProguardKeeper data) {
        BluetoothController.getInstance().webView = new WeakReference<>(webView);
        BluetoothController.getInstance().onBluetoothAdapterStateChange(new JsonResultCallback() {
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
