/*
 * Handles a JS bridge request by opening a chat app sort screen and answering the page once that
 * screen returns. execute reads groupId, groupType and groupRange from the params, chooses the
 * activity class by SDK level, and starts it for result with REQUEST_CHAT_APP_SORT. The callback
 * is kept open because the answer is sent later: onActivityResult passes only that request code to
 * handleSortResult, which sends on the inherited response field rather than on the jsResponse
 * parameter.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.activity.ChatAppSortActivity;
import com.galvonex.ui.activity.ChatAppSortActivityCompat;

import org.json.JSONObject;

public class ChatAppSortOperation extends BaseJsOperation implements ActivityResultHandler {

    public ChatAppSortOperation(Activity activity) {
        super(activity);
    }

    /**
     * An OK result sends success with an empty JSON object. Any other result code, such as
     * RESULT_CANCELED, sends failure with code 1. The returned data intent is never read.
     */
    private void handleSortResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            JSONObject result = new JSONObject();
            response.setResult(result);
            response.setSuccess(true);
            response.send();
        } else {
            response.setSuccess(false);
            response.setCode(1);
            response.send();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored here, and every branch returns false.
        if (requestCode == RequestCodes.REQUEST_CHAT_APP_SORT) {
            handleSortResult(resultCode, data);
        }
        return false;
    }

    @Override
    public void execute(JsRequest2 request, JsResponse jsResponse) throws Exception {
        JSONObject params = request.getParams();
        if (params == null) {
            jsResponse.setSuccess(false);
            jsResponse.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        // Kept open because the real answer comes from onActivityResult, not from this method.
        jsResponse.setKeepCallback(true);
        // optString gives an empty string for a missing key, so none of the three extras is null.
        String groupId = params.optString("groupId");
        String groupType = params.optString("groupType");
        String groupRange = params.optString("groupRange");

        Intent intent;
        // HONEYCOMB and later get ChatAppSortActivity and older devices get the compat activity.
        // Both read their extras under ChatAppSortActivity's keys.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intent = new Intent(activity, ChatAppSortActivity.class);
        } else {
            intent = new Intent(activity, ChatAppSortActivityCompat.class);
        }
        intent.putExtra(ChatAppSortActivity.EXTRA_GROUP_ID, groupId);
        intent.putExtra(ChatAppSortActivity.EXTRA_GROUP_RANGE, groupRange);
        intent.putExtra(ChatAppSortActivity.EXTRA_GROUP_TYPE, groupType);
        activity.startActivityForResult(intent, RequestCodes.REQUEST_CHAT_APP_SORT);
    }
}
