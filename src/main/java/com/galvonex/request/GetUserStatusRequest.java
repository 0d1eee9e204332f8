/*
 * Posts an eid and a last-update time to the user status endpoint, then turns the JSON array reply
 * into a UserStatusResult that holds one PersonStatus for each object element. Callers must call
 * setParams before the request builds its parameters, because getParams reads the fields that
 * setParams stores. parseExtras reads a lastTime value from its own data string into a separate
 * field, while parse builds the status list.
 */
package com.galvonex.request;

import app.medal.PersonStatus;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class GetUserStatusRequest extends Request<GetUserStatusRequest.UserStatusResult> {

    /**
     * A non-static inner class, so each instance belongs to an enclosing request. parse fills
     * statuses with a newly built list.
     */
    public class UserStatusResult {
        public List<PersonStatus> statuses;
    }

    private long lastUpdateTime;
    private String eid;
    private long lastTime;

    /**
     * The callback receives a UserStatusResult, which holds the statuses of the response.
     */
    public GetUserStatusRequest(Response.Callback2<UserStatusResult> callback) {
        // 1 = POST
        super(METHOD.POST, callback);
    }

    @Override
    public Map<String, String> getParams() {
        // Both values come from setParams. Without that call eid is null and lastUpdateTime is
        // sent as "0", because the long default of 0 joined with "" gives "0".
        Map<String, String> params = new HashMap<>();
        params.put("eid", eid);
        params.put("lastUpdateTime", lastUpdateTime + "");
        return params;
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getNormalUrl("openapi/client/v1/openstatus/user/status");
    }

    @Override
    protected void parseExtras(String data) throws ParseException {
        try {
            JSONObject object = new JSONObject(data);
            // optLong yields 0 when lastTime is missing or not numeric, so only data that is not a
            // JSON object reaches the catch.
            lastTime = object.optLong("lastTime");
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public void setParams(long lastUpdateTime, String eid) {
        this.lastUpdateTime = lastUpdateTime;
        this.eid = eid;
    }

    @Override
    protected UserStatusResult parse(String data) throws ParseException {
        try {
            JSONArray array = new JSONArray(data);
            UserStatusResult result = new UserStatusResult();
            List<PersonStatus> statusList = new ArrayList<>();
            // Elements that are not JSON objects give null from optJSONObject and are skipped, so
            // the list can be shorter than the array. An empty array gives an empty, non-null
            // list.
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    statusList.add(new PersonStatus(object));
                }
            }
            result.statuses = statusList;
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
