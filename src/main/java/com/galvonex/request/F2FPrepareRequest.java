/*
 * Sends the face-to-face code and location to the prepare endpoint and reads back the session the
 * server has matched them to. setParam sets code and coordinates, which getPureJSON reads. parse
 * takes sessionId, the ids in "users", and groupCreator and groupId when they are present and not
 * JSON null. If the reply is not valid JSON, the exception is caught and printed, and the callback
 * gets a Result with every field null.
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
// 面对面建群 - 上报口令和地理位置，获取会话信息
///////////////////////////////////////////////////////////////////////////

@NBSInstrumented
public class F2FPrepareRequest extends PureJSONRequest<F2FPrepareRequest.Result> {

    public F2FPrepareRequest(Response.Callback2<Result> callback) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/groupassist/f2fgroup/prepare"), callback);
    }

    public class Result {
        public String sessionId;
        public List<String> memberIds;
        public String groupId;
        public String hostId;
    }

    private String code;
    private double longitude;
    /**
     * Left at 0.0 when setParam was not called, and sent that way.
     */
    private double latitude;

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // No sessionId is sent; the server returns one in Result.
        json.put("code", code);
        json.put("longitude", longitude);
        json.put("latitude", latitude);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    public void setParam(String code, double longitude, double latitude) {
        this.code = code;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    protected Result parse(String jsonStr) throws ParseException {
        // Built before parsing so it can be returned even if a JSONException stops the parse
        // partway through.
        Result result = new Result();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonStr);
            // optString returns an empty string, not null, when sessionId is absent.
            result.sessionId = jsonObject.optString("sessionId");
            // memberIds is always non-null, empty when the reply has no "users" array.
            result.memberIds = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("users");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry becomes its string form, so a numeric id such as 7 is stored as
                    // "7".
                    result.memberIds.add(jsonArray.get(i).toString());
                }
            }
            jsonObject.optLong("createTime");
            // isNull is true for a missing key and for JSON null, so hostId stays null in both
            // cases; optString alone would give "" or "null".
            if (jsonObject.isNull("groupCreator")) {
                result.hostId = null;
            } else {
                result.hostId = jsonObject.optString("groupCreator");
            }
            // groupId follows the same null rule as hostId.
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
