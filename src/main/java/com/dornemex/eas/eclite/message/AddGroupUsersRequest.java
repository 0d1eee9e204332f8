/*
 * Builds a request that adds users to a group, sending groupId and a userIds array as a JSON body.
 * Callers fill it through setGroupId and repeated addUserId calls before the body is read.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddGroupUsersRequest extends BaseRequest {

	private String groupId = "";
	private List<String> userIds = new LinkedList<String>();

	public AddGroupUsersRequest() {
		setMode(2);
	}

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(1, "ecLite/convers/v2/addGroupUser.action");
	}

	@Override
	public NameValue[] getFormParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		// groupId starts as an empty string, so this key is present even if setGroupId is never
		// called.
		map.put("groupId", groupId);
		map.put("userIds", new JSONArray(userIds));
		return new JSONObject(map);
	}

	public void addUserId(String userId) {
		// The list is recreated if it is null, so addUserId never fails on a missing list;
		// duplicate ids are kept.
		if (null == userIds) {
			userIds = new LinkedList<String>();
		}
		userIds.add(userId);
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
