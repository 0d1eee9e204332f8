/*
 * Asks for one page of marks through a JSON body holding pagesize, direction and id. The defaults
 * are 10 items and direction 1, id is left out when null, and getFormParams returns null.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

public class MarkListRequest extends BaseRequest {
	public String id;
	public int direction = 1;
	public int pageSize = 10;

	public void initialize() {
		setMode(2);
		setTypeAndPath(5, "openapi/client/v1/msgassist/message/mark/list.json");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject ret = new JSONObject();
		// The body key is lowercase pagesize, not the field name pageSize.
		ret.put("pagesize", pageSize);
		ret.put("direction", direction);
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
