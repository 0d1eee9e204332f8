package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Form-parameter request for a public-account token. The fields are plain holders that the caller
 * fills before sending.
 */
@NBSInstrumented
public class GetPubTokenNewRequest extends Request<GetPubTokenNewRequest.Result> {
    private String deviceid;
    private String menuid;
    private String openid;
    private String opentoken;
    private String pubaccid;

    public GetPubTokenNewRequest(Response.Callback2<GetPubTokenNewRequest.Result> callback2) {
        super(1, UrlUtils.getDefaultUrl("openauth/getpubacctoken"), callback2);
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getMenuid() {
        return menuid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getOpentoken() {
        return opentoken;
    }

    /**
     * Sends all five fields as form parameters, including any that are still null. Set every field
     * before sending.
     */
    @Override
    public Map<String, String> getParams() {
        HashMap localHashMap = new HashMap();
        localHashMap.put("opentoken", opentoken);
        localHashMap.put("pubaccid", pubaccid);
        localHashMap.put("deviceid", deviceid);
        localHashMap.put("menuid", menuid);
        localHashMap.put("openid", openid);
        return localHashMap;
    }

    public String getPubaccid() {
        return pubaccid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setOpentoken(String opentoken) {
        this.opentoken = opentoken;
    }

    public void setPubaccid(String pubaccid) {
        this.pubaccid = pubaccid;
    }

    /**
     * Reads nonce, opentoken and timestamp from the response object. Missing keys become empty
     * strings through optString.
     */
    @Override
    protected GetPubTokenNewRequest.Result parse(String jsonStr) throws ParseException {
        try {
            GetPubTokenNewRequest.Result localResult = new GetPubTokenNewRequest.Result();
            JSONObject localJSONObject = NBSJSONObjectInstrumentation.init(jsonStr);
            if (localJSONObject != null) {
                localResult.setNonce(localJSONObject.optString("nonce"));
                localResult.setOpentoken(localJSONObject.optString("opentoken"));
                localResult.setTimestamp(localJSONObject.optString("timestamp"));
                // pubaccid is not read from the response. It is copied from this request, so
                // Result reports the id that was asked for.
                localResult.setPubaccid(pubaccid);
            }
            // If the JSON parses to null, an empty Result with all fields null is returned rather
            // than null.
            return localResult;
        } catch (Exception localException) {
            throw new ParseException(localException);
        }
    }

    /**
     * Response holder. It implements IProguardKeeper, and its field names match the response keys
     * it is filled from.
     */
    public static class Result implements IProguardKeeper {
        private String nonce;
        private String opentoken;
        private String pubaccid;
        private String timestamp;

        public Result() {
        }

        public String getNonce() {
            return this.nonce;
        }

        public String getOpentoken() {
            return this.opentoken;
        }

        public String getPubaccid() {
            return this.pubaccid;
        }

        public String getTimestamp() {
            return this.timestamp;
        }

        public void setNonce(String paramString) {
            this.nonce = paramString;
        }

        public void setOpentoken(String paramString) {
            this.opentoken = paramString;
        }

        public void setPubaccid(String paramString) {
            this.pubaccid = paramString;
        }

        public void setTimestamp(String paramString) {
            this.timestamp = paramString;
        }
    }
}
