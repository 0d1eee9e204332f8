/*
 * Reads the attendance feedback setting with a GET to a path built from the logged-in user's
 * domain, sending no parameters of its own, and returns the reply as a JSON object.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CheckinStateRequest extends Request<JSONObject> {

	/**
	 * 获取签到开启情况
	 * 
	 * @param listener
	 */
	public CheckinStateRequest(Response.Callback2<JSONObject> listener) {
		// The domain is read when the request is constructed, so a request built before a session
		// change keeps the old path.
		super(METHOD.GET, UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/attendance/attendance-feedback-setting.json"), listener);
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
