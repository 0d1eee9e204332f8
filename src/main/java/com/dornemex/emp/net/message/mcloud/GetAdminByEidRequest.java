/*
 * Fetches the admin of an enterprise by eid. The caller-set eid goes into the JSON body,
 * isBodyMode returns true and getFormParams returns null. The common params carry a fixed appkey,
 * a signature from EnvConfig and the open token from AppPrefs.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;
import com.galvonex.config.EnvConfig;

import app.store.AppPrefs;

import org.json.JSONObject;

public class GetAdminByEidRequest extends BaseRequest {

	public String eid;
	
	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/getAdminByEid");
	}
	
	@Override
	public NameValue[] getCommonParams() {
		// The signature and the open token are read again each time the params are built, so they
		// match the currently stored values.
		NameValue.Builder builder = NameValue.of("appkey", "eHVudG9uZw");
		builder.add("signature", EnvConfig.getHeaderSignature2());
		builder.add("openToken", AppPrefs.getInstance().getOpenToken());
		return builder.build();
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json  = new JSONObject();
		json.put("eid", eid);
		return json;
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
