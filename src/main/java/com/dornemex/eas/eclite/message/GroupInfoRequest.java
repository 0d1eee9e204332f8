/*
 * Requests a group's details by id, sent as a single groupId form field; set the id with
 * setGroupId before the form params are read.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

public class GroupInfoRequest extends BaseRequest {

	private String groupId;

	public GroupInfoRequest() {

	}

	@Override
	public void initialize() {
		setTypeAndPath(1, "ecLite/convers/v2/groupInfo.action");
	}

	@Override
	public NameValue[] getFormParams() {
		return NameValue.of("groupId", groupId).build();
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
