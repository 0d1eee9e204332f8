/*
 * Reports the current face-to-face session's code and location to the heartbeat endpoint and reads
 * back the session's state. setParam fills the session id, code and coordinates before the body is
 * built. parse copies sessionId, each entry of "users", and groupCreator and groupId when they are
 * present and not JSON null. If the reply text is not valid JSON, the exception is caught and
 * printed, and the callback gets a Result with every field null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

///////////////////////////////////////////////////////////////////////////
// 上报当前会话的地理位置
///////////////////////////////////////////////////////////////////////////

@NBSInstrumented
public class F2FHeartbeatRequest extends PureJSONRequest<F2FHeartbeatRequest.Result> {

    public F2FHeartbeatRequest(Response.Callback2<Result> callback) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/groupassist/f2fgroup/heartbeat"), callback);
    }

    public class Result {
        public String sessionId;
        public List<String> memberIds;
        public String groupId;
        public String hostId;
    }

    private String sessionId;
    private String code;
    private double longitude;
    /**
     * Coordinates not set through setParam are sent as 0.0, the default for a double field.
     */
    private double latitude;

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("sessionId", sessionId);
        json.put("code", code);
        json.put("longitude", longitude);
        json.put("latitude", latitude);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    public void setParam(String sessionId, String code, double longitude, double latitude) {
        this.sessionId = sessionId;
        this.code = code;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    protected Result parse(String jsonStr) throws ParseException {
        // Created before the try block, so a JSONException still returns a Result, with any field
        // not yet reached left null.
        Result result = new Result();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonStr);
            // optString gives an empty string, not null, when the reply has no sessionId.
            result.sessionId = jsonObject.optString("sessionId");
            // memberIds is always a list, empty when the reply has no "users" array.
            result.memberIds = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("users");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry is converted with toString, so a numeric id such as 1024 becomes
                    // the string "1024".
                    result.memberIds.add(jsonArray.get(i).toString());
                }
            }
            jsonObject.optLong("createTime");
            // isNull is true for a missing key or JSON null, leaving hostId null; optString
            // alone would give "" or "null".
            if (jsonObject.isNull("groupCreator")) {
                result.hostId = null;
            } else {
                result.hostId = jsonObject.optString("groupCreator");
            }
            // Follows the same rule as groupCreator: a missing key and a JSON null both leave
            // groupId null.
            if (jsonObject.isNull("groupId")) {
                result.groupId = null;
            } else {
                result.groupId = jsonObject.optString("groupId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
