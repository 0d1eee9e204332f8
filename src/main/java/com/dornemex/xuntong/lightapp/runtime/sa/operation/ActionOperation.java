/*
 * Forwards a named native command from a JavaScript bridge call to LightAppNavigator, taking the
 * command from "name" and its arguments from the optional "param" object. Missing params and a
 * blank name both fail the call with the js_bridge_2 message. A "signin" command also sets
 * UserPrefs' force-refresh flag for the sign group before it is dispatched. The class registers as
 * an activity-result handler but does not take any result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

/**
 * 这里实现调起系统功能
 *
 */
public class ActionOperation extends BaseJsOperation implements ActivityResultHandler {
    public ActionOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        JSONObject cmd = request.getParams();
        if (cmd == null) {
            response.setSuccess(false);
            response.setErrorMessage(AppUtils.getString(R.string.js_bridge_2));
            response.done();
            return;
        }


        String msg = cmd.optString("name");

        final JSONObject param = cmd.optJSONObject("param");


        // When the activity is missing or finishing, this method returns without writing anything
        // to the response.
        if (activity == null || activity.isFinishing()) {
            return;
        }


        if (!TextFormatUtil.isBlank(msg)) {
            if (TextUtils.equals(msg, "signin")) {
                UserPrefs.setForceRefreshSignGroup(true);
            }
            //来自JS调用
            //这里处理native业务
            LightAppNavigator.handleBridgeCommand(activity, msg, param);
            this.response.succeed(null);
        } else {
            response.setSuccess(false);
            response.setErrorMessage(AppUtils.getString(R.string.js_bridge_2));
            response.done();
        }
    }

    /**
     * Always returns false, so every result is left to other handlers.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
