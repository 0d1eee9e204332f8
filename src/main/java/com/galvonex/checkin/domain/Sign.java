/*
 * Represents a single sign-in record. It is rebuilt from JSON text through Gson, either from a
 * cursor's json column or from a string. It can also be built from a server envelope with success,
 * errorMessage, errorCode and data keys, whose data object goes through constructJson. The three
 * envelope constructors differ on failure. The String form throws on failure, missing data or bad
 * JSON. The JSONObject form throws on failure or missing data but ignores null. The boolean form
 * never throws and, with false, treats the object itself as data.
 */
package com.galvonex.checkin.domain;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.data.JsonBean;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.exception.WeiboException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到数据
 * The class Sign.
 */
@NBSInstrumented
public class Sign extends JsonBean implements Serializable, IProguardKeeper {
    private static final long serialVersionUID = -5669817420860892639L;
    public String id;
    public String content;//备注信息
    public int status;
    public long datetime;
    public String featureName;
    public String featureNameDetail;
    /**
     * These -1 values remain only when constructJson does not run. constructJson replaces them
     * with optDouble results, which are NaN for a missing key.
     */
    public double latitude = -1;
    public double longitude = -1;
    public String mbShare = "";
    public boolean isOffLine;
    public String pointId;
    public int pointIndex;
    public String pointType;
    public String pointName;
    public String attendSetId;
    public String photoIds;
    public String extraRemark;//备注信息
    public String clockInType;//类型
    public int exceptionMinitues; //早到或迟到的分钟数
    public String exceptionType;//异常类型
    public String workTime;
    public String clockInRemark;//补卡备注
    public int hasLeader;
    public ArrayList<StatusAttachment> statusAttachments;
    public String teamName;
    public String teamId;
    public String exceptionFeedbackReason;
    public SignMedal signMedal;
    public AttendanceTip attendanceTips;
    public CheckinAd ad;

    public Sign() {

    }

    public static Sign fromCursor(Cursor cur) {
        // Gson matches JSON keys to Java field names such as featureName. The manual constructJson
        // reads different keys such as "featurename", so the two input formats are not the same.
        Sign sign = NBSGsonInstrumentation.fromJson(new Gson(),cur.getString(cur.getColumnIndex("json")), Sign.class);
        return sign;
    }

    public static Sign fromJson(String json) {
        return NBSGsonInstrumentation.fromJson(new Gson(),json, Sign.class);
    }

    public void constructJson(JSONObject json) {
        id = json.optString("id");
        content = json.optString("content");
        status = json.optInt("status");
        datetime = json.optLong("datetime");
        // The key is all lower case here, while the detail key below is "featurenameDetail".
        featureName = json.optString("featurename");
        pointId = json.optString("pointId");
        pointIndex = json.optInt("pointIndex");
        pointType = json.optString("pointType");
        pointName = json.optString("pointName");
        String temp = json.optString("featurenameDetail");
        // An empty or missing detail falls back to the short name; for example, featurename
        // "Office" with no detail gives detail "Office".
        featureNameDetail = TextUtils.isEmpty(temp) ? featureName : temp;
        latitude = json.optDouble("latitude");
        longitude = json.optDouble("longitude");
        mbShare = json.optString("mbShare");
        attendSetId = json.optString("attendSetId");
        photoIds = json.optString("photoIds");
        extraRemark = json.optString("extraRemark");
        clockInType = json.optString("clockInType");
        exceptionMinitues = json.optInt("exceptionMinitues");
        exceptionType = json.optString("exceptionType");
        workTime = json.optString("workTime");
        hasLeader = json.optInt("hasLeader");
        clockInRemark = json.optString("clockInRemark");
        teamName = json.optString("teamName");
        teamId = json.optString("teamId");
        exceptionFeedbackReason = json.optString("exceptionFeedbackReason");
        JSONObject medalJson = json.optJSONObject("medal");
        // The medal is set to null explicitly, so running constructJson again on the same object
        // clears an earlier medal.
        if (medalJson == null) {
            signMedal = null;
        } else {
            signMedal = new SignMedal(medalJson);
        }
        // optString returns "" for a missing key, and Gson returns null for empty input, so absent
        // tips or activity data leave these fields null. The server key "attendanceActivity" fills
        // the ad field.
        attendanceTips = NBSGsonInstrumentation.fromJson(new Gson(),json.optString("attendanceTips"), AttendanceTip.class);
        ad = NBSGsonInstrumentation.fromJson(new Gson(),json.optString("attendanceActivity"), CheckinAd.class);
    }

    public Sign(String json) throws WeiboException {
        try {
            JSONObject obj = new JSONObject(json);
            // A missing success key reads as false, so the exception carries the server's message
            // and code, with an empty message and 0 when those keys are absent.
            if (!obj.optBoolean("success")) {
                String errorMsg = obj.optString("errorMessage");
                int errorCode = obj.optInt("errorCode");
                throw new WeiboException(errorMsg, errorCode);
            }
            // Without a data object, the whole response text is put in the exception message.
            if (obj.optJSONObject("data") == null) {
                throw new WeiboException("json is " + json);
            }
            JSONObject json2 = obj.optJSONObject("data");
            constructJson(json2);
        } catch (JSONException e) {
            // Malformed JSON is rethrown as WeiboException, with the parser message and the raw
            // text.
            String errorMsg = e.getMessage() + ":" + json;
            throw new WeiboException(errorMsg, e);
        }

    }

    public Sign(JSONObject obj) throws WeiboException {
        // A null object is not an error here; the Sign simply keeps its field defaults.
        if (obj != null) {
            if (!obj.optBoolean("success")) {
                String errorMsg = obj.optString("errorMessage");
                int errorCode = obj.optInt("errorCode");
                throw new WeiboException(errorMsg, errorCode);
            }
            if (obj.optJSONObject("data") == null) {
                throw new WeiboException("json is " + obj.toString());
            }
            JSONObject json = obj.optJSONObject("data");
            constructJson(json);
        }
    }

    public Sign(JSONObject obj, boolean isconstructJson) {
        // With true, obj is an envelope. With false, obj is already the record itself, which is
        // how SignList passes array elements.
        if (isconstructJson) {
            if (obj != null) {
                // A failed or data-less envelope sets no field and throws nothing, so the Sign
                // keeps its defaults.
                if (obj.optBoolean("success")) {
                    if (obj.optJSONObject("data") != null) {
                        JSONObject json = obj.optJSONObject("data");
                        constructJson(json);
                    }
                } else {
                    obj.optString("errorMessage");
                    obj.optInt("errorCode");
                }

            }
        } else {
            if (obj != null) {
                JSONObject json = obj;
                constructJson(json);
            }

        }
    }
}
