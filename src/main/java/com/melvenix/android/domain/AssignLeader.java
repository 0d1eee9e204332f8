/*
 * Turns a JSON array of people into AssignLeader records with id, name and photo URL; the static
 * builder runs the JSON constructor on each element.
 */
package com.melvenix.android.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssignLeader {

	public String personId;
	public String personName;
	public String photoUrl;

	public AssignLeader() {

	}

	public static List<AssignLeader> getAssignLeaderList(
			JSONArray assignLeaderArray) {
		// A null or empty array gives null rather than an empty list, so callers must check for
		// null.
		if (assignLeaderArray != null && assignLeaderArray.length() > 0) {
			List<AssignLeader> assignLeaders = new ArrayList<AssignLeader>();
			for (int i = 0; i < assignLeaderArray.length(); i++) {

				// Each element is expected to be a JSON object, since the constructor reads it
				// without a null check.
				assignLeaders.add(new AssignLeader(assignLeaderArray
						.optJSONObject(i)));
			}

			return assignLeaders;
		}
		return null;
	}

	public AssignLeader(JSONObject obj) {
		personId = obj.optString("personId");
		personName = obj.optString("personName");
		photoUrl = obj.optString("photoUrl");
	}
}
