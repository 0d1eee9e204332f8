/*
 * Posts a session id, a code and coordinates to the face-to-face group join endpoint and returns
 * the Group found in the reply. setParam fills the four fields that getPureJSON reads. parse takes
 * the "group" object from the reply and deserializes it with a Gson that has custom adapters
 * registered. Any failure inside parse is caught and printed, and the callback then gets a Result
 * whose group is null.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.json.GroupDeserializer;
import com.dornemex.eas.eclite.model.json.RecMessageItemDeserializer;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class F2FJoinRequest extends PureJSONRequest<F2FJoinRequest.Result> {

    public F2FJoinRequest(Response.Callback2<Result> callback) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/groupassist/f2fgroup/join"), callback);
    }

    public class Result {
        public Group group;
    }

    private String sessionId;
    private String code;
    private double longitude;
    /**
     * Doubles default to 0.0, so coordinates never set through setParam are sent as 0.0.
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
        Result result = new Result();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonStr);
            GsonBuilder builder = new GsonBuilder();
            // Both adapters apply to every matching type that Gson meets while reading the group
            // text.
            builder.registerTypeAdapter(Group.class, new GroupDeserializer());
            builder.registerTypeAdapter(RecMessageItem.class, new RecMessageItemDeserializer());
            Gson gson = builder.create();
            String groupStr;
            JSONObject group = jsonObject.optJSONObject("group");
            // A missing or non-object "group" makes optJSONObject return null, so this branch runs
            // and toString throws; the catch leaves result.group null.
            if(!(group instanceof JSONObject)){
                groupStr = group.toString();
            }else{
                groupStr = NBSJSONObjectInstrumentation.toString(group);
            }

            // gson is never null at this point, so the instanceof test is always true and the
            // instrumented fromJson is called.
            result.group = !(gson instanceof Gson) ? gson.fromJson(groupStr, Group.class)
                    : NBSGsonInstrumentation.fromJson(gson,groupStr, Group.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
