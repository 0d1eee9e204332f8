package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;
import com.melvenix.android.util.AppUtils;
import com.galvonex.todonoticenew.TodoNoticeActivity;

import org.json.JSONObject;

/**
 * 打开待办通知页面
 */
public class TodoNoticeOpener extends BaseJsOperation {

    public TodoNoticeOpener(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        JSONObject object = request.getParams();
        response.setAsync(true);
        if (object == null) {
            // Without parameters the call fails with the localized parameter error, and no
            // activity is opened.
            response.fail(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }

        // optString gives "" when appId is missing, so the activity still opens with an empty
        // go_to_appid.
        String currentId = object.optString("appId");
        Intent intent = new Intent(activity, TodoNoticeActivity.class);
        intent.putExtra("go_to_appid", currentId);
        activity.startActivity(intent);
        // Success is sent right after starting the activity and does not wait for it, using the
        // response field rather than the parameter.
        this.response.success(null);
    }
}
