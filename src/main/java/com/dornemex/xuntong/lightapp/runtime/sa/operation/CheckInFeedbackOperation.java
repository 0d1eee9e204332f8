/*
 * Opens the mobile check-in feedback screen for a web page and replies once that screen returns a
 * result. execute splits the comma-separated reason list, marks the response async and starts the
 * activity on the main thread. The base registers this class as a result handler, so
 * onActivityResult is reached; it sends success or failure with the request's callback id as data.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.activity.MobileCheckInFeedbackActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机考勤异常反馈操作类
 */

public class CheckInFeedbackOperation extends BaseJsOperation implements ActivityResultHandler {

    public CheckInFeedbackOperation(Activity activity) {
        super(activity);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callBackId",request.getCallbackId());
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Only this request code with RESULT_OK counts as success; a cancel or any other code
        // sends the feedback error text.
        if(RequestCodes.REQUEST_CHECK_IN_FEEDBACK == requestCode && Activity.RESULT_OK == resultCode){
            response.setSuccess(true);
        }else{
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.check_in_feedback_error));
        }
        response.setData(jsonObject);
        response.send();
        return false;
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        JSONObject jsonObject = request.getParams();
        // Without params the response is not made async, so the base's posted step sends this
        // failure.
        if (jsonObject == null) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }

        response.setAsync(true);


        final String feedbackType = jsonObject.optString("feedbackType");
        final String signId = jsonObject.optString("signId");
        final String exceptionFeedbackReason = jsonObject.optString("exceptionFeedbackReason");
        final ArrayList<String> reasons = new ArrayList<>();
        // For example "late,early" becomes [late, early]. An empty or absent value leaves the list
        // empty, since optString returns an empty string for a missing key.
        if(exceptionFeedbackReason != null && !exceptionFeedbackReason.isEmpty()){
            String [] reasonArray = exceptionFeedbackReason.split(",");
            reasons.addAll(Arrays.asList(reasonArray));
        }

        post(new Runnable() {
            @Override
            public void run() {
                MobileCheckInFeedbackActivity.start(activity,signId,feedbackType,reasons,RequestCodes.REQUEST_CHECK_IN_FEEDBACK);
            }
        });
    }
}
