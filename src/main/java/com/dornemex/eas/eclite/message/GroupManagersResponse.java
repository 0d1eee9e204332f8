/*
 * Decodes a group's id and the list of its manager ids from the response's data object.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupManagersResponse extends BaseResponse2 {
	public String groupId;
	public List<String> managerIds;

	@Override
	protected void decodeBody(JSONObject response) throws Exception {

		// getJSONObject and getJSONArray throw a JSONException when their key is missing, so an
		// absent data or managerIds makes the decode fail.
		JSONObject data = response.getJSONObject("data");
		if (data != null) {
			groupId = data.optString("groupId");
			JSONArray array = data.getJSONArray("managerIds");
			// An empty managerIds array leaves managerIds null rather than an empty list.
			if (array != null && array.length() > 0) {
				managerIds = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					managerIds.add(array.getString(i));
				}
			}
		}
	}
}
