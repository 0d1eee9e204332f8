/*
 * Builds a signed request to openaccess/newrest/saveAssignParents that sends a person id and the
 * assignParentIds string exactly as given, with no splitting or checks.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class SaveAssignParentsRequest extends SignedRequest{
	public String assignParentIds;
	public String personId;
	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3, "openaccess/newrest/saveAssignParents");
	}
	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		// Any field left null is dropped from the body by JSONObject.put.
		json.put("assignParentIds", assignParentIds);
		json.put("personId", personId);
		return json;
	}

}
