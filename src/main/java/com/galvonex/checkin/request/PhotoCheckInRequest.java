/*
 * Posts a photo clock-in to the attendance sign endpoint and returns the reply as a plain
 * JSONObject. Before getParams runs, the caller supplies photo ids through addPhotoIds and an
 * AmendCheckInParams through setParams. getParams reads mParams without a null check, so setParams
 * must come first. Coordinates are sent as zeros and feature names as empty text. The only place
 * data comes from the optional Wi-Fi ssid and bssid given to the second constructor.
 */
package com.galvonex.checkin.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.dialog.SelectTeamWorkDialog;
import com.galvonex.checkin.domain.DeviceInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.utils.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class PhotoCheckInRequest extends Request<JSONObject> {
    private AmendCheckInRequest.AmendCheckInParams mParams;
    /**
     * Sent unchanged as the photoId field.
     */
    private String mPhotoIDs;

    /**
     * Both default to empty text, so the bssid and ssid keys are still sent when the one-argument
     * constructor is used.
     */
    private String bassid = "";
    private String ssid = "";

    public PhotoCheckInRequest(Response.Callback2<JSONObject> callback) {
        // 1: POST
        super(METHOD.POST, callback);
    }

    public void addPhotoIds(String photoIds) {
        mPhotoIDs = photoIds;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        params.put("photoId", this.mPhotoIDs);
        // All four coordinate fields are fixed at 0 for a photo clock-in.
        params.put("latitude", String.valueOf(0));
        params.put("longitude", String.valueOf(0));
        params.put("org_latitude", String.valueOf(0));
        params.put("org_longitude", String.valueOf(0));
        params.put("featurename", "");
        params.put("featurenamedetail", "");
        params.put("remark", this.mParams.mRemark);
        params.put("clockInType", this.mParams.mClockInType);
        params.put("inCompany", String.valueOf(this.mParams.mIncompany));

        params.put("bssid", bassid);
        params.put("ssid", ssid);

        SelectTeamWorkDialog.Team team = this.mParams.mSelectedTeamwork;
        // The team is added only when it has both a non-empty id and a non-empty name.
        if (team != null && !TextUtils.isEmpty(team.getTeamId()) && !TextUtils.isEmpty(team.getTeamName())) {
            params.put("teamId", this.mParams.mSelectedTeamwork.getTeamId());
            params.put("teamName", this.mParams.mSelectedTeamwork.getTeamName());
        }
        // The manager id and clock-in time are each left out when empty.
        if (!TextFormatUtil.isEmpty(this.mParams.mManagerId)) {
            params.put("managerOId", this.mParams.mManagerId);
        }
        if (!TextFormatUtil.isEmpty(this.mParams.mClockInTime)) {
            params.put("clockInTime", this.mParams.mClockInTime);
        }
        DeviceInfo info = DeviceInfoUtils.getDeviceInfo();
        if (null != info) {
            // Device details are serialized to a JSON string with Gson and omitted when
            // getDeviceInfo returns null.
            params.put("deviceInfo", NBSGsonInstrumentation.toJson(new Gson(),info));
        }
        return params;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected String initUrl() {
        // The URL comes from initUrl rather than from a constructor argument. The session domain
        // is read whenever the base class calls this method.
        return UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/attendance/sign.json");
    }

    public void setParams(AmendCheckInRequest.AmendCheckInParams params) {
        mParams = params;
    }

    @Override
    protected JSONObject parse(String rawData) throws ParseException {
        JSONObject jObj = null;
        try {
            jObj = NBSJSONObjectInstrumentation.init(rawData);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return jObj;
    }

    /**
     * The order is ssid first and bssid second. Both are Strings, so swapping the arguments still
     * compiles.
     */
    public PhotoCheckInRequest(String ssid, String bassid, Response.Callback2<JSONObject> callback) {
        super(METHOD.POST, callback);

        this.bassid = bassid;
        this.ssid = ssid;
    }


}
