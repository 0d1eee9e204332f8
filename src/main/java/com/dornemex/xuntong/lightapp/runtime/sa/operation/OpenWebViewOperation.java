/*
 * Opens the url parameter of a JS bridge request in SimpleWebViewActivity, passing the title and a
 * flag that shows the menu. Success is replied once the activity has been started. Missing
 * parameters or an empty url are answered with error code 1.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.activity.SimpleWebViewActivity;

import org.json.JSONObject;

public class OpenWebViewOperation extends BaseJsOperation {

    public OpenWebViewOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse jsResponse) throws Exception {
        JSONObject jObj = request.getParams();
        response.setAsync(true);
        if (jObj == null) {
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.setErrorCode(1);
            jsResponse.send();
            return;
        }
        // The title is optional; optString gives an empty string when it is absent, and that empty
        // string is passed on as the title.
        String title = jObj.optString("title");
        String url = jObj.optString("url");
        if (TextUtils.isEmpty(url)) {
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.setErrorCode(1);
            jsResponse.send();

        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            bundle.putString("webviewUrl", url);
            bundle.putString("titleName", title);
            // The menu flag is always true for pages opened through this operation.
            bundle.putBoolean("should_show_menu", true);
            intent.putExtras(bundle);
            intent.setClass(activity, SimpleWebViewActivity.class);
            activity.startActivity(intent);
            // Success means only that startActivity returned; it says nothing about whether the
            // page loaded.
            jsResponse.setSuccess(true);
            jsResponse.send();
            return;
        }
    }
}
