/*
 * Sets a person's gender through a management call, sending a token, a person id and a gender code
 * as a JSON body with signed headers. The three setters fill the fields that getPureJSON reads,
 * and parse discards the reply.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置性别
 */
@NBSInstrumented
public class SetGenderByManageRequest extends PureJSONRequest<Void> {

    private String mToken;
    private String mPersonId;
    /**
     * Defaults to 0, which is sent as "0" if setGender is never called.
     */
    private int mGender;

    public SetGenderByManageRequest(Response.Callback2<Void> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/setGenderByManage"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }

    @Override
    public String getPureJSON() throws JSONException {

        JSONObject object = new JSONObject();

        // A null token or person id drops that key from the body, since org.json removes keys set
        // to null.
        object.put("token", mToken);
        object.put("personId", mPersonId);
        // The gender code is sent as a string, e.g. 1 becomes "1".
        object.put("gender", String.valueOf(mGender));

        return object.toString();
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public void setPersonId(String personId) {
        this.mPersonId = personId;
    }

    public void setGender(int gender) {
        this.mGender = gender;
    }

}
