/*
 * Looks up the open IDs of the current network's administrators, using the network ID stored in
 * UserPrefs as the eid, and returns them to the JS caller under "adminOpenIds". The response is
 * made async before the request is sent, and the callback finishes it. A failed request, an empty
 * ID value and an exception while building the reply each end with their own error message. If the
 * activity is finishing when the result arrives, the callback returns without touching the
 * response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.emp.net.message.mcloud.GetAdminByEidRequest;
import com.dornemex.emp.net.message.mcloud.OpenIdsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

/**
 * 获取管理员openID信息
 *
 */
public class AdminOperation extends BaseJsOperation {
    public AdminOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 request, final JsResponse response) throws Exception {
        GetAdminByEidRequest adminByEidRequest = new GetAdminByEidRequest();
        adminByEidRequest.eid = UserPrefs.getNetworkId();

        // Set before the request goes out because done is only called later, from the callback.
        response.setAsync(true);

        RequestExecutor.executeDeprecated(adminByEidRequest, new OpenIdsResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                try {

                    if (MessageTextUtils.isActivityFinishing(activity)) {
                        return;
                    }

                    if (!result.isOk()) {
                        response.setSuccess(false);
                        response.setErrorMessage(AppUtils.getString(R.string.js_bridge_9));
                        response.done();
                        return;
                    }

                    OpenIdsResponse resultRes = (OpenIdsResponse) result;

                    // An empty openIds value gets its own error message (js_bridge_10) instead of
                    // being returned as empty data.
                    if (StringUtils2.isEmpty(resultRes.openIds)) {
                        response.setSuccess(false);
                        response.setErrorMessage(AppUtils.getString(R.string.js_bridge_10));
                        response.done();
                        return;
                    }



                    JSONObject json = new JSONObject();
                    json.put("adminOpenIds", resultRes.openIds);
                    response.setData(json);

                    response.done();
                } catch (Exception e) {

                    response.setSuccess(false);
                    response.setErrorMessage(AppUtils.getString(R.string.js_bridge_2));
                    response.done();
                }
            }
        });

    }
}
