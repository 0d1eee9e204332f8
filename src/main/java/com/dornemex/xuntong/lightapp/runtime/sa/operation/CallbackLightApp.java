/*
 * Sets the title from JavaScript: the callBackData string in the request parameters is shown as
 * the title through a BarStateController passed in among the constructor extras. A missing
 * parameter object gets error code 1, and that reply is sent at once. When no controller was
 * supplied, the call fails with an empty message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BarStateController;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

/**
 * 回调轻应用的js和设置标题
 */
public class CallbackLightApp extends BaseJsOperation {

    public CallbackLightApp(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @Override
    public void execute(JsRequest2 jsRequest, JsResponse wrapper) throws Exception {
        JSONObject jsonObject = jsRequest.getParams();
        if (jsonObject == null) {
            wrapper.setSuccess(false);
            wrapper.setError(AppUtils.getString2(R.string.js_bridge_2));
            wrapper.setErrorCode(1);
            wrapper.send();
            return;
        }

        // optString gives an empty string when the key is absent, so the title is then set to
        // empty rather than left unchanged.
        String callBackData = jsonObject.optString("callBackData");
        BarStateController titleOperation = (BarStateController) getExtra(BarStateController.class);
        if (titleOperation == null) {
            wrapper.fail("");
        } else {
            titleOperation.setTitle(callBackData);
        }
    }
}
