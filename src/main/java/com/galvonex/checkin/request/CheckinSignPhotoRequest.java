/*
 * Builds the POST body that uploads photo ids for a sign-in and parses the reply as JSON. One of
 * two setParams overloads fills the fields, the longer one adding the team pair, and getParams
 * converts them to strings alongside the user and network ids from UserPrefs. Optional values
 * travel only when set: strings when non-empty and the clock time when non-zero.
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
 * 上传照片筹备签到接口
 */
@NBSInstrumented
public class CheckinSignPhotoRequest extends Request<JSONObject> {

	/**
	 * Defaults to 2 and is always sent, e.g. as "2" when setParams is never called.
	 */
	private int type = 2;
	private String photoIds = "";
	private long clockTime = 0L;
	private String token = "";
	private String feature = "";
	private String configId = "";
	private String removeRecordId = "";
	private String teamId = "";
	private String teamName = "";

	/**
	 * 上传照片筹备签到接口
	 * 
	 * @param listener
	 */
	public CheckinSignPhotoRequest(Response.Callback2<JSONObject> listener) {
		super(METHOD.POST, UrlUtils.getNormalUrl("/attendance-signapi/signservice/sign/signPhoto"), listener);
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", UserPrefs.getWbUserId());
		map.put("networkId", UserPrefs.getNetworkId());
		if (!TextUtils.isEmpty(photoIds))
			map.put("photoIds", photoIds);
		if (!TextUtils.isEmpty(token))
			map.put("token", token);
		map.put("type", String.valueOf(type));
		if (!TextUtils.isEmpty(feature))
			map.put("feature", feature);
		if (!TextUtils.isEmpty(configId))
			map.put("configId", configId);
		// Zero means no time was given, so the key is left out; a value of 12345 would be sent as
		// "12345".
		if(clockTime != 0){
			map.put("clockTime", String.valueOf(clockTime));
		}
		if (!TextUtils.isEmpty(removeRecordId)) {
			map.put("removeRecordId", removeRecordId);
		}
		// Either team value empty sends the stored team object, or nothing if that is empty too;
		// both set sends them wrapped as a JSON object, and a JSON failure only logs and drops
		// "ext".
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
	 * @param photoIds 图片ID
	 * @param token 已定位才有值
	 * @param feature 异常信息
	 * @param type 1 已签  2 未签
	 */
	public void setParams(String removeRecordId, String photoIds, String token, int type, String feature, String configId, long clockTime) {
		this.type = type;
		this.feature = feature;
		this.photoIds = photoIds;
		this.token = token;
		this.configId = configId;
		this.clockTime = clockTime;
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
	 * Adds the team pair to the shorter overload's values; an empty value in the pair still
	 * triggers the UserPrefs fallback.
	 */
	public void setParams(String removeRecordId, String photoIds, String token, int type, String feature, String configId, long clockTime, String teamId, String teamName) {
		this.type = type;
		this.feature = feature;
		this.photoIds = photoIds;
		this.token = token;
		this.configId = configId;
		this.clockTime = clockTime;
		this.removeRecordId = removeRecordId;
		this.teamId = teamId;
		this.teamName = teamName;
	}
}
