/*
 * Sends a correction of an existing sign record to update_sign.json under the logged-in user's
 * domain. AmendCheckInParams gathers the record id, corrected and original coordinates, place
 * names, reason, clock-in type, an optional team and an optional time. setParams attaches that
 * holder and clears any photo ids. getParams then flattens it into form fields, together with the
 * photo ids and the current device info as JSON. parse returns the whole reply as a JSONObject.
 */
package com.galvonex.checkin.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.dialog.SelectTeamWorkDialog;
import com.galvonex.checkin.domain.DeviceInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.utils.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AmendCheckInRequest extends Request<JSONObject> {
    /**
     * This holder has two families of constructors. The remark/type/manager/incompany family sets
     * mInterfaceUrl to sign.json and leaves the id, coordinates and place names at 0 or null. The
     * id/coordinates family sets it to update_sign.json and leaves the manager id null and the
     * incompany value at 0.
     */
    public static class AmendCheckInParams implements IProguardKeeper {
        /**
         * 打卡记录ID
         */
        public String mSignId;
        /**
         * 纬度
         */
        public double mLat;
        /**
         * 经度
         */
        public double mLon;
        /**
         * 原始纬度
         */
        public double mOrgLat;
        /**
         * 原始经度
         */
        public double mOrgLon;
        /**
         * 地理位置
         */
        public String mFeatureName;
        /**
         * 详细地址
         */
        public String mDetailAddress;
        /**
         * 补卡原因
         */
        public String mRemark;
        public String mClockInType;
        public String mInterfaceUrl;
        public String mManagerId;
        public int mIncompany = 0; // 是否公司内签到
        /**
         * 选择的项目组
         */
        public SelectTeamWorkDialog.Team mSelectedTeamwork;
        /**
         * 打卡时间
         */
        public String mClockInTime;

        /**
         * @param clockInTime 打卡时间
         */
        public AmendCheckInParams(String remark, String clockInType, String managerId, int incompany,
                                  String clockInTime) {
            // Delegates to the four-argument constructor and then adds the time; the time reaches
            // the form only when it is non-empty.
            this(remark, clockInType, managerId, incompany);
            mClockInTime = clockInTime;
        }

        public AmendCheckInParams(String remark, String clockInType, String managerId, int incompany) {
            mManagerId = managerId;
            mRemark = remark;
            mClockInType = clockInType;
            mIncompany = incompany;
            mInterfaceUrl = "/attendance/sign.json";
        }

        public AmendCheckInParams(String remark, String clockInType, String managerId, int incompany,
                                  SelectTeamWorkDialog.Team team) {
            // The team is stored after delegation, so it is the only difference from the
            // four-argument constructor.
            this(remark, clockInType, managerId, incompany);
            mInterfaceUrl = "/attendance/sign.json";
            mSelectedTeamwork = team;
        }

        /**
         * @param orgLat              原始纬度
         * @param orgLong             原始经度
         * @param featureName         地理位置
         * @param detailedAddr        详细地址
         * @param reason              补卡原因
         * @param checkType           打卡类型
         * @param clockInTime         打卡时间
         */
        public AmendCheckInParams(String id, double lat, double lon, double orgLat, double orgLong, String featureName,
                                  String detailedAddr, String reason, String checkType, String clockInTime) {
            // Chains in three steps: this constructor calls the nine-argument one, which calls the
            // full constructor with a null team, and the time is set last.
            this(id, lat, lon, orgLat, orgLong, featureName, detailedAddr, reason, checkType);
            mClockInTime = clockInTime;
        }

        /**
         * @param orgLat              原始纬度
         * @param orgLong             原始经度
         * @param featureName         地理位置
         * @param detailedAddr        详细地址
         * @param reason              补卡原因
         * @param checkType           打卡类型
         */
        public AmendCheckInParams(String id, double lat, double lon, double orgLat, double orgLong, String featureName,
                                  String detailedAddr, String reason, String checkType) {
            // The cast selects the Team overload. A bare null here would match both the String
            // clockInTime overload and the Team overload and would not compile.
            this(id, lat, lon, orgLat, orgLong, featureName, detailedAddr, reason, checkType,
                    (SelectTeamWorkDialog.Team) null);
        }

        /**
         * @param id                  签到ID
         * @param lat                 纬度
         * @param lon                 经度
         * @param orgLat              原始纬度
         * @param orgLong             原始经度
         * @param featureName         地理位置
         * @param detailedAddr        详细地址
         * @param reason              补卡原因
         * @param checkType           打卡类型
         * @param team                选择的项目组
         */
        public AmendCheckInParams(String id, double lat, double lon, double orgLat, double orgLong, String featureName,
                                  String detailedAddr, String reason, String checkType, SelectTeamWorkDialog.Team team) {
            // Both the corrected coordinates and the original ones are stored separately, and all
            // four are sent as distinct fields.
            mSignId = id;
            mLat = lat;
            mLon = lon;
            mOrgLat = orgLat;
            mOrgLon = orgLong;
            mFeatureName = featureName;
            mDetailAddress = detailedAddr;
            mRemark = reason;
            mClockInType = checkType;
            mInterfaceUrl = "/attendance/update_sign.json";
            mSelectedTeamwork = team;
        }
    }

    /**
     * setParams must be called before getParams runs, because getParams reads this field without a
     * null check.
     */
    private AmendCheckInParams mParams;
    private String mPhotoIDs;

    public AmendCheckInRequest(Response.Callback2<JSONObject> callback) {
        super(METHOD.POST, callback);
    }

    /**
     * Stores a single pre-joined string. Because setParams clears it, this must be called after
     * setParams.
     */
    public void addPhotoIds(String photoIds) { this.mPhotoIDs = photoIds;}

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> map = new HashMap<>();

        // An empty or null photo id string omits photoId altogether.
        if (!TextFormatUtil.isEmpty(mPhotoIDs)) {
            map.put("photoId", mPhotoIDs);
        }

        map.put("id", mParams.mSignId);
        // Coordinates go through String.valueOf, so 30.5 becomes "30.5". Holders built without
        // coordinates send 0.0.
        map.put("latitude", String.valueOf(mParams.mLat));
        map.put("longitude", String.valueOf(mParams.mLon));
        map.put("org_latitude", String.valueOf(mParams.mOrgLat));
        map.put("org_longitude", String.valueOf(mParams.mOrgLon));
        // String.valueOf turns a null String into the text "null". So a null place name, address
        // or remark is sent as that word, while photoId, the team fields and clockInTime are left
        // out when empty.
        map.put("featurename", String.valueOf(mParams.mFeatureName));
        map.put("featurenamedetail", String.valueOf(mParams.mDetailAddress));
        map.put("remark", String.valueOf(mParams.mRemark));


        map.put("clockInType", mParams.mClockInType);

        // The team is sent only when both its id and name are non-empty; a team with just one of
        // them sends neither field.
        if (mParams.mSelectedTeamwork != null
                && !TextUtils.isEmpty(mParams.mSelectedTeamwork.getTeamId())
                && !TextUtils.isEmpty(mParams.mSelectedTeamwork.getTeamName())) {
            map.put("teamId", mParams.mSelectedTeamwork.getTeamId());
            map.put("teamName", mParams.mSelectedTeamwork.getTeamName());
        }

        if (!TextFormatUtil.isEmpty(mParams.mClockInTime)) {
            map.put("clockInTime", mParams.mClockInTime);
        }
        // Device info is read when the form is built, not when the params were created. It is
        // serialized by Gson into one JSON string, and the key is omitted if no info is available.
        DeviceInfo info = DeviceInfoUtils.getDeviceInfo();
        if (info != null) {
            map.put("deviceInfo", NBSGsonInstrumentation.toJson(new Gson(), info));
        }
        return map;
    }

    @Override
    protected String initUrl() {
        // Rebuilt on every call from the current user domain.
        String url = "snsapi/" + LoginSession.getUserDomain() + "/attendance/update_sign.json";
        return UrlUtils.getNormalUrl(url);
    }

    public void setParams(AmendCheckInParams params) {
        mParams = params;
        // Clearing the photo ids stops a reused request from sending the previous record's photos.
        mPhotoIDs = null;
    }

    @Override
    protected JSONObject parse(String response) throws ParseException {
        try {
            // A body that is not a JSON object becomes a ParseException.
            return NBSJSONObjectInstrumentation.init(response);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
    @Override
    protected boolean handleRawResultData() {
        return true;
    }

}
