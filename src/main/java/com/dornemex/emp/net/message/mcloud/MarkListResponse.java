/*
 * Reads one page of marks. hasMore is true only when data.more equals 1, and the list array goes
 * through MarkInfo.getTagList. Without a data object, both fields keep their defaults of false and
 * null.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.domain.MarkInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.List;

import org.json.JSONObject;

public class MarkListResponse extends BaseResponse2 {
	public boolean hasMore = false;
	public List<MarkInfo> markList;

	@Override
	protected void decodeBody(JSONObject jsonObj) throws Exception {
		if (jsonObj != null) {
			JSONObject data = jsonObj.optJSONObject("data");
			if (data != null) {
				hasMore = (data.optInt("more") == 1);
				markList = MarkInfo.getTagList(data.optJSONArray("list"));
			}
		}
	}

}
