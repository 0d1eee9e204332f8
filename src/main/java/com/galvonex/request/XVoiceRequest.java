/*
 * One request type covers eight channel endpoints (start, info, end, quit, join, heartbeat, invite
 * and invitees), all parsed into a single XVoiceGroup. The caller picks the url from these
 * constants and fills mParamJson through four addParam overloads that keep each value's JSON type,
 * then getPureJSON serializes the object as the body. The reply goes through Gson via the NBS
 * wrapper, with every parse exception rethrown as ParseException.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.meeting.audio.bean.XVoiceGroup;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class XVoiceRequest extends PureJSONRequest<XVoiceGroup> {
    /**
     * The constant names pair each path with its action; all eight share the same response type.
     */
    public final static String StartSessionUrl    = "openapi/client/v1/meeting/api/mobile/v2/start.json";
    public final static String ChannelInfoUrl     = "openapi/client/v1/meeting/api/mobile/v2/channelInfo.json";
    public final static String StopSessionUrl     = "openapi/client/v1/meeting/api/mobile/v2/end.json";
    public final static String QuitSessionUrl     = "openapi/client/v1/meeting/api/mobile/v2/quit.json";
    public final static String JoinSessionUrl     = "openapi/client/v1/meeting/api/mobile/v2/join.json";
    public final static String HeartBeatUrl       = "openapi/client/v1/meeting/api/mobile/v2/hearbeat.json";
    public final static String ChannelInviteUrl   = "openapi/client/v1/meeting/api/mobile/v2/invite.json";
    public final static String ChannelInviteesUrl = "openapi/client/v1/meeting/api/mobile/v2/invitees.json";
    private             JSONObject  mParamJson;


    public XVoiceRequest(String url, Response.Listener<XVoiceGroup> listener) {
        super(url, listener);
        mParamJson = new JSONObject();
    }

    /**
     * Stores a JSON number, so addParam("type", 1) sends {"type":1}, not the string "1" that the
     * String overload would send.
     */
    public void addParam(String key, int value) {
        try {
            mParamJson.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As with the other overloads, a repeated key keeps the last value put, whatever its type.
     */
    public void addParam(String key, String value) {
        try {
            mParamJson.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nests the array as a JSON array inside the body rather than as its string form.
     */
    public void addParam(String key, JSONArray jarry) {
        try {
            mParamJson.put(key, jarry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Nests a whole object, so addParam("ext", jo) with jo holding "a":1 gives {"ext":{"a":1}}.
     */
    public void addParam(String key, JSONObject jo) {
        try {
            mParamJson.put(key, jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getPureJSON() throws JSONException {
        // Call only after all parameters are added, since it serializes the current contents.
        return NBSJSONObjectInstrumentation.toString(mParamJson);
    }

    @Override
    protected XVoiceGroup parse(String jsonstr) throws ParseException {
        try {
            Gson gson = new Gson();
            // Every one of the eight endpoints is read as one XVoiceGroup, so their replies must
            // fit that class or parsing ends in ParseException.
            return NBSGsonInstrumentation.fromJson(gson, jsonstr, XVoiceGroup.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
