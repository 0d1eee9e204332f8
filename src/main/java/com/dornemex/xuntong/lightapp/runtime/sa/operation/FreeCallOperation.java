/*
 * Starts a free call to the person named by the openId parameter of a JS bridge request and
 * replies asynchronously. Ids ending in AppConfig.extSuffix are resolved from the local person
 * cache on the calling thread. All other ids are looked up on the server through a
 * PersonsByOidsRequest scoped to the current network id. Both paths launch FreeCallWaitingActivity
 * with the person's default phone and then send an empty success. A person missing from the cache
 * gets 11901, and a person without a default phone gets 11902.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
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

import app.store.AppPrefs;

import org.json.JSONObject;

public class FreeCallOperation extends BaseJsOperation {

    public FreeCallOperation(Activity activity) {
        super(activity);
    }


    @Override
    public void execute(JsRequest2 request, final JsResponse jsResponse) throws Exception {
        // Marked async because the server branch answers from a network callback after execute has
        // returned.
        jsResponse.setAsync(true);
        JSONObject jObj = request.getParams();
        if (jObj == null) {
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.send();
            return;
        }
        // optString yields an empty string for a missing key, so an absent openId is caught by the
        // empty check below.
        String openId = jObj.optString("openId");
        if (StringUtils2.isEmpty(openId)) {
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.send();
            return;
        } else if (openId.endsWith(AppConfig.extSuffix)) {
            PersonDetail p = PersonCacheDao2.getInstance().getByPersonId(openId);
            // 11901 is used only here, when a suffixed id has no cached person.
            if (p == null) {
                jsResponse.setSuccess(false);
                jsResponse.setErrorCode(11901);
                jsResponse.setError(AppUtils.getString2(R.string.js_bridge_7));
                jsResponse.send();
                return;
            } else {
                // The person exists but has no default phone, so no call can be placed.
                if (TextUtils.isEmpty(p.defaultPhone)) {
                    jsResponse.setSuccess(false);
                    jsResponse.setErrorCode(11902);
                    jsResponse.setError(AppUtils.getString2(R.string.js_bridge_6));
                    jsResponse.send();
                    return;
                }
                // The cached person's phone and id are handed to the waiting screen, and success
                // is sent without data.
                FreeCallWaitingActivity.launch(activity, p.defaultPhone,p.id);
                jsResponse.sendSuccess(null);
            }
        } else {

            // The openId is sent as the oid, scoped to the network id stored in AppPrefs.
            PersonsByOidsRequest personsByOidsRequest = new PersonsByOidsRequest();
            personsByOidsRequest.setOids(openId);
            personsByOidsRequest.setNetworkId(AppPrefs.getInstance().getNetworkId());
            PersonDetailResp personDetailResp = new PersonDetailResp();
            RequestExecutor.execute(personsByOidsRequest, personDetailResp,
                    new ResultCallback<BaseResponse2>() {
                        @Override
                        public void onResult(BaseResponse2 response2) {
                            // If the activity is finishing when the response arrives, no call
                            // screen is launched and the request fails with an empty message.
                            if (MessageTextUtils.isActivityFinishing(activity)) {
                                jsResponse.sendFail("");
                                return;
                            }
                            // A failed server response is reported as a plain failure, without an
                            // error code.
                            if (!response2.isOk()) {
                                jsResponse.sendFail("");
                                return;
                            }
                            PersonDetail p = ((PersonDetailResp) response2).getPersonDetail();
                            // Unlike the cache path, a person missing from the server reply is
                            // reported with 11902 rather than 11901.
                            if (p == null || TextUtils.isEmpty(p.defaultPhone)) {
                                jsResponse.setSuccess(false);
                                jsResponse.setErrorCode(11902);
                                jsResponse.setError(AppUtils.getString2(R.string.js_bridge_6));
                                jsResponse.send();
                                return;
                            }
                            FreeCallWaitingActivity.launch(activity, p.defaultPhone,p.id);
                            jsResponse.sendSuccess(null);
                        }
                    });
        }
    }
}
