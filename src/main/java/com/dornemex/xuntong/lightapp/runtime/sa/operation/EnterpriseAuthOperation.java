/*
 * Opens the enterprise authentication type screen for a web page and answers once it returns.
 * execute only marks the response async and starts the screen with an empty Bundle under request
 * code ENTERPRISE_AUTH.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.ui.activity.EnterpriseAuthTypeActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;

import org.json.JSONObject;

public class EnterpriseAuthOperation extends BaseJsOperation implements ActivityResultHandler {

    public EnterpriseAuthOperation(Activity activity) {
        super(activity);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code, including a cancel, completes the response as success with an empty
        // JSON object; the method reports not handled in every case.
        if (requestCode == RequestCodes.ENTERPRISE_AUTH) {
            response.setData(new JSONObject());
            response.setSuccess(true);
            response.complete();

        }
        return false;
    }

    @Override
    public void execute(JsRequest2 request, JsResponse jsResponse) throws Exception {
        jsResponse.setAsync(true);
        Bundle bundle = new Bundle();
        ActivityIntentTools.startActivityWithBundleForResult(activity, EnterpriseAuthTypeActivity.class, bundle, RequestCodes.ENTERPRISE_AUTH);
    }

}
