/*
 * Builds the POST body for a sign-out call and parses the reply as JSON. Callers set the values
 * through one of two setParams overloads, the longer one also carrying a team pair, and getParams
 * reads them together with the user and network ids from UserPrefs. Optional strings are sent only
 * when non-empty, and the team pair decides the "ext" entry the same way the sign-in request does.
 */
package com.galvonex.checkin.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退签接口
 */
@NBSInstrumented
public class CheckinSignOutRequest extends Request<JSONObject> {

	/**
	 * Coordinates are always sent; left unset they go out as "0.0".
	 */
	private double lat = 0;
	private double lng = 0;
	private String feature = "";
	private String featureDetail= "";
	private String token = "";
	private String remark = "";
	private String photoIds = "";
	private String configId = "";
	private String removeRecordId = "";
	private String teamId = "";
	private String teamName = "";

	/**
	 * 退签接口
	 * 
	 * @param listener
	 */
	public CheckinSignOutRequest(Response.Callback2<JSONObject> listener) {
		super(METHOD.POST, UrlUtils.getNormalUrl("/attendance-signapi/signservice/sign/signOut"), listener);
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("lat", String.valueOf(lat));
		map.put("lng", String.valueOf(lng));
		map.put("userId", UserPrefs.getWbUserId());
		map.put("networkId", UserPrefs.getNetworkId());
		// Each optional value below is dropped when null or empty, so a field set to "" and one
		// never set look the same in the body.
		if (!TextUtils.isEmpty(photoIds))
			map.put("photoIds", photoIds);
		if(!TextUtils.isEmpty(feature))
			map.put("feature", feature);
		if(!TextUtils.isEmpty(featureDetail)){
			map.put("featureDetail", featureDetail);
		}
		if (!TextUtils.isEmpty(token))
			map.put("token", token);
		if (!TextUtils.isEmpty(remark))
			map.put("remark", remark);
		// Here configId is skipped when empty, while the sign-in request always sends it.
		if (!TextUtils.isEmpty(configId))
			map.put("configId", configId);
		if (!TextUtils.isEmpty(removeRecordId)) {
			map.put("removeRecordId", removeRecordId);
		}
		// If either team value is empty, the stored team object from UserPrefs is used and "ext"
		// is omitted when that is empty as well; if both are set they are wrapped into a JSON
		// object.
		if (TextUtils.isEmpty(teamId) || TextUtils.isEmpty(teamName)) {
			String ext = UserPrefs.getTeamworksObject();
			if (!TextUtils.isEmpty(ext)) {
				map.put("ext", ext);
			}
		} else {
			JSONObject teamObject = new JSONObject();
			try {
				teamObject.put("teamId", teamId);
				teamObject.put("teamName", teamName);
				map.put("ext", NBSJSONObjectInstrumentation.toString(teamObject));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return map;
	}

	/**
	 * 
	 * @param lat
	 * @param lng
	 * @param photoIds
	 * @param token
	 * @param remark
	 */
	public void setParams(String removeRecordId, double lat, double lng, 
			String photoIds, String feature, String featureDetail, String remark, String token, String configId) {
		this.lat = lat;
		this.lng = lng;
		this.token = token;
		this.remark = remark;
		this.photoIds = photoIds;
		this.feature = feature;
		this.configId = configId;
		this.featureDetail = featureDetail;
		this.removeRecordId = removeRecordId;
	}

	@Override
	protected JSONObject parse(String raw) throws ParseException {
		try {
			return NBSJSONObjectInstrumentation.init(raw);
		} catch (JSONException e) {
			throw new ParseException(e);
		}
	}

	@Override
	protected boolean handleRawResultData() {
		return true;
	}

	/**
	 * Same as the shorter overload plus the team pair; passing an empty teamId or teamName still
	 * falls back to the stored team object.
	 */
	public void setParams(String removeRecordId, double lat, double lng,
                          String photoIds, String feature, String featureDetail, String remark, String token, String configId, String teamId, String teamName) {
		this.lat = lat;
		this.lng = lng;
		this.token = token;
		this.remark = remark;
		this.photoIds = photoIds;
		this.feature = feature;
		this.configId = configId;
		this.featureDetail = featureDetail;
		this.removeRecordId = removeRecordId;
		this.teamId = teamId;
		this.teamName = teamName;
	}
}
