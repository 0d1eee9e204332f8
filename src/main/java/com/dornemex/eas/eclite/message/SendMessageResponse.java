/*
 * Reads the server's reply to a sent message. decodeBody takes groupId, msgId, sendTime,
 * clientMsgId and unreadUserCount from the "data" object and caches the unread count for that
 * group and message when it is positive. message, previousId, nextId and count are never filled by
 * decoding, only through their setters.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * send message to server response
 *
 *
 */
public class SendMessageResponse extends Response {
	private String groupId;
	private String msgId;
	private String sendTime;
	private String clientMsgId;
	/**
	 * Not touched by decodeBody; callers attach the sent item with setMessage or
	 * setSendMessageItem, which both write this field.
	 */
	private SendMessageItem message;
	private int unreadUserCount;
	private String previousId;
	private String nextId;
	private int count;

	public String getGroupId() {
		return groupId;
	}

	public String getMsgId() {
		return msgId;
	}

	@Override
	protected void decodeBody(JSONObject body) throws Exception {

		// getJSONObject throws when "data" is missing, so decoding fails instead of leaving the
		// ids null.
		JSONObject data = body.getJSONObject("data");

		this.groupId = getString(data, "groupId");
		this.msgId = getString(data, "msgId");
		this.sendTime = getString(data, "sendTime");
		this.clientMsgId = getString(data, "clientMsgId");
		this.unreadUserCount = getInt(data, "unreadUserCount");
		// A count of zero or below writes nothing, so any cached entry for this message is left
		// unchanged.
		if (unreadUserCount > 0) {//有未读人数，需要缓存
			//缓存groupId、msgId、num
			MsgUnreadCacheItem.insertOrUpdate(this.groupId, this.msgId, this.unreadUserCount);
		}

	}

	public String getSendTime() {
		return sendTime;
	}

	public SendMessageItem getMessage() {
		return message;
	}

	public void setClientMsgId(String clientMsgId) {
		this.clientMsgId = clientMsgId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public void setMessage(SendMessageItem message) {
		this.message = message;
	}

	public void setUnreadUserCount(int unreadUserCount) {
		this.unreadUserCount = unreadUserCount;
	}

	public void setSendMessageItem(SendMessageItem message) {
		this.message = message;
	}

	public String getPreviousId() {
		return previousId;
	}

	public void setPreviousId(String previousId) {
		this.previousId = previousId;
	}

	public String getNextId() {
		return nextId;
	}

	public void setNextId(String nextId) {
		this.nextId = nextId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
