/*
 * Posts eid and oid as form parameters and returns the reply as a JSONObject. setParams must be
 * called before sending, since getParams reads both fields then and puts them even when they are
 * null. handleRawResultData returns true here, as it also does in KdFileListRequest and
 * KuaiDi100CheckReq.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IsPurchaseUserRequest extends Request<JSONObject> {
    private String eid;
    private String oid;

    public IsPurchaseUserRequest(final Response.Callback2<JSONObject> callback2) {
        super(METHOD.POST, UrlUtils.getNormalUrl("openaccess/user/isPurchaseUser"), callback2);
    }

    @Override
    public Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("eid", eid);
        params.put("oid", oid);
        return params;
    }

    public void setParams(final String eid, final String oid) {
        this.eid = eid;
        this.oid = oid;
    }

    @Override
    protected JSONObject parse(final String json) throws ParseException {
        try {
            // A body that is not a JSON object, including an empty one, raises JSONException,
            // which is rethrown as ParseException.
            return new JSONObject(json);
        } catch (final JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
