/*
 * Asks the server to send an activation email to the caller-set address. The email goes both into
 * the form parameters and into the JSON body, and isBodyMode returns true. The common params carry
 * a fixed appkey and a signature from EnvConfig.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

public class SendActiveEmailRequest extends BaseRequest {

	public String email;
	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/sendEmailToActiveUser");
	}
	@Override
	public NameValue[] getCommonParams() {
		NameValue.Builder builder = NameValue.of("appkey", "eHVudG9uZw");
		builder.add("signature", EnvConfig.getHeaderSignature2());
		return builder.build();
	}

	@Override
	public NameValue[] getFormParams() {
		return NameValue.of("email", email).build();
	}
	
	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json  = new JSONObject();
		json.put("email", email);
		return json;
	}
	
	@Override
	public boolean isBodyMode() {
		return true;
	}

	
}
