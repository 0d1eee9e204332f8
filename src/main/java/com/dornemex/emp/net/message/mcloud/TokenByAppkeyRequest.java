/*
 * Requests a token for an app key. The five public fields are sent both as form parameters and in
 * the JSON body, and isBodyMode returns true. The common params add a fixed appkey and a signature
 * from EnvConfig.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

public class TokenByAppkeyRequest extends BaseRequest{
	public String token;
	public String secret;
	public String appkey;
	public String networkid;
	public String appclientid;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/gettokenbyappkey");
	}
	
	@Override
	public NameValue[] getCommonParams() {
		NameValue.Builder builder = NameValue.of("appkey", "eHVudG9uZw");
		builder.add("signature", EnvConfig.getHeaderSignature2());
		return builder.build();
	}

	@Override
	public NameValue[] getFormParams() {
		NameValue.Builder builder = NameValue.of("token", token);
		builder.add("secret", secret);
		// This appkey is the caller-set field and is separate from the fixed appkey in the common
		// params.
		builder.add("appkey", appkey);
		builder.add("networkid", networkid);
		// The form sends appclientid under the key clienttype, while the JSON body uses the key
		// appclientid.
		builder.add("clienttype", appclientid);
		return builder.build();
	}
	
	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json  = new JSONObject();
		json.put("token", token);
		json.put("secret", secret);
		json.put("appkey", appkey);
		json.put("networkid", networkid);
		json.put("appclientid", appclientid);
		return json;
	}
	
	@Override
	public boolean isBodyMode() {
		return true;
	}

}
