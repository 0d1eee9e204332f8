/*
 * Decodes "data.groups" into a list of GroupSummary items by passing the JSON array text to Gson
 * with a List<GroupSummary> type token.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.GroupSummary;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/****
 * 我们群
 * 
 *
 */
@NBSInstrumented
public class GroupListResponse extends BaseResponse2 {

	public List<GroupSummary> groups = new ArrayList<GroupSummary>();

	@Override
	protected void decodeBody(JSONObject data) throws Exception {
		// getJSONObject throws JSONException when "data" is missing or not an object. Decoding
		// then ends with an exception, and groups keeps its initial empty list.
		JSONObject groupsJson = data.getJSONObject("data");
		if (groupsJson != null) {
			// Also throws when "groups" is absent. The array is serialized to text so Gson can map
			// each element onto GroupSummary fields.
			JSONArray groupsArray = groupsJson.getJSONArray("groups");
			// The list Gson returns replaces the initial empty list rather than being merged into
			// it.
			groups = NBSGsonInstrumentation.fromJson(new Gson(), NBSJSONArrayInstrumentation.toString(groupsArray), new TypeToken<List<GroupSummary>>() {
			}.getType());
		}
	}
}
