/*
 * Answers a JavaScript request for the device's current position with a single location lookup.
 * execute marks the response as asynchronous, then posts work that builds a NearbyAddressSearcher
 * and calls requestLocation. One of the searcher's three callbacks later fills and sends the
 * response. Only the first returned location is reported, converted to JSON, and every failure
 * path sends the same localized error message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.PermissionProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.location.NearbyAddressSearcher;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCurrentLocationOperation extends BaseJsOperation
        implements ActivityResultHandler, PermissionProvider {

    public GetCurrentLocationOperation(Activity activity) {
        super(activity);
    }

    /**
     * Lists fine location as the only permission this operation asks for.
     */
    @Override
    public String[] requestPermission() {
        return new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION
        };
    }

    @Override
    public void execute(final JsRequest2 request, final JsResponse response)
            throws Exception {
        // The reply is sent from the searcher callbacks after execute has returned, so it is
        // marked asynchronous first.
        response.setAsync(true);

        post(new Runnable() {
            @Override
            public void run() {

                new NearbyAddressSearcher(activity, new NearbyAddressSearcher.NearbySearchCallback() {

                    @Override
                    public void onAddressesLoaded(int action, List<KDLocation> locations, int flag) {
                        // If the hosting activity is finishing, the result is dropped and no
                        // response is sent for this request.
                        if (MessageTextUtils.isActivityFinishing(activity)) {
                            return;
                        }
                        if (locations == null || locations.isEmpty()) {
                            response.setSuccess(false);
                            response.setMessage(AppHelper.getString3(R.string.js_bridge_11));
                            response.send();
                        } else {
                            // Only the first entry is reported and any further locations are
                            // ignored; a null first entry gets the same error as an empty list.
                            KDLocation kdLocation = locations.get(0);
                            if (kdLocation != null) {
                                try {
                                    JSONObject location = KDLocation.kdLocationToJson(kdLocation);
                                    response.setResult(location);
                                    response.send();
                                } catch (JSONException e) {
                                    response.setSuccess(false);
                                    response.setMessage(AppHelper.getString3(R.string.js_bridge_11));
                                    response.send();
                                }
                            } else {
                                response.setSuccess(false);
                                response.setMessage(AppHelper.getString3(R.string.js_bridge_11));
                                response.send();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int actionid, String msg, int flag) {
                        response.setSuccess(false);
                        response.setMessage(AppHelper.getString3(R.string.js_bridge_11));
                        response.send();
                    }

                    @Override
                    public void onLocationFailed(int action, String msg, int flag) {
                        response.setSuccess(false);
                        response.setMessage(AppHelper.getString3(R.string.js_bridge_11));
                        response.send();
                    }
                }).requestLocation();
            }
        });

    }

    /**
     * Returns false, so this operation never claims an activity result as handled.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
