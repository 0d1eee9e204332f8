/*
 * Copies extid from the data object of a reply into the public extId field. A missing, null or
 * empty data value, or data that is not an object, leaves extId null.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class ExtIdResponse extends BaseResponse2 {
	public String extId;

	@Override
	protected void decodeBody(JSONObject jsonObject) throws Exception {
		if (jsonObject.isNull("data") || jsonObject.optString("data").length() == 0) {
			return;
		}

		JSONObject data = jsonObject.optJSONObject("data");
		if (data != null) {
			extId = data.optString("extid");
		}
	}
}
