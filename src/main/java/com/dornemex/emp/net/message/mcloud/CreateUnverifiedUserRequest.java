/*
 * Signed request that creates an unverified user. The caller sets phone, name and regSourceType,
 * which go into the JSON body, and getFormParams returns null for the form fields.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class CreateUnverifiedUserRequest extends SignedRequest {
	public String phone;
	public String name;
	public String regSourceType;

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3, "openaccess/extcontact/createunverifieduserext");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json  = new JSONObject();
		json.put("phone", phone);
		json.put("name", name);
		json.put("regSourceType", regSourceType);
		return json;
	}

	@Override
	public NameValue[] getFormParams() {
		return null;
	}

}
