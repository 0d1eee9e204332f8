/*
 * Signed request to the inner ad redirect path that carries the public key field twice: as the
 * only form parameter and as the only property of a JSON body. isBodyMode returns false.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class AdRedirectRequest extends SignedRequest {

	public String key;

	public void initialize() {
		setTypeAndPath(3, "adware/ad/redirect/inner");
	}

	public NameValue[] getFormParams() {
		return NameValue.of("key", key).build();
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject ret = new JSONObject();
		ret.put("key", key);
		return ret;
	}

	@Override
	public boolean isBodyMode() {
		return false;
	}
}
