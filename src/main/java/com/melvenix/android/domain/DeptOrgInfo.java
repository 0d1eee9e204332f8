/*
 * Plain holder pairing a department name with an organisation id.
 */
package com.melvenix.android.domain;

public class DeptOrgInfo {
	public String deptName; // 人员部门
	public String orgId;

	public DeptOrgInfo() {
	}
}
