/*
 * Asks whether the account is logged in on desktop clients. It sends an empty JSON body with
 * appkey and signature headers, then reads the devices array from the reply into ResultModel
 * entries. Foo is the wrapper shape Gson maps the reply onto to reach that array.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HasDesktopLoginRequest extends PureJSONRequest<List<HasDesktopLoginRequest.ResultModel>> {

    public HasDesktopLoginRequest(Response.Callback2<List<ResultModel>> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/hasDesktopLogin"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // These entries are put on top of the base headers, and the signature is read from
        // EnvConfig on every call.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        return obj.toString();
    }

    @Override
    protected List<ResultModel> parse(String data) throws ParseException {
        Gson gson = new Gson();
        try {
            Foo foo = gson.fromJson(data, Foo.class);
            if (foo != null) {
                // Returns null instead of a list in three cases: Gson yields null for empty data,
                // the reply has no devices field, or the JSON is malformed and only its stack
                // trace is printed.
                return foo.devices;
            }
            return null;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One device entry. Gson fills the fields by matching the JSON keys id, clientName and
     * deviceName.
     */
    public static class ResultModel implements IProguardKeeper {
        public String id;
        public String clientName;
        public String deviceName;
    }

    public static class Foo implements IProguardKeeper {
        public List<ResultModel> devices;
    }
}
