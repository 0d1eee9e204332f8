/*
 * Asks for the current day's sign-in list with a POST that sets no body fields of its own, and
 * hands the reply back as a JSON object.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当日签到列表
 */
@NBSInstrumented
public class CheckinSignListRequest extends Request<JSONObject> {

	/**
	 * 获取当日签到列表
	 * 
	 * @param listener
	 */
	public CheckinSignListRequest(Response.Callback2<JSONObject> listener) {
		super(METHOD.POST, UrlUtils.getNormalUrl("/attendance-signapi/clockdetail/sign/currentlist"), listener);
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
