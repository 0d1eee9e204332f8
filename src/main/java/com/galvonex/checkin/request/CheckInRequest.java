/*
 * Submits a check-in to sign.json under the user's domain. One of three setParams overloads loads
 * the coordinates, clock-in type, expand flag, device info and, depending on the overload, a team
 * or a photo id; the ssid and bssid come only from the constructor. getParams turns these into
 * form fields. parseNetworkResponse reads the body as UTF-8 JSON, turns success=false into a
 * ServerException, turns every other failure into a NetworkException, and on success builds a Sign
 * from the whole body.
 */
package com.galvonex.checkin.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.dialog.SelectTeamWorkDialog;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.DeviceInfo;
import com.galvonex.checkin.domain.Sign;
import com.galvonex.checkin.domain.SignLocationBase;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.RawResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class CheckInRequest extends Request<Sign> {
    private static final String TAG = "CheckInRequest";
    private double mLon;
    private double mLat;
    private String mClockInType;
    private boolean mIsExpand;
    private DeviceInfo mDeviceInfo;
    private SelectTeamWorkDialog.Team selectedTeamwork;
    /**
     * The empty-string defaults mean the single-callback constructor sends empty ssid and bssid
     * fields rather than null.
     */
    private String bssid = "";
    private String ssid = "";
    private String mPhotoId;// 照片ID

    public CheckInRequest(Response.Callback2<Sign> callback) {
        super(METHOD.POST, callback);
    }

    public CheckInRequest(String ssid, String bssid, Response.Callback2<Sign> callback) {
        super(METHOD.POST, callback);
        this.bssid = bssid;
        this.ssid = ssid;
    }

    /**
     * Leaves the team and photo id as they were, so a reused request keeps whatever an earlier
     * call stored.
     */
    public void setParams(double lat, double lon, String clockInType, boolean isExpand, DeviceInfo deviceInfo) {
        this.mLat = lat;
        this.mLon = lon;
        this.mClockInType = clockInType;
        this.mIsExpand = isExpand;
        this.mDeviceInfo = deviceInfo;
    }

    public void setParams(double lat, double lon, String clockInType,
                          boolean isExpand, DeviceInfo deviceInfo, SelectTeamWorkDialog.Team team) {
        this.mLat = lat;
        this.mLon = lon;
        this.mClockInType = clockInType;
        this.mIsExpand = isExpand;
        this.mDeviceInfo = deviceInfo;
        this.selectedTeamwork = team;
    }

    /**
     * Sets no team; teamId and teamName are sent only if another overload stored a team earlier.
     */
    public void setParams(SignLocationBase mLocationBase) {
        this.mLat = mLocationBase.getLatitude();
        this.mLon = mLocationBase.getLongitude();
        this.mClockInType = mLocationBase.getDeviceId();//用作打卡类型
        this.mIsExpand = mLocationBase.isOutOfRange(); //用作是否范围外
        this.mDeviceInfo = mLocationBase.getDeviceInfo();
        this.mPhotoId = mLocationBase.getAddress(); //存储图片ID
    }


    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("latitude", String.valueOf(mLat));
        params.put("longitude", String.valueOf(mLon));
        // The original coordinates are always sent equal to the current ones.
        params.put("org_latitude", String.valueOf(mLat));//原始 纬度
        params.put("org_longitude", String.valueOf(mLon));//原始 经度
        params.put("clockInType", mClockInType);
        // Sent as "true" or "false".
        params.put("isExpand", String.valueOf(mIsExpand));
        params.put("bssid", bssid);
        params.put("ssid", ssid);
        // Both the team id and the team name must be non-empty, otherwise neither is sent.
        if (selectedTeamwork != null
                && !TextUtils.isEmpty(selectedTeamwork.getTeamId())
                && !TextUtils.isEmpty(selectedTeamwork.getTeamName())) {
            params.put("teamName", selectedTeamwork.getTeamName());
            params.put("teamId", selectedTeamwork.getTeamId());
        }

        if (mDeviceInfo != null) {
            params.put("deviceInfo", NBSGsonInstrumentation.toJson(new Gson(), mDeviceInfo));
        }
        if (!StringUtils2.isEmpty(mPhotoId)) {
            params.put("photoId", mPhotoId);
        }
        return params;
    }

    @Override
    protected Sign parse(String response) throws ParseException {
        // Returns null; this request builds its Sign in parseNetworkResponse below instead.
        return null;
    }

    @Override
    protected String initUrl() {
        String url = "snsapi/" + LoginSession.getUserDomain() + "/attendance/sign.json";
        return UrlUtils.getNormalUrl(url);
    }

    @Override
    public Response<Sign> parseNetworkResponse(RawResponse response) {
        com.galvonex.logsdk.Logger.info(TAG, "请求成功，开始解析结果");
        try {
            byte[] body = response.getBody();
            // An encoding failure here falls through to the generic catch and is reported as a
            // NetworkException.
            String bodyStr = new String(body, "UTF-8");

            JSONObject j_result = NBSJSONObjectInstrumentation.init(bodyStr);
            // getBoolean throws when success is missing or is not a boolean, which also ends in a
            // NetworkException.
            boolean success = j_result.getBoolean("success");
            Object obj = j_result.opt("errorCode");
            int errorCode = 0;
            // Missing, JSON null or an empty string all leave the code at 0. Otherwise the value
            // is read from its text, so 1001 and "1001" both give 1001, while "abc" or 12.5 throw
            // a NumberFormatException and end up as a NetworkException.
            if (obj != null && obj != JSONObject.NULL && (!(obj instanceof String)
                    ||!((String) obj).isEmpty())) {
                errorCode = Integer.valueOf(obj.toString());
            }
            String errorMessage = null;
            if (j_result.has("errorMessage")) {
                errorMessage = j_result.getString("errorMessage");
            }
            if (!success) {
                // A missing or empty message is replaced by a localized resource string, so the
                // ServerException always carries text.
                if (StringUtils2.isEmpty(errorMessage)){
                    errorMessage = AppHelper.getString3(R.string.ext_265);
                }
                // Thrown inside the try block, so the first catch logs it and returns it as an
                // error response.
                throw new ServerException(errorCode, errorMessage);
            }
            // Sign receives the full body string, not a sub-object.
            Sign sign = new Sign(bodyStr);
            com.galvonex.logsdk.Logger.info(TAG, "解析结果成功：" + sign.getClass().getSimpleName());
            return Response.success(sign);
        } catch (ServerException e) {
            com.galvonex.logsdk.Logger.error(TAG, "服务端返回失败：errorCode=" + e.getErrorCode() + "errorMsg=" + e.getErrorMessage());
            return Response.error(e);
        } catch (Exception e) {
            com.galvonex.logsdk.Logger.error(TAG, "处理数据失败：", e);
            NetworkException networkException = new NetworkException(e);
            return Response.error(networkException);
        }
    }

}
