/*
 * Builds the POST body for a sign-in call and parses the reply as a JSON object. A caller fills
 * the fields through one of two setParams overloads, either from live values or from a stored
 * offline record. getParams then turns them into string pairs, adding the user and network ids
 * read from UserPrefs at that moment.
 */
package com.galvonex.checkin.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.checkin.data.database.CheckinSignOfflineData;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到
 */
@NBSInstrumented
public class CheckinSignInRequest extends Request<JSONObject> {

	/**
	 * Coordinates start at 0 and are always sent as text, so an unset request sends "0.0" for
	 * both.
	 */
	private double lat = 0;
	private double lng = 0;
	private String ssid = "";
	private String bssid = "";
	private String photoIds = "";
	private String token = "";
	private String configId = "";
	private String removeRecordId = "";
	private String teamId = "";
	private String teamName = "";

	/**
	 * 签到
	 * 
	 * @param listener
	 */
	public CheckinSignInRequest(Response.Callback2<JSONObject> listener) {
		super(METHOD.POST, UrlUtils.getNormalUrl("/attendance-signapi/signservice/sign/signIn"), listener);
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("lat", String.valueOf(lat));
		map.put("lng", String.valueOf(lng));
		map.put("userId", UserPrefs.getWbUserId());
		map.put("networkId", UserPrefs.getNetworkId());
		map.put("ssid", ssid);
		map.put("bssid", bssid);
		// When either team value is blank, the team object stored in UserPrefs is sent instead,
		// and "ext" is left out if that is empty too; with both present they are wrapped as
		// {"teamId":...,"teamName":...}.
		if (TextFormatUtil.isBlank(teamId) || TextFormatUtil.isBlank(teamName)) {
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

		if (!TextUtils.isEmpty(photoIds))
			map.put("photoIds", photoIds);
		if (!TextUtils.isEmpty(token))
			map.put("token", token);
		// Unlike photoIds and token, configId is put even when empty.
		map.put("configId", configId);
		if (!TextUtils.isEmpty(removeRecordId)) {
			map.put("removeRecordId", removeRecordId);
		}
		return map;
	}

	/**
	 * 
	 * @param lat
	 * @param lng
	 * @param ssid
	 * @param bssid
	 * @param photoIds
	 * @param token
	 */
	public void setParams(String removeRecordId, double lat, double lng, String ssid, String bssid, String photoIds, String token, String configId) {
		this.lat = lat;
		this.lng = lng;
		this.ssid = ssid;
		this.bssid = bssid;
		this.photoIds = photoIds;
		this.token = token;
		this.configId = configId;
		this.removeRecordId = removeRecordId;
	}

	/**
	 * 离线签到
	 * 
	 * @param data
	 */
	public void setParams(String removeRecordId, CheckinSignOfflineData data) {
		this.lat = data.lat;
		this.lng = data.lng;
		this.ssid = data.ssid;
		this.bssid = data.bssid;
		this.photoIds = data.photoIds;
		this.token = data.token;
		this.configId = data.configId;
		this.removeRecordId = removeRecordId;
		this.teamId = data.teamId;
		this.teamName = data.teamName;
	}

	@Override
	protected JSONObject parse(String raw) throws ParseException {
		try {
			// Text that isn't valid JSON is rethrown as a ParseException wrapping the
			// JSONException.
			return NBSJSONObjectInstrumentation.init(raw);
		} catch (JSONException e) {
			throw new ParseException(e);
		}
	}

	@Override
	protected boolean handleRawResultData() {
		return true;
	}
}
