/*
 * Requests the group's record timeline for a user since lastUpdateTime. It sends the form fields
 * groupId, userId and lastUpdateTime, plus a useMS flag that is always true. The three values come
 * from their setters and must be set before the form params are read.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

/**
 * 群组信息时间序列（更新时间）
 */
public class GroupRecordTimelineRequest extends BaseRequest {

	private String userId;
	private String groupId;
	private String lastUpdateTime;

	public GroupRecordTimelineRequest() {

	}

	@Override
	public void initialize() {
		setTypeAndPath(1, "ecLite/convers/recordTimeline.action");
	}

	@Override
	public NameValue[] getFormParams() {
		NameValue.PairBuilder builder = NameValue.of("groupId", groupId);
		builder.add("userId", userId);
		builder.add("lastUpdateTime", lastUpdateTime);
		builder.addBoolean("useMS",true);
		return builder.build();
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
