package com.galvonex.request;

import com.google.gson.Gson;
import com.galvonex.meeting.video.bean.XVideoGroup;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video room request whose answer is a room (members, invitees); parameters go in a JSON body.
 */
public class XVideoRequest extends PureJSONRequest<XVideoGroup> {

    private final JSONObject mParamJson = new JSONObject();

    public XVideoRequest(String url, Response.ResponseCallback<XVideoGroup> callback) {
        super(url, callback);
    }

    public void addParam(String key, String value) {
        try {
            mParamJson.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        return mParamJson.toString();
    }

    @Override
    protected XVideoGroup parse(String json) throws ParseException {
        try {
            return new Gson().fromJson(json, XVideoGroup.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
