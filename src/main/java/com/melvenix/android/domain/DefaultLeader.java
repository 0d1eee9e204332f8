/*
 * Builds DefaultLeader records from a JSON array, each holding a person's id, numeric type, name
 * and photo URL; the static builder applies the JSON constructor to every element.
 */
package com.melvenix.android.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultLeader {

	public String personId;
	public int type;
	public String personName;
	public String photoUrl;

	public DefaultLeader() {

	}

	public static List<DefaultLeader> getDefaultLeaderList(JSONArray defaultLeaderArray) {
		// Null or empty input returns null, not an empty list.
		if (defaultLeaderArray != null
				&& defaultLeaderArray.length() > 0) {
			List<DefaultLeader> defaultLeaders = new ArrayList<DefaultLeader>();
			for (int i = 0; i < defaultLeaderArray.length(); i++) {

				defaultLeaders.add(new DefaultLeader(
						defaultLeaderArray.optJSONObject(i)));
			}


			return defaultLeaders;
		}

		return null;
	}

	public DefaultLeader(JSONObject obj) {
		personId = obj.optString("personId");
		// The type comes from the "ptype" key and falls back to 0 when that key is missing or not
		// a number.
		type = obj.optInt("ptype",0);
		personName = obj.optString("personName");
		photoUrl = obj.optString("photoUrl");
	}
}
