/*
 * Opens the screen for a merged chat record named by the request. The mergeId parameter is
 * required: a missing params object or an empty mergeId sends the invalid-parameter error. The
 * title is optional and becomes an empty string when absent.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

public class MergeChatRecordOperation extends BaseJsOperation {

    public MergeChatRecordOperation(Activity activity, Object... extraArray) {
        super(activity, extraArray);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response)
            throws Exception {

        JSONObject params = request.getParams();
        if (params == null) {
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        final String mergeId = params.optString("mergeId");
        if (TextUtils.isEmpty(mergeId)) {
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        final String title = params.optString("title");
        // The activity is started from posted work, while the empty success data on the next step
        // is set at once, without waiting for the screen to open.
        post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, MergeMsgChatRecordActivity.class);
                intent.putExtra("mergeId", mergeId);
                intent.putExtra("title", title);
                activity.startActivity(intent);
            }
        });
        response.setData(null);
    }
}
