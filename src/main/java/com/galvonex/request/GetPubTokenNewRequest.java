/*
 * Requests a public-account token from the getpubacctoken endpoint as a POST with form parameters
 * and returns nonce, opentoken and timestamp in a Result. The five setters fill fields that
 * getParams reads when the request is built, so they must be called before sending. parse also
 * copies the pubaccid that was sent into the Result, tying the reply to the account it was
 * requested for.
 */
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

@NBSInstrumented
public class GetPubTokenNewRequest extends Request<GetPubTokenNewRequest.Result> {
    /**
     * Request parameters. Each stays null until its setter runs and is then sent under the
     * lowercase key of the same name.
     */
    private String deviceid;
    private String menuid;
    private String openid;
    private String opentoken;
    private String pubaccid;

    public GetPubTokenNewRequest(Response.Callback2<GetPubTokenNewRequest.Result> callback2) {
        super(METHOD.POST, UrlUtils.getDefaultUrl("openauth/getpubacctoken"), callback2);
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

    @Override
    public Map<String, String> getParams() {
        // A raw HashMap is returned as Map<String, String>. Unset fields are stored as null
        // values, which HashMap accepts.
        HashMap params = new HashMap();
        params.put("opentoken", opentoken);
        params.put("pubaccid", pubaccid);
        params.put("deviceid", deviceid);
        params.put("menuid", menuid);
        params.put("openid", openid);
        return params;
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

    @Override
    protected GetPubTokenNewRequest.Result parse(String jsonStr) throws ParseException {
        try {
            GetPubTokenNewRequest.Result result = new GetPubTokenNewRequest.Result();
            // optString returns an empty string for a missing key, so a Result built from any JSON
            // object has non-null nonce, opentoken and timestamp.
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonStr);
            // If init yields null, the Result is returned with every field null.
            if (json != null) {
                result.setNonce(json.optString("nonce"));
                result.setOpentoken(json.optString("opentoken"));
                result.setTimestamp(json.optString("timestamp"));
                // pubaccid comes from this request, not the reply, so it holds whatever
                // setPubaccid stored, possibly null.
                result.setPubaccid(pubaccid);
            }
            return result;
        } catch (Exception e) {
            // A body that is not a JSON object ends here and is wrapped in ParseException.
            throw new ParseException(e);
        }
    }

    /**
     * A getter/setter holder that only parse fills; it does no validation of its own.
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

        public void setNonce(String nonce) {
            this.nonce = nonce;
        }

        public void setOpentoken(String opentoken) {
            this.opentoken = opentoken;
        }

        public void setPubaccid(String pubaccid) {
            this.pubaccid = pubaccid;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
}
