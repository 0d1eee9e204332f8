/*
 * Lists channels: string parameters from addParam are serialized into the JSON body, and the
 * reply, expected to be a JSON array, is parsed by Gson into an ArrayList of XVoiceGroup. The
 * caller passes the url, with VoiceCheckRoomUrl as the matching path. Parsing runs through the NBS
 * wrapper, and every exception it throws is rethrown as ParseException.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.meeting.audio.bean.XVoiceGroup;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class XVoiceListRequest extends PureJSONRequest<ArrayList<XVoiceGroup>> {

    public static final String VoiceCheckRoomUrl = "openapi/client/v1/meeting/api/mobile/v2/channelList.json";
    private              JSONObject            mParamJson;

    public XVoiceListRequest(String url, Response.Listener<ArrayList<XVoiceGroup>> listener) {
        super(url, listener);
        mParamJson = new JSONObject();
    }

    /**
     * Only string values are accepted here; a repeated key keeps the last value, and a null value
     * drops the key.
     */
    public void addParam(String key, String value){
        try {
            mParamJson.put(key, value);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getPureJSON() throws JSONException {
        // Serialized when called, so parameters added after the body is built are not sent.
        return NBSJSONObjectInstrumentation.toString(mParamJson);
    }

    @Override
    protected ArrayList<XVoiceGroup> parse(String jsonstr) throws ParseException {
        try {
            Gson gson = new Gson();
            // The TypeToken carries ArrayList<XVoiceGroup> so Gson builds XVoiceGroup elements
            // instead of generic maps.
            Type type = new TypeToken<ArrayList<XVoiceGroup>>() {
            }.getType();
            return NBSGsonInstrumentation.fromJson(gson, jsonstr, type);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
