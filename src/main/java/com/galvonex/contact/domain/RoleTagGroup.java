/*
 * Parses one role type from JSON into a list of RoleTag. The group's roleTypeName and appId are
 * copied onto each tag, and roleName, groupId and roleTagCount are read from each array element.
 */
package com.galvonex.contact.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleTagGroup {

	private String roleTypeName;
	private String appId;
	private List<RoleTag> tagList;

	public RoleTagGroup(JSONObject json) {
		// A null json leaves every field null, including tagList.
		if (json != null) {
			this.roleTypeName = json.optString("roleTypeName");
			this.appId = json.optString("appId");
			JSONArray array = json.optJSONArray("roleTags");
			List<RoleTag> tagList = null;
			// tagList stays null, not empty, when roleTags is missing or empty. Elements that are
			// not objects are skipped, so the list can be shorter than the array.
			if (array != null && array.length() > 0) {
				tagList = new ArrayList<RoleTag>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						RoleTag roleTag = new RoleTag();
						roleTag.setAppId(this.appId);
						roleTag.setBelongRoleType(this.roleTypeName);
						roleTag.setRoleName(obj.optString("roleName"));
						roleTag.setGroupId(obj.optString("groupId"));
						roleTag.setCount(obj.optInt("roleTagCount"));
						tagList.add(roleTag);
					}
				}
			}
			this.tagList = tagList;
		}
	}

	public List<RoleTag> getTagList() {
		return tagList;
	}
}
