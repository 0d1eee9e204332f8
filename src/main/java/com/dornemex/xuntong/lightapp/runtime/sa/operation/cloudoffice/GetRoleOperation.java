/*
 * Returns the app type from AppConfig to the calling page under the key "role", always as a
 * success with code "1".
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeCaller;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.galvonex.request.IProguardKeeper;

import app.store.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRoleOperation extends JsBridgeOperation {

    @Override
    protected void handleData(IProguardKeeper params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("role", AppConfig.getInstance().getAppType());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        JsBridgeCaller.getInstance().callJsCallback(webView, pageId, callbackId, buildResult(true, "", "1", jsonObject));
    }
}
