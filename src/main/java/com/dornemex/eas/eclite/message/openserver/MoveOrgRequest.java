/*
 * Signed request whose JSON body carries token, personId and orgId for
 * openaccess/user/moveOrgByManage, sent in mode 2 with type 3.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class MoveOrgRequest extends SignedRequest {
	public String orgId;
	public String personId;
	public String token;

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject result = new JSONObject();
		result.put("token", this.token);
		result.put("personId", this.personId);
		result.put("orgId", this.orgId);
		return result;
	}
	
	@Override
	public void initialize() {
		this.setMode(2);
		this.setTypeAndPath(3, "openaccess/user/moveOrgByManage");
	}

}
