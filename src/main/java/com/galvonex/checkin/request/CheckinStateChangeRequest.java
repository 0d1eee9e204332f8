/*
 * Posts changes to the attendance feedback setting, at the same address CheckinStateRequest reads
 * with GET, and parses the reply as JSON. Callers add pairs one at a time through setParams, and
 * the accumulated map becomes the request body.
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

@NBSInstrumented
public class CheckinStateChangeRequest extends Request<JSONObject> {

	/**
	 * One map lives for the whole request; getParams returns this same instance, so pairs added
	 * after that call still show up in it.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	public CheckinStateChangeRequest(Response.Callback2<JSONObject> listener) {
		super(METHOD.POST, UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/attendance/attendance-feedback-setting.json"), listener);
	}

	@Override
	public Map<String, String> getParams() {
		return params;
	}

	/**
	 * 设置参数
	 * 
	 * @param key
	 * @param value
	 */
	public void setParams(String key, String value) {
		// A repeated key replaces the earlier value.
		params.put(key, value);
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
}
