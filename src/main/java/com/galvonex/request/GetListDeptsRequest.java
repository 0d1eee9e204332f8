/*
 * Lists departments. No parameters are needed, so the body is always an empty JSON object. parse
 * gives the whole response text to Gson, which expects a top-level array of OrgGroupInfo, and
 * wraps the list in DeptListResult.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.OrgGroupInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetListDeptsRequest extends
		PureJSONRequest<GetListDeptsRequest.DeptListResult> {

	public GetListDeptsRequest(
			Response.Callback2<DeptListResult> callback) {
		super(UrlUtils.getDefaultUrl(
				"openapi/client/v1/msgassist/dept/listDepts.json"), callback);
	}

	@Override
	public String getPureJSON() throws JSONException {
		// Always serialises to "{}".
		JSONObject jsonObject = new JSONObject();
		return jsonObject.toString();
	}

	@Override
	protected DeptListResult parse(String resultData)
			throws ParseException {
		DeptListResult result = new DeptListResult();
		// The anonymous TypeToken subclass keeps the generic List<OrgGroupInfo> type for Gson.
		// Gson's parse errors are unchecked and are not wrapped into ParseException here.
		result.depts = new Gson().fromJson(resultData,
				new TypeToken<List<OrgGroupInfo>>() {
				}.getType());
		return result;
	}

	public class DeptListResult {
		public List<OrgGroupInfo> depts;
	}
}
