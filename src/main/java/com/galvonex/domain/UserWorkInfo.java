/*
 * Carries a user's work status, department and team identifiers as public strings.
 */
package com.galvonex.domain;

public class UserWorkInfo {
	public String workStatus;
	public String department;
	public String personId;
	public String teamName;
	public String wbUserId;
}
