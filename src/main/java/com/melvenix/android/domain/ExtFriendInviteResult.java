/*
 * Parses the per-account result of a friend invitation: the success flag, account, error message,
 * extId and, when present, the invited person as PersonInfo. The static method maps a whole array
 * of such results.
 */
package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.PersonInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请好友反馈
 * 
 */
public class ExtFriendInviteResult {
	public String extId;
	public String account;
	public PersonInfo personInfo;
	public boolean success;
	public String errorMsg;

	public ExtFriendInviteResult(JSONObject obj) {
		// A null object leaves every field at its Java default: success is false and the
		// references are null.
		if (obj != null) {
			success = obj.optBoolean("success");
			account = obj.optString("account");
			errorMsg = obj.optString("errorMsg");
			extId = obj.optString("extId");
			JSONObject jo = obj.optJSONObject("person");
			if (jo != null) {
				personInfo = new PersonInfo(jo);
			} else {
				personInfo = null;
			}
		}
	}

	public static List<ExtFriendInviteResult> getExtFriendInviteResults(
			JSONArray resultArray) {
		// Null or empty arrays yield null; an element that is not an object becomes a result with
		// default fields, because the constructor accepts null.
		if (resultArray != null && resultArray.length() > 0) {
			List<ExtFriendInviteResult> results = new ArrayList<ExtFriendInviteResult>();
			for (int i = 0; i < resultArray.length(); i++) {
				results.add(new ExtFriendInviteResult(resultArray
						.optJSONObject(i)));
			}

			return results;
		}
		return null;
	}
}
