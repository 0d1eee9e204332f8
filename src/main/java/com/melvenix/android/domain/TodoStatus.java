package com.melvenix.android.domain;

import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.model.RecMessageTodoItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待处理消息状态
 */
public class TodoStatus implements Serializable {

	private static final long serialVersionUID = -3123056183948168265L;
	
	/**
	 * Starts as an empty list, so callers can iterate over it without a null check.
	 */
	public List<RecMessageTodoItem> mMsgStatusList = new ArrayList<RecMessageTodoItem>();

	/**
	 * Server query time read from "queryTime"; it is 0 when the key is missing.
	 */
	public long queryTime;

	public TodoStatus() {
		
	}

	/**
	 * A null response gives null; otherwise an object is always returned, possibly with an empty
	 * list.
	 */
	public static TodoStatus getTodoStatusList(JSONObject objectJson){
		if(objectJson == null){
			return null;
		}
		TodoStatus allTodoStatusList = new TodoStatus();
		allTodoStatusList.queryTime = objectJson.optLong("queryTime");
		JSONObject oelPubaccJson = objectJson.optJSONObject("pubacc");
		if(oelPubaccJson != null){
			JSONArray readJsonArray = oelPubaccJson.optJSONArray("read");
			// Read and unread ids are appended without any duplicate check, and each sets only
			// readStatus: 1 for read, 0 for unread.
			if(readJsonArray != null && readJsonArray.length() >0){
				for (int i = 0; i < readJsonArray.length(); i++) {
					RecMessageTodoItem o = new RecMessageTodoItem();
					o.msgId = readJsonArray.optString(i);
					o.readStatus = 1;
					o.msgFrom = "pubacc";
					allTodoStatusList.mMsgStatusList.add(o);
				}
			}
			JSONArray unReadJsonArray = oelPubaccJson.optJSONArray("unRead");
			if(unReadJsonArray != null && unReadJsonArray.length() >0){
				for (int i = 0; i < unReadJsonArray.length(); i++) {
					RecMessageTodoItem o = new RecMessageTodoItem();
					o.msgId = unReadJsonArray.optString(i);
					o.readStatus = 0;
					o.msgFrom = "pubacc";
					allTodoStatusList.mMsgStatusList.add(o);
				}
			}
			JSONArray doneJsonArray = oelPubaccJson.optJSONArray("done");
			if(doneJsonArray != null && doneJsonArray.length() >0){
				for (int i = 0; i < doneJsonArray.length(); i++) {
					RecMessageTodoItem o = new RecMessageTodoItem();
					o.msgId = doneJsonArray.optString(i);
					o.todoStatus = 1;
					o.msgFrom = "pubacc";
					boolean isRicher = false;
					for (RecMessageTodoItem item : allTodoStatusList.mMsgStatusList) {
						if(item.equals(o)){
							item.todoStatus = o.todoStatus;
							isRicher = true;
							break;
						}
					}
					if(!isRicher){
						allTodoStatusList.mMsgStatusList.add(o);
					}
				}
			}
			JSONArray unDoneJsonArray = oelPubaccJson.optJSONArray("unDone");
			if(unDoneJsonArray != null && unDoneJsonArray.length() >0){
				for (int i = 0; i < unDoneJsonArray.length(); i++) {
					RecMessageTodoItem o = new RecMessageTodoItem();
					o.msgId = unDoneJsonArray.optString(i);
					o.todoStatus = 0;
					o.msgFrom = "pubacc";
					boolean isRicher = false;
					for (RecMessageTodoItem item : allTodoStatusList.mMsgStatusList) {
						if(item.equals(o)){
							item.todoStatus = o.todoStatus;
							isRicher = true;
							break;
						}
					}
					if(!isRicher){
						allTodoStatusList.mMsgStatusList.add(o);
					}
				}
			}
		}
		// The "other" group repeats the same four steps with msgFrom "other"; its merge scans also
		// pass over the "pubacc" entries already in the list.
		JSONObject oelOtherJson = objectJson.optJSONObject("other");
		if(oelOtherJson != null){
			JSONArray readJsonArray = oelOtherJson.optJSONArray("read");
			if(readJsonArray != null && readJsonArray.length() >0){
				for (int i = 0; i < readJsonArray.length(); i++) {
					RecMessageTodoItem o = new RecMessageTodoItem();
					o.msgId = readJsonArray.optString(i);
					o.readStatus = 1;
					o.msgFrom = "other";
					allTodoStatusList.mMsgStatusList.add(o);
				}
			}
			JSONArray unReadJsonArray = oelOtherJson.optJSONArray("unRead");
			if(unReadJsonArray != null && unReadJsonArray.length() >0){
				for (int i = 0; i < unReadJsonArray.length(); i++) {
					RecMessageTodoItem o = new RecMessageTodoItem();
					o.msgId = unReadJsonArray.optString(i);
					o.readStatus = 0;
					o.msgFrom = "other";
					allTodoStatusList.mMsgStatusList.add(o);
				}
			}
			JSONArray doneJsonArray = oelOtherJson.optJSONArray("done");
			if(doneJsonArray != null && doneJsonArray.length() >0){
				for (int i = 0; i < doneJsonArray.length(); i++) {
					RecMessageTodoItem o = new RecMessageTodoItem();
					o.msgId = doneJsonArray.optString(i);
					o.todoStatus = 1;
					o.msgFrom = "other";
					boolean isRicher = false;
					for (RecMessageTodoItem item : allTodoStatusList.mMsgStatusList) {
						if(item.equals(o)){
							item.todoStatus = o.todoStatus;
							isRicher = true;
							break;
						}
					}
					if(!isRicher){
						allTodoStatusList.mMsgStatusList.add(o);
					}
				}
			}
			JSONArray unDoneJsonArray = oelOtherJson.optJSONArray("unDone");
			if(unDoneJsonArray != null && unDoneJsonArray.length() >0){
				for (int i = 0; i < unDoneJsonArray.length(); i++) {
					RecMessageTodoItem o = new RecMessageTodoItem();
					o.msgId = unDoneJsonArray.optString(i);
					o.todoStatus = 0;
					o.msgFrom = "other";
					boolean isRicher = false;
					for (RecMessageTodoItem item : allTodoStatusList.mMsgStatusList) {
						if(item.equals(o)){
							item.todoStatus = o.todoStatus;
							isRicher = true;
							break;
						}
					}
					if(!isRicher){
						allTodoStatusList.mMsgStatusList.add(o);
					}
				}
			}
		}
		return allTodoStatusList;
	}

	/**
	 * Does nothing for a null or empty list; otherwise writes the entries one at a time in list
	 * order.
	 */
	public void saveInDb(){
		if(mMsgStatusList == null || mMsgStatusList.isEmpty()){
			return;
		}
		for (RecMessageTodoItem o : mMsgStatusList) {
			TodoMsgStatusCacheItem.insertOrUpdate(o);
		}
	}

}
