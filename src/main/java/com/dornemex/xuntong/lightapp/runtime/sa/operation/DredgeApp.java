/*
 * Opens an app on request from JavaScript. execute reads type and appId, then asks
 * AppServiceLifeModel for the app's details. The model calls back onAppDetail or onAppDetailFail,
 * and these finish the async response. Type 0 opens DredgeAppActivity with the portal directly.
 * Type 1 first fetches open-app authorization for the portal's appId and passes it along, and
 * fails the response if that lookup fails. Other type values get no reply from onAppDetail.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.ui.model.AppServiceLifeModel;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

/**
 * 请求开通应用
 */
public class DredgeApp extends BaseJsOperation implements AppServiceLifeModel.AppDetailView {

    /**
     * Mode taken from the last execute call and read later in onAppDetail: 0 opens the page
     * directly, and 1 fetches authorization first.
     */
    private int type = 0;
    /**
     * The constructor registers this object as its listener, so detail results come back to
     * onAppDetail or onAppDetailFail.
     */
    private AppServiceLifeModel lifeModel;

    public DredgeApp(Activity activity) {
        super(activity);
        lifeModel = new AppServiceLifeModel();
        lifeModel.addListener(this);
    }

    @Override
    public void onAppDetail(final PortalModel portal) {
        if (type == 0) {
            Intent intent = new Intent();
            intent.putExtra("extra_app_portal", portal);
            intent.putExtra("extra_app_category", "");
            intent.setClass(activity, DredgeAppActivity.class);
            activity.startActivity(intent);

            // Success is sent with an empty error text and error code 1, as in the authorized path
            // below.
            response.setSuccess(true);
            response.setError("");
            response.setErrorCode(1);
            response.send();

        } else if (type == 1) {
            AppPermissionModel model = new AppPermissionModel();
            // The authorization request is made only after the portal detail has arrived, because
            // it needs the portal's appId.
            model.getOpenAppAuthWithCallback(portal.getAppId(), new AppPermissionModel.AuthCallback() {
                @Override
                public void onAppAuthFail(int errorCode, String errorMessage) {
                    response.setSuccess(false);
                    response.setError(AppUtils.getString2(R.string.get_app_error));
                    response.setErrorCode(1);
                    response.send();
                }

                @Override
                public void onAppAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams auth) {
                    Intent intent = new Intent();
                    intent.setClass(activity, DredgeAppActivity.class);
                    intent.putExtra("extra_app_portal", portal);
                    intent.putExtra("extra_app_permission_detail", auth);
                    activity.startActivity(intent);

                    response.setSuccess(true);
                    response.setError("");
                    response.setErrorCode(1);
                    response.send();
                }
            });
        }
    }

    @Override
    public void onAppDetailFail() {
        response.setSuccess(false);
        response.setError(AppUtils.getString2(R.string.get_app_error));
        response.setErrorCode(1);
        response.send();
    }

    @Override
    public void execute(JsRequest2 jsRequest, JsResponse wrapper) throws Exception {
        // Marked async before any check, because the real reply is sent later from the listener
        // callbacks.
        wrapper.setAsync(true);
        JSONObject parameters = jsRequest.getParams();
        if (parameters == null) {
            wrapper.setSuccess(false);
            wrapper.setError(AppUtils.getString2(R.string.js_bridge_2));
            wrapper.setErrorCode(1);
            wrapper.send();
            return;
        }

        // type defaults to 0 when absent. A missing appId becomes an empty string, which is still
        // passed to getAppDetail.
        type = parameters.optInt("type", 0);
        String appId = parameters.optString("appId");
        parameters.optInt("appType");
        parameters.optString("appName");
        lifeModel.getAppDetail(appId);
    }
}
