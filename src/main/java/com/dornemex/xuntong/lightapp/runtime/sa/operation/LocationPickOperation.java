/*
 * Lets a page pick a location on a map screen and returns it as KDLocation JSON. execute builds
 * the starting point from the request, marks the response async and starts
 * SelectLocationActivityV2 for a result. onActivityResult then sends the picked location or a
 * user-cancel failure. The class also declares fine location as the permission it needs.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.PermissionProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.ui.activity.SelectLocationActivityV2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置选择接口实现类
 */

public class LocationPickOperation extends BaseJsOperation implements ActivityResultHandler, PermissionProvider {

    public LocationPickOperation(Activity activity) {
        super(activity);
    }

    /**
     * The picked location comes from the "location" extra; when that extra is absent the pick
     * counts as a cancel.
     */
    private void handleLocationResult(int resultCode, Intent data) {
        KDLocation kdLocation = (KDLocation) data.getSerializableExtra("location");
        if (kdLocation != null) {
            try {
                JSONObject jsonObject = KDLocation.kdLocationToJson(kdLocation);
                response.setData(jsonObject);

                response.setSuccess(true);
                response.send();
            } catch (JSONException e) {
                response.fail(e.getMessage());
                response.send();
            }
        } else {
            response.fail(AppUtils.getString2(R.string.user_cancel));
            response.send();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK sends a cancel, whatever the request code. A RESULT_OK
        // for another code, or one without data, sends nothing here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCodes.REQUEST_SELECT_LOCATION && data != null) {
                handleLocationResult(resultCode, data);
            }
        } else {
            response.fail(AppUtils.getString2(R.string.user_cancel));
            response.send();
        }
        return false;
    }

    @Override
    public String[] requestPermission() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        JSONObject jsonObject = request.getParams();
        // Returning before setAsync leaves this failure to the base's posted step.
        if (jsonObject == null) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        response.setAsync(true);
        // optDouble gives NaN for a missing coordinate, so a request without latitude and
        // longitude passes a KDLocation holding NaN values.
        double latitude = jsonObject.optDouble("latitude");
        double longitude = jsonObject.optDouble("longitude");
        boolean isLocation = jsonObject.optBoolean("isLocation");
        boolean isFullMap  = jsonObject.optBoolean("isFullMap");
        KDLocation kdLocation = new KDLocation();
        kdLocation.setLatitude(latitude);
        kdLocation.setLongitude(longitude);

        // When isLocation is true the coordinates are dropped and a null start location is passed
        // to the picker.
        if(isLocation){
            kdLocation = null;
        }
        Intent intent = SelectLocationActivityV2.createIntent(
                activity,
                kdLocation,isFullMap);

        activity.startActivityForResult(intent, RequestCodes.REQUEST_SELECT_LOCATION);
    }
}
