/*
 * Decodes an update time and the ids of groups changed since then from the response's data object.
 */
package com.dornemex.eas.eclite.message;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupUpdateListResponse extends BaseResponse2 {
	public String updateTime;
	public List<String> groupIds;

	@Override
	protected void decodeBody(JSONObject response) throws Exception {

		// A missing or JSON-null data leaves both fields null; without a list key only updateTime
		// is set.
		if(response.has("data")&&!response.isNull("data")){
			JSONObject data = response.optJSONObject("data");
			updateTime = data.optString("updateTime");

			if(!data.has("list")){
				return;
			}
		    JSONArray array = data.optJSONArray("list");
			if(array!=null){
				groupIds = new ArrayList<>();
				for(int i = 0 ; i < array.length() ; i++){
					JSONObject jsonObject = array.optJSONObject(i);
					if(jsonObject!=null){
						String groupId =  jsonObject.optString("groupId");
						// Elements that are not objects, or whose groupId is empty, are skipped,
						// so groupIds holds only non-empty ids, duplicates included.
						if(!TextUtils.isEmpty(groupId)){
							groupIds.add(groupId);
						}
					}
				}
			}
		}
	}
}
