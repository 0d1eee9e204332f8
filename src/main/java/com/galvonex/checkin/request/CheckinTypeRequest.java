/*
 * Fetches the clock-in rules with a GET, passing the position and optionally the Wi-Fi BSSID, and
 * returns the reply as JSON. The BSSID can only be set through the second constructor, while the
 * coordinates are set later through setParams; getParams reads all three whenever it is called.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.LoginSession;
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
 * 获取打卡规则
 */
@NBSInstrumented
public class CheckinTypeRequest extends Request<JSONObject> {

	/**
	 * Both coordinates default to 0 and are always sent, as "0.0" when setParams was not called.
	 */
	private double latitude = 0;
	private double longitude = 0;
	/** Wi-Fi 的mac地址，用以判断用户是否在规定WiFi环境下  选填*/
	private String bssid = "";

	/**
	 * 获取打卡规则
	 * 
	 * @param listener
	 */
	public CheckinTypeRequest(Response.Callback2<JSONObject> listener) {
		super(METHOD.GET, UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/attendance/attendance-set-info.json"), listener);
	}

	/**
	 * 
	 * @param bssid wifi mac 地址
	 * @param listener
	 */
	public CheckinTypeRequest(String bssid, Response.Callback2<JSONObject> listener) {
		// Runs the other constructor first, so the URL and listener are fixed before the BSSID is
		// stored.
		this(listener);
		this.bssid = bssid;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("latitude", String.valueOf(latitude));
		map.put("longitude", String.valueOf(longitude));
		// Always put, even when empty.
		map.put("bssid", bssid);
		return map;
	}

	/**
	 *
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	public void setParams(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	protected JSONObject parse(String raw) throws ParseException {
		try {
			return NBSJSONObjectInstrumentation.init(raw);
		} catch (JSONException e) {
			throw new ParseException(e);
		}
	}
}
