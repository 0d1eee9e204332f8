/*
 * Builds the group-creation request. Callers add members with addUserId and set a name with
 * setGroupName, and getJsonBody then assembles the whole payload. The body always holds the member
 * array and the group name, and adds groupId and a "param" object holding groupClass only when
 * those are non-empty. getFormParams returns no pairs.
 */
package com.dornemex.eas.eclite.message;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateGroupRequest2 extends BaseRequest {

	private String groupName = "";

	public String groupId;

	private List<String> userIds = new LinkedList<String>();

	/**
	 * When true, getJsonBody replaces only the first user id with its ext id, and only if the
	 * lookup returns a non-empty value.
	 */
	public boolean convertExtId = false;

	private String groupClass ;

	/**
	 * create group request
	 */
	public CreateGroupRequest2() {
		// The mode is set here and again in initialize, so it is 2 whichever runs first.
		setMode(2);
	}

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(1, "ecLite/convers/v2/createGroup.action");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		// The replacement changes userIds in place, so a second getJsonBody call passes the
		// already replaced first id to the lookup.
		if (convertExtId && userIds != null && !userIds.isEmpty()) {
			String iid = PersonDetailHelper.getPersonExtIdById(userIds.get(0));
			if (!TextUtils.isEmpty(iid)) {
				userIds.set(0, iid);
			}
		}
		// Members keep the order in which they were added, because the list is a LinkedList.
		map.put("userIds", new JSONArray(userIds));
		map.put("groupName", groupName);
		if (!TextUtils.isEmpty(groupId)) {
			map.put("groupId", groupId);
		}
		if (!TextUtils.isEmpty(groupClass)){
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("groupClass",groupClass);
			map.put("param",jsonObject);
		}

		return new JSONObject(map);
	}

	public void addUserId(String personId) {
		// This guard recreates the list if it was ever nulled, so adding a member never fails on a
		// missing list.
		if (userIds == null) {
			userIds = new LinkedList<String>();
		}
		userIds.add(personId);
	}

	@Override
	public NameValue[] getFormParams() {
		return null;
	}

	public void setGroupName(String name) {
		this.groupName = name;
	}

}
