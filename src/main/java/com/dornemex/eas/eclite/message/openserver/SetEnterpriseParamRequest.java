/*
 * Sends three organization settings, together with the open token, to
 * openaccess/newrest/setEnterpriseParam. Each setting is a string passed as given.
 */
package com.dornemex.eas.eclite.message.openserver;

import app.store.AppPrefs;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class SetEnterpriseParamRequest extends SignedRequest {
	public  String allowMemberInvite;//允许成员邀请
	public  String allowMemberCount;//允许成员统计
	public String allowApplyJoin;//允许申请加入
	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/setEnterpriseParam");
	}
	
	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject body = new JSONObject();
		// The token is read at body build time. Any setting left null is dropped from the body by
		// JSONObject.put, so only the set values are sent.
		body.put("token", AppPrefs.getInstance().getOpenToken());
		body.put("allowApplyJoin", allowApplyJoin);
		body.put("allowMemberInvite", allowMemberInvite);
		body.put("allowMemberCount", allowMemberCount);
		return body;
	}

}
