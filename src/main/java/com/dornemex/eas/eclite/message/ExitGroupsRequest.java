/*
 * Requests the groups the user has exited since lastUpdateTime, choosing between an extended and a
 * plain endpoint. The extended flag must be set before initialize runs, which the boolean
 * constructor ensures.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

public class ExitGroupsRequest extends BaseRequest {

	public String lastUpdateTime;
	private boolean extended = false;

	public ExitGroupsRequest(boolean extended) {
		this.extended = extended;
		initialize();
	}

	/**
	 * This form leaves extended false and does not call initialize itself.
	 */
	public ExitGroupsRequest() {

	}

	@Override
	public void initialize() {
		setMode(2);
		if (extended) {
			setTypeAndPath(1, "ecLite/convers/getExitExtGroups.action");
		} else {
			setTypeAndPath(1, "ecLite/convers/getExitGroups.action");
		}
	}

	@Override
	public NameValue[] getFormParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject jsonObject = new JSONObject();
		// If lastUpdateTime is null, org.json's put removes the key, leaving an empty body.
		jsonObject.put("lastUpdateTime", lastUpdateTime);
		return jsonObject;
	}

}
