/*
 * Builds a request that adds managers to a group, sending its data as a JSON body rather than form
 * fields.
 */
package com.dornemex.eas.eclite.message;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddGroupManagersRequest extends BaseRequest {

	public String groupId;
	public List<String> managerIds = new LinkedList<String>();

	public AddGroupManagersRequest() {
		setMode(2);
	}

	@Override
	public void initialize() {
		setTypeAndPath(1, "ecLite/convers/addManager");
	}

	@Override
	public NameValue[] getFormParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {

		Map<String, Object> map = new HashMap<String, Object>();
		// The list is sent under the singular key managerId, and an empty list is still sent as an
		// empty JSON array.
		map.put("managerId", new JSONArray(managerIds));
		// A null or empty groupId is left out of the body entirely.
		if (!TextUtils.isEmpty(groupId)) {
			map.put("groupId", groupId);
		}
		return new JSONObject(map);
	}
}
