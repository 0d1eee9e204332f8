/*
 * Signed request that removes an app by id, sending the caller-set appId together with the open
 * token read from AppPrefs when the body is built.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import app.store.AppPrefs;

import org.json.JSONObject;

//移除应用
public class RemoveAppRequest  extends SignedRequest {
	public String appId;
	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3, "openaccess/lightapp/removeApp");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		
		json.put("appId", appId);
		json.put("token", AppPrefs.getInstance().getOpenToken());
		
		return json;
	}
}
