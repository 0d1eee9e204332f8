/*
 * Opens the profile screen of an external person named by the request's openId. Ids carrying
 * AppConfig.extSuffix go straight to the user-info screen. Other ids are first resolved through a
 * PersonsByOidsRequest sent with the stored open token, and the returned PersonDetail decides
 * which screen opens. The JS reply is async in both branches and goes out through the operation's
 * own response field, from inside the network callback for the lookup branch.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.message.openserver.PersonDetailResp;
import com.dornemex.eas.eclite.message.openserver.PersonsByOidsRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;

import app.store.AppPrefs;

import org.json.JSONObject;

//获取外部人员信息
public class OpenIdPersonInfoOperation extends BaseJsOperation {
    public OpenIdPersonInfoOperation(Activity activity) {
        super(activity);
    }

    private void handleOpenIdRequest(JsRequest2 request, final JsResponse response) {
        JSONObject json = request.getParams();
        // With no params, the failure is written onto the response passed in and the method
        // returns before the reply is marked async.
        if (json == null) {
            response.setSuccess(false);
            response.setErrorMessage(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        this.response.setAsync(true);
        // optString gives an empty string when openId is missing, which lands in the failure
        // branch at the bottom.
        String openId = json.optString("openId");
        if (!StringUtils2.isEmpty(openId)) {
            // Ids ending in AppConfig.extSuffix open the user-info screen directly and need no
            // server lookup.
            if (openId.endsWith(AppConfig.extSuffix)) {
                // Success is reported right after the screen is launched, without waiting for it
                // to return.
                ActivityIntentTools.openUserInfoIdForResult(activity, openId, -1);
                this.response.onSuccess(null);
            } else {
                PersonsByOidsRequest getPersonsReq = new PersonsByOidsRequest();
                getPersonsReq.setOids(openId);
                getPersonsReq.setToken(AppPrefs.getInstance().getOpenToken());
                RequestExecutor.executeDeprecated(getPersonsReq, new PersonDetailResp(), new ResultCallback<BaseResponse2>() {

                    @Override
                    public void onResult(BaseResponse2 result) {
                        // If the page's activity is finishing when the response arrives, nothing
                        // is started and no reply is sent.
                        if (MessageTextUtils.isActivityFinishing(activity)) {
                            return;
                        }
                        if (!result.isOk()) {
                            OpenIdPersonInfoOperation.this.response.onFail(result.getError());
                            return;
                        }
                        PersonDetailResp personResp = (PersonDetailResp) result;
                        PersonDetail persondetail = personResp.getPersonDetail();
                        if (persondetail == null) {
                            // A successful response that carries no PersonDetail still fails, with
                            // an empty message.
                            OpenIdPersonInfoOperation.this.response.onFail("");
                            return;
                        }
                        // A non-empty wbUserId opens XTUserInfoFragmentNewActivity with that id
                        // plus the external suffix, so id u1 becomes u1 followed by
                        // AppConfig.extSuffix; otherwise the PersonDetail itself is handed to
                        // openUserInfo.
                        String activedPersonId = persondetail.wbUserId;
                        if (!StringUtils2.isEmpty(activedPersonId)) {
                            Intent it = new Intent();
                            it.setClass(activity, XTUserInfoFragmentNewActivity.class);
                            it.putExtra("userId", activedPersonId + AppConfig.extSuffix);
                            activity.startActivity(it);
                        } else {
                            ActivityIntentTools.openUserInfo(activity, persondetail);
                        }
                        OpenIdPersonInfoOperation.this.response.onSuccess(null);
                    }

                });
            }

        } else {
            // An empty or missing openId fails right away; the reply is async by now.
            response.onFail(AppUtils.getString2(R.string.js_bridge_2));
        }

    }

    @Override
    public void execute(JsRequest2 request, final JsResponse response) throws Exception {
        handleOpenIdRequest(request, response);
    }
}
