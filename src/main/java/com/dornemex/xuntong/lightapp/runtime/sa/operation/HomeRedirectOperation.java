/*
 * Handles the page's report after an organization switch: on success with a new eId it closes the
 * home screen and opens the company switch flow with that id, and the current activity finishes in
 * both branches.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;

import org.json.JSONObject;

/**
 * 切换组织后跳转到首页
 */
public class HomeRedirectOperation extends BaseJsOperation{


    public HomeRedirectOperation(Activity activity) {
        super(activity);
    }



    @Override
    public void execute(JsRequest2 request, JsResponse jsResponse) throws Exception {
        JSONObject dataObj = request.getParams();
        boolean success = dataObj.optBoolean("success");
        String error = dataObj.optString("error");
        int errorCode = dataObj.optInt("errorCode");
        // An absent success flag reads as false and takes the plain finish branch.
        if (success){
            JSONObject data = dataObj.optJSONObject("data");
            String newEid = data.optString("eId");
            // An empty eId skips the switch and only finishes the current activity.
            if(!StringUtils2.isEmpty(newEid)){
                HomeMainFragmentActivity.finishHomeMainActivity();
                ActivityIntentTools.openSwitchCompanyDelayFinish(activity, newEid);
            }
            activity.finish();
        }else {
            activity.finish();
        }
    }



}
