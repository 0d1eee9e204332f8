package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.d.BluetoothController;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.galvonex.request.IProguardKeeper;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * bluetooth.onBLECharacteristicValueChange: the page listens for the onBLECharacteristicValueChange event, which goes to this page's web view.
 */
public class StopBluetoothDiscoveryOperation extends JsBridgeOperation {

    @Override
    protected void handleData(IProguardKeeper data) {
        BluetoothController.getInstance().webView = new WeakReference<>(webView);
        sendSuccessData(new JSONObject());
    }
}
