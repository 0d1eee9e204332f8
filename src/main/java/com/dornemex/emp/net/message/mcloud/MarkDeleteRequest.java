/*
 * Deletes a mark by id through a JSON body; isBodyMode returns true and getFormParams returns
 * null. If id is null, putOpt omits it and the body is an empty object.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

public class MarkDeleteRequest extends BaseRequest {
	public String id;

	public void initialize() {
		setMode(2);
		setTypeAndPath(5, "openapi/client/v1/msgassist/message/mark/delete.json");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject ret = new JSONObject();
		ret.putOpt("id", id);
		return ret;
	}

	@Override
	public NameValue[] getFormParams() {
		return null;
	}

	@Override
	public boolean isBodyMode() {
		return true;
	}

}
