/*
 * Opens the admin chat with the optional "userId" and "phone" sent by the page, then logs a
 * tracking event. The response is marked async before anything runs.
 */
package app.bridge;

import android.app.Activity;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import org.json.JSONObject;

public class OnlineServiceOperation extends BaseJsOperation {
    public OnlineServiceOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        JSONObject paramsJson = request.getParams();
        this.response.setAsync(true);
        // Without params, both stay null. With params, a missing key becomes an empty string
        // through optString, so openAdminChat can receive either null or "".
        String userId = null;
        String phone = null;
        if(paramsJson != null){
            userId = paramsJson.optString("userId");
            phone = paramsJson.optString("phone");
        }
        ActivityIntentTools.openAdminChat(activity,userId,phone);
        SigninEventTracker.logWithContext(activity,"点击我的客服-在线客服");
    }
}
