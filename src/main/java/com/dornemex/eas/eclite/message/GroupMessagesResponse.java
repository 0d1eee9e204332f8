/*
 * Decodes a page of group messages into the group id, the update time and a list of messages in
 * server order. Type 9 items are kept out of the list, and a favourite one is held aside in
 * favoriteMessage. Type 4 items get status 1.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMessagesResponse extends BaseResponse2 {

	public List<RecMessageItem> messages = new LinkedList<RecMessageItem>();
	public RecMessageItem favoriteMessage;
	private String groupId;
	private String updateTime;

	public String getGroupId() {
		return groupId;
	}

	public List<RecMessageItem> getMessages() {
		return messages;
	}

	@Override
	protected void decodeBody(JSONObject response) throws Exception {
		JSONObject data = response.getJSONObject("data");

		getInt(data, "count");
		getInt(data, "unreadCount");
		groupId = getString(data, "groupId");
		updateTime = getString(data, "updateTime");
		// Without a list key the method returns once the group id and update time are set, leaving
		// messages empty.
		if(!data.has("list")){
			return;
		}
		JSONArray array = data.getJSONArray("list");

		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			RecMessageItem item = RecMessageItem.parse(json);
			// 系统消息不进入列表，只记录收藏消息
			if(item.msgType == 9){
				// If several favourite type 9 messages appear, the last one wins.
				if (item.ifFavoriteMsg()) {
					favoriteMessage = item;
				}
				continue;
			}
			if(item.msgType == 4){
				item.status = 1;
			}
			messages.add(item);
		}

	}

	public String getUpdateTime() {
		return updateTime;
	}
}
