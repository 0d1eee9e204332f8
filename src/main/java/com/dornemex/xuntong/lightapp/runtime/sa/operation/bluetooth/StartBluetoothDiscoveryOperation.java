package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import android.text.TextUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.d.BluetoothController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.JsonResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.galvonex.request.IProguardKeeper;
import org.json.JSONArray;
import org.json.JSONException;

import org.json.JSONObject;

/**
 * bluetooth.startBluetoothDevicesDiscovery: Starts looking for devices offering the given services; found devices arrive through onBluetoothDeviceFound.
 */
public class StartBluetoothDiscoveryOperation extends JsBridgeOperation {

    @Override
    protected void handleData(IProguardKeeper data) {
        String[] services = null;
        boolean allowDuplicatesKey = false;
        int interval = 0;
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject params = new JSONObject(jsonData);
                JSONArray array = params.optJSONArray("services");
                if (array != null) {
                    services = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        services[i] = array.optString(i);
                    }
                }
                allowDuplicatesKey = params.optBoolean("allowDuplicatesKey", false);
                interval = params.optInt("interval", 0);
            } catch (JSONException e) {
                sendError(e.getMessage());
                return;
            }
        }
        BluetoothController.getInstance().startBluetoothDevicesDiscovery(activity, services, allowDuplicatesKey, interval, new JsonResultCallback() {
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
