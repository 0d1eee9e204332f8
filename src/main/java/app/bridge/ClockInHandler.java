/*
 * Runs a clock-in requested from the web page. It shows a loading dialog, gets the device
 * location, then asks the server whether that point is inside a construction site. If it is
 * inside, the sign-in is sent with hasProject true. If it is not, a location picker opens, and its
 * result leads to a project-name dialog whose confirmation sends the sign-in with hasProject
 * false. Every later reply goes through resultCallback, which execute stores first. Success and
 * failure alike end in response.success; the outcome is carried in the success, message and code
 * fields set just before that call.
 */
package app.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.NetworkUtils2;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.PermissionProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.request.ConstructionSiteJudgeInnerRequest;
import com.aldemex.request.ConstructionSiteSignRequest;
import com.aldemex.ui.view.ConstructionSiteProjectNameDialog;
import com.galvonex.checkin.LocationResultAdapter;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationType;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.activity.SelectLocationActivityV2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ClockInHandler extends BaseJsOperation implements ActivityResultHandler, PermissionProvider {

    /**
     * Created on the first picker result and reused afterwards; each use clears its input and
     * replaces its listener, so only the latest location is signed in.
     */
    private ConstructionSiteProjectNameDialog projectNameDialog;
    /**
     * Holds the JsResponse of the latest execute call. Async callbacks write their result fields
     * into it, so a new call replaces the target of any results still pending.
     */
    private JsResponse resultCallback;

    public ClockInHandler(Activity activity, Object... objects) {
        super(activity, objects);
    }

    /**
     * Last step of both branches; hasProject is sent as the string "true" or "false", and
     * projectName is empty on the inside-site branch.
     */
    private void submitSignIn(final KDLocation location, final boolean hasProject, String projectName) {
        Response.Callback2<JSONObject> callback = new Response.Callback2<JSONObject>() {

            @Override
            protected void onSuccess(JSONObject result) {
                // Code 0 and an empty message mark success, while replyWithLocation uses code 1;
                // the JS side tells the two apart by these fields.
                resultCallback.setSuccess(true);
                resultCallback.setMessage("");
                resultCallback.setCode(0);
                response.success(result);
                // Clears the failure flag that both onError paths set, so the stored state always
                // reflects the latest sign-in attempt.
                AppPrefs.setGpSignFailed(false);
            }

            @Override
            protected void onError(NetworkException exception) {
                AppPrefs.setGpSignFailed(true);
                // A failed submission still returns the coordinates, and replyWithLocation also
                // stores them as the failure object.
                replyWithLocation(location, "打卡失败！");
            }
        };

        ConstructionSiteSignRequest request = new ConstructionSiteSignRequest(callback);

        request.setParam(location, "" + hasProject, projectName, false);
        NetworkManager.getInstance().submitRequest(request);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("所属类型", hasProject ? "有项目" : "无项目");
        // The tracking event fires as soon as the request is queued, before the server answers,
        // and records whether a project was involved.
        SigninEventTracker.trackWithParams(activity, "gpxgd_checkin", params);
    }

    /**
     * Decides the branch: the server's isInner flag picks a direct sign-in or the manual picker; a
     * missing flag reads as false and opens the picker.
     */
    private void judgeInnerLocation(final KDLocation location) {
        Response.Callback2<JSONObject> callback = new Response.Callback2<JSONObject>() {

            @Override
            protected void onSuccess(JSONObject result) {
                boolean isInner = result.optBoolean("isInner");
                if (isInner) {
                    submitSignIn(location, true, "");
                } else {
                    openLocationPicker();
                }
            }

            @Override
            protected void onError(NetworkException exception) {
                AppPrefs.setGpSignFailed(true);
                replyWithLocation(location, "打卡失败！");
            }
        };

        ConstructionSiteJudgeInnerRequest request = new ConstructionSiteJudgeInnerRequest(callback);

        // Coordinates are sent as decimal strings built by string concatenation.
        request.setParam("" + location.getLatitude(), "" + location.getLongitude());
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Posted because location and network callbacks may not run on the UI thread; request code 30
     * is what onActivityResult matches.
     */
    private void openLocationPicker() {
        post(new Runnable() {
            public void run() {
                Intent intent = SelectLocationActivityV2.createIntent(activity, null, false);
                activity.startActivityForResult(intent, 30);
            }
        });
    }

    /**
     * Shared failure reply; with a null location the payload is an empty JSON object and the
     * stored failure object is left unchanged.
     */
    private void replyWithLocation(KDLocation location, String message) {
        resultCallback.setSuccess(false);
        resultCallback.setMessage(message);
        resultCallback.setCode(1);
        JSONObject result = new JSONObject();
        if (location != null) {
            try {
                result.put("latitude", location.getLatitude());
                result.put("longitude", location.getLongitude());
                // Only runs when location is non-null, so a later failure without coordinates does
                // not overwrite the last stored ones.
                AppPrefs.setGpSignFailObject(NBSJSONObjectInstrumentation.toString(result));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        response.success(result);
    }


    /***********************************************************************
     * ActivityResultHandler
     ***********************************************************************/

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker usually returns null data. In that case the JS call is answered with a
        // failure.
        if (data == null) {
            // Only the picker's code gets a failure reply; null data for other codes is ignored.
            if (requestCode == 30) {
                replyWithLocation(null, "打卡失败！");
            }
            // Every path returns false.
            return false;
        }
        if (requestCode == 30) {
            // The picked place arrives as a serialized KDLocation under the "location" extra.
            final KDLocation location = (KDLocation) data.getSerializableExtra("location");
            if (null == projectNameDialog) {
                projectNameDialog = new ConstructionSiteProjectNameDialog(activity);
            }
            projectNameDialog.clearInput();
            projectNameDialog.setListener(new ConstructionSiteProjectNameDialog.ProjectNameListener() {
                @Override
                public void onConfirm(String projectName) {
                    submitSignIn(location, false, projectName);
                }
            });
            projectNameDialog.show();

            // Logged when the dialog opens, whether or not the user confirms.
            SigninEventTracker.trackZhugeEvent(activity, "gpxgd_checkin_adds_m");
        }
        return false;
    }

    /***********************************************************************
     * PermissionProvider
     ***********************************************************************/

    @Override
    public String[] requestPermission() {
        // Fine location is the only permission declared, and both location requests in execute
        // depend on it.
        return new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION
        };
    }


    /***********************************************************************
     * execute
     ***********************************************************************/

    @Override
    public void execute(JsRequest2 jsRequest2, final JsResponse jsCallBack) throws Exception {
        // The callback must be stored before location is requested, because every later path
        // replies through resultCallback.
        resultCallback = jsCallBack;
        // The reply is deferred until a network or picker callback answers through resultCallback.
        jsCallBack.setAsync(true);
        post(new Runnable() {
            @Override
            public void run() {
                LoadingDialogManager.getInstance().showLoadingDialog(activity, "正在获取位置信息...");
            }
        });

        // Only the location call differs between the two branches; the handling of results and
        // errors is identical.
        if (NetworkUtils2.isNetworkConnected(activity)) {
            //wifi或数据连接
            LocationResultAdapter locationResult = new LocationResultAdapter() {

                @Override
                protected void onLocationResult(@NonNull LocationType locationType, @NonNull final KDLocation kdLocation) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogManager.getInstance().dismiss();
                        }
                    });
                    // If the activity is closing, the flow stops after the dialog is dismissed and
                    // the JS call gets no reply.
                    if (MessageTextUtils.isActivityFinishing(activity)) {
                        return;
                    }

                    judgeInnerLocation(kdLocation);
                }

                @Override
                public void onLocationError(@NonNull LocationType locationType, int i, @NonNull LocationErrorType locationErrorType, @Nullable String s) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogManager.getInstance().dismiss();
                            // Runs inside the posted runnable so the dialog is dismissed before
                            // the failure reply is sent.
                            replyWithLocation(null, "获取位置信息失败！");
                        }
                    });
                }
            };
            LocationManager2.getInstance(activity).requestLocation(locationResult);
        } else {
            LocationResultAdapter locationResult = new LocationResultAdapter() {

                @Override
                protected void onLocationResult(@NonNull LocationType locationType, @NonNull final KDLocation kdLocation) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogManager.getInstance().dismiss();
                        }
                    });
                    if (MessageTextUtils.isActivityFinishing(activity)) {
                        return;
                    }

                    judgeInnerLocation(kdLocation);
                }

                @Override
                public void onLocationError(@NonNull LocationType locationType, int i, @NonNull LocationErrorType locationErrorType, @Nullable String s) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogManager.getInstance().dismiss();
                            replyWithLocation(null, "获取位置信息失败！");
                        }
                    });
                }
            };
            // Used when there is no network connection; the two flags select options of
            // LocationManager2 that requestLocation does not set.
            LocationManager2.getInstance(activity).requestLocationWithOptions(false, true, locationResult);
        }
    }

}
