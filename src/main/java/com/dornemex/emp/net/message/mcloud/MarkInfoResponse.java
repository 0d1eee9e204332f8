/*
 * Builds a MarkInfo from the data object of a reply. When the reply or its data object is missing,
 * markInfo stays null.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.domain.MarkInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class MarkInfoResponse extends BaseResponse2 {
	public MarkInfo markInfo;

	@Override
	protected void decodeBody(JSONObject jsonObj) throws Exception {
		if (jsonObj != null) {
			JSONObject data = jsonObj.optJSONObject("data");
			if (data != null)
				markInfo = new MarkInfo(data);
		}
	}

}
