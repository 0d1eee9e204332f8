/*
 * Looks up the group id and admin ids for an organisation id. The caller calls setOrgId before
 * sending, and getPureJSON posts that id. parse maps the response object into a GroupAdminInfo.
 * Any parsing failure reaches the callback as a ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.GroupAdminInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupIdRequest extends
		PureJSONRequest<GroupAdminInfo> {
	private String orgId;

	public GetGroupIdRequest(
			Response.Callback2<GroupAdminInfo> callback) {
		super(UrlUtils.getDefaultUrl(
				"openapi/client/v1/msgassist/dept/getGroupId.json"), callback);
	}

	@Override
	public String getPureJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("orgId", orgId);
		return jsonObject.toString();
	}

	/**
	 * If this is never called, orgId stays null, and org.json's put removes a null key, so the
	 * body becomes "{}".
	 */
	public void setOrgId(String orgId){
		this.orgId=orgId;
	}
	@Override
	protected GroupAdminInfo parse(String resultData)
			throws ParseException {
		try {
			JSONObject result = new JSONObject(resultData);
			GroupAdminInfo groupAdminInfo = null;
			if (result != null) {
				groupAdminInfo = new GroupAdminInfo();
				// optString yields "" when "groupId" is absent, so the group id is never null.
				groupAdminInfo.setGroupId(result.optString("groupId")
						.toString());
				
				JSONArray adminIds = result.optJSONArray("adminIds");
				// When the array is missing or empty, setAdminIds is never called and the admin
				// ids keep the GroupAdminInfo default.
				if (adminIds != null && adminIds.length() > 0) {
					List<String> aIds = new ArrayList<>();
					for (int i = 0; i < adminIds.length(); i++) {
						// Each entry is turned into text, so a number such as 42 becomes "42" and
						// a JSON null becomes "null".
						aIds.add(adminIds.opt(i).toString());
					}
					groupAdminInfo.setAdminIds(aIds);
				}
			}
			return groupAdminInfo;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

}
