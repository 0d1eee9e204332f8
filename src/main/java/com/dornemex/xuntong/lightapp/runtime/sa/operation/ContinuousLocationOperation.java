/*
 * Answers a bridge call with the current location from LocationManager2, sent as KDLocation JSON.
 * It sends a failure when no location is available or the location cannot be converted. The work
 * is marked async and posted to the main thread, so the base step does not reply and each branch
 * of this runnable sends one answer.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连续定位位置接口实现类
 */

public class ContinuousLocationOperation extends BaseJsOperation {

    public ContinuousLocationOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        // Set before posting, so dispose's main-thread step sees the response as async and leaves
        // the reply to the runnable.
        response.setAsync(true);
        post(new Runnable() {
            @Override
            public void run() {
                // A null result and a JSON conversion error both fail with the same js_bridge_11
                // message.
                LocationResult locationResult = LocationManager2.getInstance(activity).getLocation();
                if (locationResult != null) {
                    KDLocation kdLocation = new KDLocation(locationResult);
                    try {
                        JSONObject jsonObject = KDLocation.kdLocationToJson(kdLocation);
                        response.setData(jsonObject);
                        response.send();
                    } catch (JSONException e) {
                        response.setSuccess(false);
                        response.setError(AppHelper.getString3(R.string.js_bridge_11));
                        response.send();
                    }
                } else {
                    response.setSuccess(false);
                    response.setError(AppHelper.getString3(R.string.js_bridge_11));
                    response.send();
                }
                // The continuous location that startLocation began is stopped after replying, even
                // when the reply was a failure.
                LocationManager2.getInstance(activity).stopContinuousLocation("JSContinuousLocation");
            }
        });
    }
}
