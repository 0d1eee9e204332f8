/*
 * Lists the light-app types available in a group. setParams stores the group id, and getPureJSON
 * posts it. parse turns each object in the response's "list" array into an AppInfo. A missing
 * "list" or bad JSON is reported as a ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.domain.AppInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetListAppTypeRequest extends PureJSONRequest<List<AppInfo>> {

	private String groupId;

	public GetListAppTypeRequest(
			Response.Callback2<List<AppInfo>> callback) {
		super(UrlUtils.getDefaultUrl(
				"openapi/client/v1/msgassist/lightAppMessage/listAppType.json"), callback);
	}

	@Override
	public String getPureJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("groupId", groupId);
		return jsonObject.toString();
	}

	/**
	 * Must be called before sending. A null groupId is left out of the body by org.json's put.
	 */
	public void setParams(String groupId) {
		this.groupId = groupId;
	}

	@Override
	protected List<AppInfo> parse(String resultData)
			throws ParseException {
		try {
			JSONObject result = new JSONObject(resultData);
			// A missing "list" throws here instead of giving an empty result.
			JSONArray listJson = result.getJSONArray("list");

			List<AppInfo> appList = new ArrayList<AppInfo>();
			for (int i = 0; i < listJson.length(); i++) {
				JSONObject listJsonAppInfo = listJson.optJSONObject(i);
				// Non-object entries are dropped, so the returned list can be smaller than the
				// array.
				if (null != listJsonAppInfo) {
					AppInfo appInfo = new AppInfo(listJsonAppInfo);
					appList.add(appInfo);
				}
			}
			return appList;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

}
