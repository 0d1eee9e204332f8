/*
 * Joins the openId of each element in the data array into one comma-separated string; for example,
 * ids a and b give "a,b".
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenIdsResponse extends BaseResponse2 {

	public String openIds = "";
	
	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		if (json.isNull("data")) {
			return;
		}
		JSONArray data = json.optJSONArray("data");
		if(data == null){
			return;
		}
		for(int i = 0; i<data.length(); i++){
			JSONObject object = data.getJSONObject(i);
			// Each element adds its id followed by a comma, and an element without openId adds
			// just ","; the last comma is removed below, so "a,b," becomes "a,b".
			openIds = openIds + object.optString("openId") + ","; 
		}
		if(StringUtils2.isEmpty(openIds)){
			return;
		}
		if (openIds.lastIndexOf(",") != -1) {
			openIds = openIds.substring(0, openIds.lastIndexOf(","));
		}
	}

}
