package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

public class MarkCreateRequest extends BaseRequest {
	public String groupId;
	public String messageId;
	public String todoId;
	public String appId;
	/**
	 * -1 means unset, and in that case markType is left out of the body.
	 */
	public int markType = -1;

	public void initialize() {
		setMode(2);
		setTypeAndPath(5, "openapi/client/v1/msgassist/message/mark/create.json");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject ret = new JSONObject();
		JSONObject params = new JSONObject();
		// putOpt skips null values, so ids that were never set are absent from params.
		params.putOpt("messageId", messageId);
		params.putOpt("groupId", groupId);
		params.putOpt("todoId", todoId);
		params.putOpt("appId", appId);

		ret.putOpt("params", params);
		if (markType != -1)
			ret.putOpt("markType", markType);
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
