/*
 * Builds a signed request to openaccess/newrest/joinRequestRemind that sends the current user id
 * and a network id.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class JoinRequestRemindRequest extends SignedRequest {
	public String networkId;
	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3, "openaccess/newrest/joinRequestRemind");
	}
	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject body = new JSONObject();
		// The user id comes from Me at body build time, so it matches whoever is signed in then.
		// Both keys are lowercase.
		body.put("userid", Me.get().getUserId());
		body.put("networkid", networkId);
		return body;
	}
}
