/*
 * Looks up users by phone number at openaccess/extcontact/getyzjusersbyphones. It sends the phones
 * string as given, together with the open token read at body build time.
 */
package com.dornemex.eas.eclite.message.openserver;

import app.store.AppPrefs;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

/**
 * 根据手机号码批量获取微办公用户信息
 */
public class YzjUsersByPhonesRequest extends SignedRequest {

	public String phones;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/extcontact/getyzjusersbyphones");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject jsonObject = new JSONObject();
		// phones is one string passed unchanged; this class does no splitting, joining or
		// checking.
		jsonObject.put("phones", phones);
		jsonObject.put("token", AppPrefs.getInstance().getOpenToken());
		
		return jsonObject;
	}
}
