/*
 * Starts continuous location updates for a web page and forwards each update over the same
 * response, with throttling. execute reads an interval in seconds and two accuracy flags, then
 * posts a call to LocationTrisomicManager.startLocation under the request id
 * "JSContinuousLocation". The success and failure callbacks share a one-element timestamp array,
 * so a report of either kind is sent only when more than the interval has passed since the last
 * one. Successes go out as the JSON form of a KDLocation, while failures and conversion errors
 * send the same localized error.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.PermissionProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.locationtrisomic.LocationTrisomicManager;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationResult;
import com.galvonex.location.LocationType;
import com.galvonex.logsdk.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class StartLocationOperation extends BaseJsOperation
        implements ActivityResultHandler, PermissionProvider {

    /**
     * Interval between reports in seconds; it is multiplied by 1000 both for the manager and for
     * the throttle check.
     */
    private int interval;
    private boolean enableHighAccuracy;
    private boolean enableOffline;

    public StartLocationOperation(Activity activity, Object... extraArray) {
        super(activity, extraArray);

    }

    @Override
    public String[] requestPermission() {
        return new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION
        };
    }

    @Override
    public void execute(final JsRequest2 request, final JsResponse response)
            throws Exception {
        response.setAsync(true);
        JSONObject params = request.getParams();
        // The flags are read only when interval is present; otherwise all three keep their field
        // defaults of 0, false and false, whereas a present interval makes high accuracy default
        // to true. getInt throws if interval is not a number, and the exception leaves execute.
        if (params != null && params.has("interval")) {
            interval = params.getInt("interval");
            enableHighAccuracy = params.optBoolean("enableHighAccuracy", true);
            enableOffline = params.optBoolean("enableOffline", false);
            Logger.info("StartLocationOperation", "dispose: >>> interval is " + interval);
        }

        post(new Runnable() {
            @Override
            public void run() {
                // An array, so the anonymous callbacks can update the time of the last report; 0
                // means nothing has been sent yet and lets the first callback through.
                final long[] lastTime = {0};
                new LocationTrisomicManager().startLocation("JSContinuousLocation",
                        interval * 1000,
                        enableHighAccuracy,
                        enableOffline,
                        new LocationTrisomicManager.LocationCallback() {
                            @Override
                            public void onLocationFailed(@NonNull String requestId, int apiCode, boolean isCache, boolean isMock,
                                                         @NonNull LocationType locationType, int errorCode, @NonNull LocationErrorType errorType, @Nullable String errorMessage) {
                                long nowTime = System.currentTimeMillis();
                                // 判断当前时间和上次上报的时间差，强制达到 间隔时间 后才允许上报本次。
                                if ((nowTime - lastTime[0] <= interval * 1000) && lastTime[0] > 0) {
                                    return;
                                }
                                lastTime[0] = nowTime;
                                response.setSuccess(false);
                                response.setMessage(AppUtils.getString2(R.string.js_bridge_11));
                                response.send();
                            }

                            @Override
                            public void onLocationSuccess(@NonNull String requestId, @NonNull LocationType locationType, @NonNull LocationResult locationResult) {
                                long nowTime = System.currentTimeMillis();
                                // 判断当前时间和上次上报的时间差，强制达到 间隔时间 后才允许上报本次。
                                if ((nowTime - lastTime[0] <= interval * 1000) && lastTime[0] > 0) {
                                    return;
                                }
                                lastTime[0] = nowTime;

                                JSONObject kdLocationToJson = null;
                                try {
                                    kdLocationToJson = KDLocation.kdLocationToJson(new KDLocation(locationResult));
                                    response.setResult(kdLocationToJson);
                                    response.send();
                                } catch (JSONException e) {
                                    response.setSuccess(false);
                                    response.setMessage(AppUtils.getString2(R.string.js_bridge_11));
                                    response.send();
                                }
                            }
                        });
            }
        });

    }

    /**
     * Returns false; this operation never handles activity results.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
