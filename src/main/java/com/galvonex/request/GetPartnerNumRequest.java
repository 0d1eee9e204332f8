/*
 * Gets a single partner count. The request body is always an empty JSON object, and the count is
 * read from "num".
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPartnerNumRequest extends PureJSONRequest<Integer> {
	public GetPartnerNumRequest(Response.Callback2<Integer> callback) {
		super(UrlUtils.getDefaultUrl("inforecommend/info/getpartnernum"),
				callback);
	}

	@Override
	public String getPureJSON() throws JSONException {
		// No parameters, so the body is always "{}".
		return new JSONObject().toString();
	}

	@Override
	protected Integer parse(String resultData) throws ParseException {
		try {
			JSONObject jsonObject = new JSONObject(resultData);
			// optInt gives 0 when "num" is missing or not numeric, and org.json converts numeric
			// strings such as "7" to 7.
			return jsonObject.optInt("num");
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

}
