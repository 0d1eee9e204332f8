/*
 * Looks up the signed-in user's department for a web page. execute builds a person lookup request
 * holding only the current user's id, sends it, and answers from the callback. The data object is
 * built from the first returned person's orgId, department and fulldepartment. A failed response,
 * an empty or null person list, or a null first entry all finish with the same js_bridge_9 error.
 * Any exception while building the reply finishes with analyse_params_error.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.message.openserver.GetPersonInfoByIdReq;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取当前用户所在部门
 */
public class CurrentUserOrgOperation extends BaseJsOperation {

    public CurrentUserOrgOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        GetPersonInfoByIdReq req = new GetPersonInfoByIdReq();
        List<String> ids = new ArrayList<>();
        ids.add(Me.get().id);
        // ids is sent as JSON array text, so a current user id of u1 gives ["u1"].
        req.ids = new JSONArray(ids).toString();
        // Set before the request goes out, since the reply is only completed later by finish()
        // inside the callback.
        response.setAsync(true);
        RequestExecutor.executeDeprecated(req, new PersonsByIdsResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 baseResponse) {
                try {
                    // If the page's activity is finishing, the callback returns without touching
                    // the response, so no reply is sent.
                    if (MessageTextUtils.isActivityFinishing(activity))
                        return;
                    if (!baseResponse.isOk()) {
                        response.setSuccess(false);
                        response.setError(AppHelper.getString3(R.string.js_bridge_9));
                        response.finish();
                        return;
                    }
                    PersonsByIdsResponse resp = (PersonsByIdsResponse) baseResponse;
                    if (resp.personInfos == null || resp.personInfos.isEmpty()) {
                        response.setSuccess(false);
                        response.setError(AppHelper.getString3(R.string.js_bridge_9));
                        response.finish();
                        return;
                    }
                    // Only the first person is used, since the request carried a single id.
                    PersonInfo person = resp.personInfos.get(0);
                    if (person == null) {
                        response.setSuccess(false);
                        response.setError(AppHelper.getString3(R.string.js_bridge_9));
                        response.finish();
                        return;
                    }

                    JSONObject result = new JSONObject();
                    result.put("orgId", person.orgId);
                    result.put("department", person.department);
                    result.put("fulldepartment", person.fulldepartment);
                    response.setData(result);
                    response.finish();
                } catch (Exception e) {
                    response.setSuccess(false);
                    response.setError(AppHelper.getString3(R.string.analyse_params_error));
                    response.finish();
                }

            }
        });

    }
}
