/*
 * Posts the current user's open eid and a comma-joined list of user ids to the default
 * getPersonsByEidAndUserIds URL. A fixed appkey and an EnvConfig signature are added to the
 * inherited headers. parse turns the response text into a JSONObject for the callback given at
 * construction.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonsByWbUserIdRequest extends PureJSONRequest<JSONObject> {
	private List<String> wbUserIds;

	public PersonsByWbUserIdRequest(List<String> wbUserIds,
			Response.Callback2<JSONObject> callback) {
		super(UrlUtils.getDefaultUrl("openaccess/newrest/getPersonsByEidAndUserIds"),
				callback);
		// The list is stored by reference, so changes made to it before the body is built are
		// sent.
		this.wbUserIds = wbUserIds;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = super.getHeaders();
		headers.put("appkey", "eHVudG9uZw");
		headers.put("signature", EnvConfig.getHeaderSignature2());
		return headers;
	}

	@Override
	public String getPureJSON() throws JSONException {
		// Joins ids with commas and no spaces: ["a","b","c"] becomes "a,b,c". A null or empty list
		// gives "", which is still sent.
		StringBuilder userIds = new StringBuilder();
		if (wbUserIds != null && wbUserIds.size() > 0) {
			userIds.append(wbUserIds.get(0));
			for (int i = 1; i < wbUserIds.size(); i++) {
				userIds.append(",");
				userIds.append(wbUserIds.get(i));
			}
		}

		JSONObject json = new JSONObject();
		// The eid comes from Me at body build time.
		json.put("eid", Me.get().open_eid);
		json.put("userIds", userIds.toString());

		return json.toString();
	}

	@Override
	protected JSONObject parse(String rawResponse) throws ParseException {
		try {
			// Malformed text raises JSONException, which is rethrown as ParseException so the
			// network layer sees a parse failure.
			return NBSJSONObjectInstrumentation.init(rawResponse);
		} catch (JSONException ex) {
			throw new ParseException(ex);
		}
	}
}
