/*
 * Pages through light-app messages in a group. setParams fills the query fields, and getPureJSON
 * posts them, leaving out appid and messageId when they are blank. parse needs a "list" array. It
 * turns each object entry into an AppFilterItem and copies the "hasMore" flag, so the caller can
 * tell whether to ask for another page.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.domain.AppFilterItem;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetListAppMsgRequest extends
		PureJSONRequest<GetListAppMsgRequest.AppMsgResult> {

	private String groupId;

	private String appid;

	private String messageId;

	/**
	 * Sent unchanged. It is 0 if setParams was never called.
	 */
	private int limit;

	/**
	 * Sent unchanged as an integer. It is also 0 by default.
	 */
	private int direction;

	public GetListAppMsgRequest(
			Response.Callback2<AppMsgResult> callback) {
		super(UrlUtils.getDefaultUrl(
				"openapi/client/v1/msgassist/lightAppMessage/listAppMsg.json"), callback);
	}

	@Override
	public String getPureJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();

		// A null groupId drops the key, because org.json's put removes null values.
		jsonObject.put("groupId", groupId);
		// Null or empty values leave the key out of the body, instead of sending an empty string.
		if (!TextUtils.isEmpty(appid)) {
			jsonObject.put("appid", appid);
		}
		if (!TextUtils.isEmpty(messageId)) {
			jsonObject.put("messageId", messageId);
		}
		jsonObject.put("limit", limit);
		jsonObject.put("direction", direction);
		return jsonObject.toString();
	}

	public void setParams(String groupId, String appid, String messageId,
			int limit, int direction) {
		this.groupId = groupId;
		this.appid = appid;
		this.messageId = messageId;
		this.limit = limit;
		this.direction = direction;
	}

	@Override
	protected AppMsgResult parse(String resultData)
			throws ParseException {
		try {
			JSONObject result = new JSONObject(resultData);
			// getJSONArray throws when "list" is missing, and that becomes a ParseException.
			// "hasMore" is read with optBoolean and falls back to false.
			JSONArray listJson = result.getJSONArray("list");

			AppMsgResult appMsgResult = new AppMsgResult();
			appMsgResult.hasMore = result.optBoolean("hasMore");

			List<AppFilterItem> appMsgList = new ArrayList<AppFilterItem>();
			for (int i = 0; i < listJson.length(); i++) {
				JSONObject listJsonAppInfo = listJson.optJSONObject(i);
				// Entries that are not JSON objects are skipped silently, so the list can be
				// shorter than the array.
				if (null != listJsonAppInfo) {
					AppFilterItem appInfo = new AppFilterItem(listJsonAppInfo);
					appMsgList.add(appInfo);
				}
			}
			appMsgResult.messages = appMsgList;
			return appMsgResult;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

	public class AppMsgResult {
		public List<AppFilterItem> messages;
		public boolean hasMore;
	}
}
