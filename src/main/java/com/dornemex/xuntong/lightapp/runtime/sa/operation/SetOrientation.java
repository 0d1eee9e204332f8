/*
 * Lets page script lock the host activity to landscape or portrait, or hand orientation back to
 * the sensor. It works only through a host that implements BarStateController, and the reply
 * carries the request's callback id.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BarStateController;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SetOrientation extends BaseJsOperation {
    
    public SetOrientation(Activity activity, Object ... extras) {
        super(activity, extras);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        BarStateController opt = (BarStateController) getExtra(BarStateController.class);
        if (opt == null) {
            // Hosts without a BarStateController cannot serve this call, so it fails before the
            // response is marked handled.
            throw new IllegalArgumentException(AppUtils.getString2(R.string.not_support_use_by_iactivityoperation));
        }
        response.setHandled(true);
        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.analyse_params_error));
            return;
        }
        // The bar is made visible for every request that has params, even when the orientation
        // value matches none of the three options.
        opt.setVisible(true);
        // Matching ignores case, so "LANDSCAPE" works. Any other or missing value leaves the
        // current orientation as it is but still answers with data.
        if ("landscape".equalsIgnoreCase(params.optString("orientation"))) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("portrait".equalsIgnoreCase(params.optString("orientation"))) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("auto".equalsIgnoreCase(params.optString("orientation"))) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // The reply only echoes callBackId, so the page can match the answer to its call.
        JSONObject json = new JSONObject();
        try {
            json.put("callBackId", request.getCallbackId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.setData(json);
        response.done();
        
    }

}
