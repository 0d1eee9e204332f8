/*
 * Builds the request that fetches details for a set of public accounts. It sends the ids as a JSON
 * body instead of form fields.
 */
package com.dornemex.eas.eclite.message.v1;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取公共号信息
 */
@NBSInstrumented
public class PublicAccountsInfoRequest extends BaseRequest {

	/**
	 * Must be set before getJsonBody runs. It is handed to NBSJSONArrayInstrumentation.init, so it
	 * should hold JSON array text such as ["a","b"].
	 */
	public String ids = null;

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(1, "ecLite/convers/pubacct/publicAccountsInfo.action");
	}

	@Override
	public NameValue[] getFormParams() {
		// Returns null, not an empty array, because the payload is carried by getJsonBody.
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("ids", NBSJSONArrayInstrumentation.init(ids));
		// Gives a body of the form {"ids": [...]}.
		return new JSONObject(body);
	}
}
