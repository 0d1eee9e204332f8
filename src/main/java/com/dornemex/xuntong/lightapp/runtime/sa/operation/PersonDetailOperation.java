/*
 * Opens a person's profile screen from an openId supplied by a web page. An id ending in
 * AppConfig.extSuffix is opened directly by id. Any other id is first resolved to a PersonDetail
 * through a request carrying the open token, and the profile is opened from the callback. A
 * missing parameter object or an empty openId sets a js_bridge_2 error instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.message.openserver.PersonDetailResp;
import com.dornemex.eas.eclite.message.openserver.PersonsByOidsRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

import app.store.AppPrefs;

/**
 * 根据 openid 打开人员信息
 */
public class PersonDetailOperation extends BaseJsOperation {
    public PersonDetailOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        JSONObject param = request.getParams();
        if (param == null) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        // optString yields an empty string when openId is absent, which the emptiness check below
        // rejects.
        String openId = param.optString("openId");
        if (!StringUtils2.isEmpty(openId)) {
            // Ids with the extSuffix ending skip the lookup and go straight to the by-id screen
            // with request code -1.
            if (openId.endsWith(AppConfig.extSuffix)) {
                ActivityIntentTools.openUserInfoIdForResult(activity, openId, -1);
            } else {
                PersonsByOidsRequest req = new PersonsByOidsRequest();
                req.setOids(openId);
                req.setToken(AppPrefs.getInstance().getOpenToken());
                RequestExecutor.executeDeprecated(req, new PersonDetailResp(), new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 baseResponse) {
                        // The result is dropped if the activity is finishing, and a failed
                        // response opens nothing.
                        if (MessageTextUtils.isActivityFinishing(activity))
                            return;
                        if (baseResponse.isOk()) {
                            PersonDetail detail = ((PersonDetailResp) baseResponse).getPersonDetail();
                            ActivityIntentTools.openUserInfo(activity, detail);
                        }
                    }
                });
            }
        } else {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
        }
    }
}
