/*
 * Builds an external person's details from JSON with optString, so missing keys become empty
 * strings.
 */
package com.dornemex.eas.eclite.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ExtPersonInfo implements Serializable {
	public String invited;
	public String processStatus;
	public String name;
	public String photoUrl;
	public String phone;

	public static ExtPersonInfo parseFromJson(JSONObject json) {
		ExtPersonInfo extInfo = new ExtPersonInfo();
		// The "inviteId" key is stored in the invited field. A null json throws
		// NullPointerException here.
		extInfo.invited = json.optString("inviteId");
		extInfo.name = json.optString("name");
		extInfo.photoUrl = json.optString("photoUrl");
		extInfo.processStatus = json.optString("processStatus");
		extInfo.phone = json.optString("phone");
		return extInfo;
	}
	
}
