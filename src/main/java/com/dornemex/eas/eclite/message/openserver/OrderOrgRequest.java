/*
 * Posts an eid, a parent org id and an array of org ids to the default openaccess/orderOrg URL,
 * with the callback given at construction. The body text is produced through an instrumentation
 * wrapper around JSONObject.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderOrgRequest extends PureJSONRequest<Object> {
	public String eid;
	public String parentOrgId;
	public JSONArray orgIds;
    
    public OrderOrgRequest(Response.Callback2<Object> callback){
        super(UrlUtils.getDefaultUrl("openaccess/orderOrg"), callback);
    }

    @Override
	public String getPureJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("eid", eid);
		jsonObject.put("parentOrgId", parentOrgId);
		// orgIds is put as a JSON array, so its element order is sent unchanged. A null array
		// drops the key.
		jsonObject.put("orgIds", orgIds);
		return NBSJSONObjectInstrumentation.toString(jsonObject);
	}

	@Override
	protected Object parse(String rawResponse) throws ParseException {
		return null;
	}
}
