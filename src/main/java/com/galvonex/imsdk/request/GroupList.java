/*
 * Holds one page of groups returned by the server: a count, the groups, whether more pages follow,
 * an unread total, an update time and a list of update persons. The parseFrom method builds a Gson
 * instance with three custom deserializers so that GroupListDeserializer fills the page,
 * GroupDeserializer builds each group and YunMessageDeserializer builds each group's last message.
 * A fresh instance starts with an empty group list, more set to false and updatePerson null.
 */
package com.galvonex.imsdk.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.imsdk.entity.Group;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.deserializer.GroupDeserializer;
import com.galvonex.imsdk.request.deserializer.GroupListDeserializer;
import com.galvonex.imsdk.request.deserializer.YunMessageDeserializer;
import com.galvonex.networksdk.exception.ParseException;

import java.util.LinkedList;
import java.util.List;

@NBSInstrumented
public class GroupList {
	
	private int count;
	private List<Group> list = new LinkedList<Group>();
	private boolean more = false;
	private int unreadTotal;
	private String updateTime;
	private List<String> updatePerson;
	
	public int getCount() {
		return count;
	}
	public List<Group> getList() {
		return list;
	}
	public int getUnreadTotal() {
		return unreadTotal;
	}
	public List<String> getUpdatePerson() {
		return updatePerson;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public boolean isMore() {
		return more;
	}
	/**
	 * Returns a new GroupList built from the JSON text and leaves this instance unchanged, so
	 * callers must use the returned object. A new Gson with the adapters is created on every call.
	 */
	public GroupList parseFrom(String jsonSource)
			throws ParseException {
		GsonBuilder gb = new GsonBuilder();
		gb.registerTypeAdapter(GroupList.class, new GroupListDeserializer());
		gb.registerTypeAdapter(Group.class, new GroupDeserializer());
		gb.registerTypeAdapter(YunMessage.class, new YunMessageDeserializer());
		Gson gson = gb.create();
		// Because gson is always a Gson here, the NBSGsonInstrumentation.fromJson branch is the
		// one taken.
		GroupList groupList = (GroupList) (!(gson instanceof Gson) ? gson.fromJson(jsonSource, GroupList.class)
				: NBSGsonInstrumentation.fromJson(gson, jsonSource, GroupList.class));
		return groupList;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setList(List<Group> list) {
		this.list = list;
	}
	public void setMore(boolean more) {
		this.more = more;
	}
	public void setUnreadTotal(int unreadTotal) {
		this.unreadTotal = unreadTotal;
	}
	public void setUpdatePerson(List<String> updatePerson) {
		this.updatePerson = updatePerson;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
