/*
 * Builds a signed request to openaccess/extcontact/remindsms for one external contact id, sending
 * the open token with it.
 */
package com.dornemex.eas.eclite.message.openserver;

import app.store.AppPrefs;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

/** 提示外部联系人使用短信邀请人员
 */
public class ExtContactRemindSmsRequest extends SignedRequest {
	public String extContactId;

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3, "openaccess/extcontact/remindsms");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject body = new JSONObject();
		// The server key is lowercase extcontactid. The token is read from AppPrefs at body build
		// time.
		body.put("extcontactid", extContactId);
		body.put("token", AppPrefs.getInstance().getOpenToken());
		return body;
	}

}
