/*
 * Opens a mini program through SharedUtil and waits for a local broadcast that reports the
 * outcome. execute checks the JSON, marks the response async and tries to open. launchReceiver is
 * registered only when the open call returned true. The receiver answers the page once and then
 * unregisters itself.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.SharedUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchMiniProgramOperation extends BaseJsOperation {
    public LaunchMiniProgramOperation(Activity activity, Object... extras) {
        super(activity, extras);
    }

    private void registerListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.bridge.launchMiniprogram");
        LocalBroadcastManager.getInstance(activity).registerReceiver(launchReceiver, filter);
    }

    private void unregisterListener() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(launchReceiver);
    }

    /**
     * One-shot receiver: it unregisters before anything else, so later broadcasts are not seen
     * even when the first one had a null intent or another action. Success replies {"extraData":
     * value of launchMiniProgramResult}; failure passes errorMsg, which is null if the extra is
     * absent.
     */
    private BroadcastReceiver launchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterListener();
            if (null == intent) return;
            if ("com.galvonex.bridge.launchMiniprogram".equals(intent.getAction())) {
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                String errorMsg = intent.getStringExtra("errorMsg");
                String extraData = intent.getStringExtra("launchMiniProgramResult");
                Logger.info("LaunchMiniProgram", "isSuccess=" + isSuccess + ";errorMsg=" + errorMsg + ";extraData=" + extraData);
                if (isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("extraData", extraData);
                        response.success(jsonObject);
                    } catch (JSONException e) {
                        response.error(e.getMessage());
                    }

                } else {
                    response.error(errorMsg);
                }
            }
        }
    };

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        JSONObject jsonObject = request.getJson();
        if (null == jsonObject) {
            response.error(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        response.setAsync(true);
        // miniprogramType defaults to 0, and optString yields an empty string when userName or
        // path is absent.
        int miniProgramType = jsonObject.optInt("miniprogramType", 0);
        String userName = jsonObject.optString("userName");
        String path = jsonObject.optString("path");
        SharedUtil sharedUtil = new SharedUtil(activity);
        boolean isOpen = sharedUtil.openMiniProgram(miniProgramType, userName, path);
        // A failed open is answered with the toast_56 string and leaves no receiver registered.
        if (!isOpen) {
            response.error(AppUtils.getString2(R.string.toast_56));
            return;
        }
        Logger.info("LaunchMiniProgram", "startListener userName=" + userName + ";path=" + path + ";miniprogramType=" + miniProgramType);
        // The receiver is registered only after a successful open, and the response stays pending
        // until the broadcast arrives.
        registerListener();

    }
}
