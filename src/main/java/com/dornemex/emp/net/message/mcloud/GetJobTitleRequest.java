/*
 * Queries a job title by sending the token given to setToken as the only JSON body field;
 * isBodyMode returns true and getFormParams returns null.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

public class GetJobTitleRequest extends BaseRequest {

	private String token;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/user/getJobTitle");

	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		// If setToken was never called, token is null, and org.json leaves the key out of the
		// body.
		json.put("token", token);
		return json;
	}

	/**
	 * @param token
	 *            the token to set
	 */
	public void setToken(String token) {
		this.token = token;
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
