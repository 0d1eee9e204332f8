/*
 * Gets the device location and reports it to the server for automatic check-in, falling back to a
 * Wi-Fi-only report when location fails. requestAndReport is the entry point. On a location fix,
 * reportLocation sends the longitude, the latitude and the Wi-Fi BSSID, or an empty BSSID when
 * Wi-Fi is off. On a location error, reportWifiLocation sends zero coordinates with the BSSID, and
 * sends nothing when Wi-Fi is off. Both server callbacks record the report time, then react to
 * errorCode 10004 or 10006 by flagging the sign list for reload and posting a SignResultEvent.
 */
package com.galvonex.checkin.location;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ToastUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.event.SignResultEvent;
import com.galvonex.checkin.geo.CheckinSignHelper;
import com.galvonex.checkin.request.CheckInLocationReportRequest;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationListener;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationResult;
import com.galvonex.location.LocationType;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.SoundPlayer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CheckInReporter {

    private static CheckInReporter instance;

    private CheckInReporter() {
    }

    /**
     * The instance is created on the first call and reused after that; it holds no other state, so
     * every caller shares the same stateless reporter.
     */
    public static CheckInReporter getInstance() {
        if (instance == null) {
            instance = new CheckInReporter();
        }
        return instance;
    }

    /**
     * 签到成功后播放提示音
     */
    private void clearCheckinCache() {
        //播放成功音效
        SoundPlayer.getInstance().playCalypso();
    }

    /**
     * 签到结果反馈
     *
     * @param activity
     */
    private void vibrateOnSuccess(final Activity activity) {
        // Returns early when the activity is reported destroyed, so no system service is requested
        // from it.
        if (MessageTextUtils.isActivityDestroyed(activity)) {
            return;
        }
        Vibrator mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator service can be absent, so vibration is skipped rather than throwing.
        if (null != mVibrator) {
            //震动200毫秒
            mVibrator.vibrate(200);
        }
    }

    /**
     * A null result is ignored, so nothing is sent and the report time is not updated.
     */
    private void reportLocation(LocationResult result, Context context, Activity activity,boolean showToast) {
        if (result == null) {
            return;
        }
        CheckInLocationReportRequest request = new CheckInLocationReportRequest(new Response.Callback2<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject obj) {
                // The time is recorded on every server reply, whatever its success flag, and also
                // in onError, so it marks the last report attempt rather than the last successful
                // check-in.
                UserPrefs.setReportLocationTime(System.currentTimeMillis());
                if (obj != null && obj.optBoolean("success")) {
                    // Only errorCode 10004 gives the full feedback: toast, sound, vibration and
                    // event. Code 10006 only flags the reload and posts the event. Any other code,
                    // or success false, changes nothing beyond the timestamp.
                    if (obj.optInt("errorCode") == 10004) {
                        UserPrefs.setCheckinSignListNeedReload(true);
                        //自动上报签到成功
                        ToastUtils2.showShortToast(context, AppUtils.getString2(R.string.checkin_intelligent_success));
                        clearCheckinCache();
                        vibrateOnSuccess(activity);
                        // Subscribers get no sign data, only result code 100, so they have to
                        // reload the list themselves.
                        EventBus.getDefault().post(new SignResultEvent(null, 100));
                    }else if(obj.optInt("errorCode") == 10006){
                        UserPrefs.setCheckinSignListNeedReload(true);
                        EventBus.getDefault().post(new SignResultEvent(null, 100));
                    }
                }
            }

            @Override
            protected void onError(NetworkException error) {
                UserPrefs.setReportLocationTime(System.currentTimeMillis());
                Logger.error(error.getErrorMessage());
            }
        });
        // The request is submitted whether or not Wi-Fi is on; only the BSSID differs. For
        // example, with Wi-Fi off, a fix at 116.4, 39.9 is sent with those coordinates and an
        // empty BSSID.
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr != null && wifiMgr.isWifiEnabled()) {
            String bssid = CheckinSignHelper.getWifiBssid();
            request.setParams(result.getLongitude(), result.getLatitude(), showToast, bssid);
            NetworkManager.getInstance().submitRequest(request);
        } else {
            request.setParams(result.getLongitude(), result.getLatitude(), showToast, "");
            NetworkManager.getInstance().submitRequest(request);
        }
    }

    /**
     * Runs when location fails. If the Wi-Fi manager is missing or Wi-Fi is disabled, nothing is
     * sent and the report time stays unchanged.
     */
    private void reportWifiLocation(Context context, Activity activity,boolean showToast) {
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr != null && wifiMgr.isWifiEnabled()) {
            // The callback handles replies the same way as the one in reportLocation.
            CheckInLocationReportRequest request = new CheckInLocationReportRequest(new Response.Callback2<JSONObject>() {
                @Override
                protected void onSuccess(JSONObject obj) {
                    UserPrefs.setReportLocationTime(System.currentTimeMillis());
                    if (obj != null && obj.optBoolean("success")) {
                        if (obj.optInt("errorCode") == 10004) {
                            UserPrefs.setCheckinSignListNeedReload(true);
                            //自动上报签到成功
                            ToastUtils2.showShortToast(context, AppUtils.getString2(R.string.checkin_intelligent_success));
                            clearCheckinCache();
                            vibrateOnSuccess(activity);
                            EventBus.getDefault().post(new SignResultEvent(null, 100));
                        }else if(obj.optInt("errorCode") == 10006){
                            UserPrefs.setCheckinSignListNeedReload(true);
                            EventBus.getDefault().post(new SignResultEvent(null, 100));
                        }
                    }
                }

                @Override
                protected void onError(NetworkException error) {
                    UserPrefs.setReportLocationTime(System.currentTimeMillis());
                    Logger.error(error.getErrorMessage());
                }
            });
            // Zero coordinates are sent because no fix exists here, so the server can match only
            // on the BSSID.
            request.setParams(0, 0, showToast, CheckinSignHelper.getWifiBssid());
            NetworkManager.getInstance().submitRequest(request);
        }
    }

    /**
     * showToast is passed unchanged into the request parameters. activity is used only for the
     * success vibration.
     */
    public void requestAndReport(Context context, Activity activity,boolean showToast) {
        //上报位置数据
        LocationManager2.getInstance(context).requestLocation(new LocationListener() {

            @Override
            public void onLocationReceived(@NonNull LocationType locationType, @NonNull LocationResult result) {
                reportLocation(result, context, activity,showToast);
            }

            @Override
            public void onLocationError(@NonNull LocationType locationType, int retryTimes, @NonNull LocationErrorType type, @Nullable String errorStr) {
                // Every location error falls back to the Wi-Fi report, whatever its type or retry
                // count.
                reportWifiLocation(context,activity,showToast);
            }
        });
    }
}
