/*
 * Unsigned body-mode request, sent in mode 2, for relation group messages, narrowed by an optional
 * networkId.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

/***
 * 获取群消息
 * 
 * 
 */
public class GroupRelationMsgsRequest extends BaseRequest {

	public String networkId;

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3, "openapi/client/v1/msgassist/relation/groupMsgs.json");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject o = new JSONObject();
		// putOpt skips null values, so without a networkId the body is an empty object.
		o.putOpt("networkId", networkId);
		return o;
	}

	@Override
	public NameValue[] getFormParams() {
		// No form pairs are supplied; networkId is only in the JSON body.
		return null;
	}
	@Override
	public boolean isBodyMode() {
		return true;
	}
}
