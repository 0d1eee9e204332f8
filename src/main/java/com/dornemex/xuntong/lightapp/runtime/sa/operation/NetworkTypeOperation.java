/*
 * Answers a web page with the current network type as {"network_type": value}, read through
 * AccountUtils for the application context; although marked async, the response is filled and
 * finished before execute returns.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.ui.utils.AccountUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;

import org.json.JSONObject;

/**
 * 获取网络类型
 */
public class NetworkTypeOperation extends BaseJsOperation {

    public NetworkTypeOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        response.setAsync(true);
        response.setSuccess(true);
        JSONObject result = new JSONObject();
        result.put("network_type", AccountUtils.getNetworkType(MelvenixApplication.getAppContext()));
        response.setData(result);
        response.finish();
    }
}
