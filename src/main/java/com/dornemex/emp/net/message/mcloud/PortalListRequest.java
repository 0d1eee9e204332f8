/*
 * Decodes a portal list response. It keeps the developers string and parses each element of
 * data.list into portals with PortalModel.parse, skipping any element that parses to null. portals
 * starts as an empty list and is only appended to here.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortalListRequest extends BaseResponse2 {

	public String developers;
	public List<PortalModel> portals = new ArrayList<PortalModel>();

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONObject data = json.optJSONObject("data");
		if (data == null) {
			return;
		}
		int total = data.optInt("total");
		developers = data.optString("developers");
		// optJSONArray returns null when list is absent, which leaves portals empty.
		JSONArray array = data.optJSONArray("list");
		if (array == null) {
			return;
		}
		
		PortalModel model = null;
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject yields null for an element that is not an object, and that null is
			// passed to PortalModel.parse.
			JSONObject object = array.optJSONObject(i);
			model = PortalModel.parse(object);
			if (model != null) {
				portals.add(model);
			}
		}
		
	}
}
