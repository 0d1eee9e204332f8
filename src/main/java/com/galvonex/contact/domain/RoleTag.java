/*
 * Mutable value for one role tag: its name, group id and member count, plus the appId and role
 * type of the group it came from. RoleTagGroup fills all of these through the setters.
 */
package com.galvonex.contact.domain;

public class RoleTag {

	private String appId;
	private String belongRoleType;
	private String roleName;
	private String groupId;
	/**
	 * Stays 0 until setCount is called.
	 */
	private int count;

	public String getAppId() {
		return appId;
	}

	public String getBelongRoleType() {
		return belongRoleType;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getGroupId() {
		return groupId;
	}

	public int getCount() {
		return count;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setBelongRoleType(String belongRoleType) {
		this.belongRoleType = belongRoleType;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
