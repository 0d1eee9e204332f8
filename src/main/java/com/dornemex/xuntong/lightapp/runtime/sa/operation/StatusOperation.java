/*
 * Answers a status request right away with {"state": 1} as successful data. If building the JSON
 * fails, it sends the exception message as an error. Both paths finish the response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusOperation extends BaseJsOperation {
	public StatusOperation(Activity activity, Object ... args) {
		super(activity, args);
	}

	@Override
	public void execute(JsRequest2 jsRequest, JsResponse jsResponse) throws Exception {
		// This uses the inherited response field rather than the jsResponse parameter.
		response.setPending(true);
		JSONObject result = new JSONObject();
		try {
			result.put("state", 1);
			response.setData(result);
			response.setSuccess(true);
			response.finish();
		} catch (JSONException e) {
			response.error(e.getMessage());
			response.finish();
		}
	}
}
