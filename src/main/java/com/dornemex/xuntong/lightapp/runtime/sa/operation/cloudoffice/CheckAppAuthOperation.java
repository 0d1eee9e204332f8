/*
 * Tells a web page which services the current user may not use in a given app. handleData takes
 * the parsed appId, builds an AppPersonAuthReq for that app and the current user's id, and submits
 * it through NetworkManager. The network callback sends the outcome to the JS callback identified
 * by webView, pageId and callbackId.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.text.TextUtils;

import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeCaller;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AppPersonAuthReq;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断应用授权情况
 */

public class CheckAppAuthOperation extends JsBridgeOperation<CheckAppAuthOperation.ParamsData> {
    /**
     * Parsed from the JS request body; appId names the app whose authorization is checked.
     */
    public static class ParamsData implements IProguardKeeper {
        public String appId;

        public String getAppId() {
            return appId;
        }
    }

    @Override
    protected void handleData(ParamsData data) {
        if (data == null) {
            // With no params, the failure carries the invalid-parameter text but still uses code
            // "1".
            JsBridgeCaller.getInstance().callJsCallback(webView, pageId, callbackId, buildResult(false, AppUtils.getString2(R.string.js_bridge_2), "1", null));
            return;
        }
        AppPersonAuthReq appPersonAuthReq = new AppPersonAuthReq(new Response.Callback2<String>() {
            @Override
            protected void onError(NetworkException e) {
                // A network error becomes a failure with an empty message and no data.
                JsBridgeCaller.getInstance().callJsCallback(webView, pageId, callbackId, buildResult(false, "", "1", null));
            }

            @Override
            protected void onSuccess(String response) {
                JSONObject notPermitService = null;
                // An empty body, or one that is not valid JSON, leaves notPermitService null, and
                // the result is still reported as a success.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        notPermitService = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                JsBridgeCaller.getInstance().callJsCallback(webView, pageId, callbackId, buildResult(true, "", "1", notPermitService));
            }
        });
        appPersonAuthReq.setAppId(data.getAppId());
        // The person id always comes from the signed-in user and is never taken from the JS
        // request.
        appPersonAuthReq.setPersonId(Me.get().id);
        NetworkManager.getInstance().submitRequest(appPersonAuthReq);
    }
}
