/*
 * Posts an empty JSON body with the fixed appkey and signature headers and maps the reply with
 * Gson onto AllowOrgAdminProperties, a set of boolean flags. The parse step never throws, because
 * any exception yields an object with every flag false.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取管理员审核开关
 */
@NBSInstrumented
public class GetAllowOrgAdminPropertiesRequest extends PureJSONRequest<GetAllowOrgAdminPropertiesRequest.AllowOrgAdminProperties> {

    public GetAllowOrgAdminPropertiesRequest(Response.Callback2<AllowOrgAdminProperties> callback) {
        super(UrlUtils.getDefaultUrl("gateway/openimport/enterprise/getAllowOrgAdminProperties"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return NBSJSONObjectInstrumentation.toString(new JSONObject());//空Json
    }

    @Override
    protected AllowOrgAdminProperties parse(String s) throws ParseException {
        AllowOrgAdminProperties properties;
        try {
            Gson gson = new Gson();
            // Fields missing from the reply keep Java's default of false.
            properties = NBSGsonInstrumentation.fromJson(gson, s, AllowOrgAdminProperties.class);

        } catch (Exception e) {
            // The failure is not reported, so the caller gets all flags false, the same as a reply
            // that sets none of them.
            properties = new AllowOrgAdminProperties();
        }
        return properties;
    }


    /**
     * Field names have to match reply keys exactly because Gson maps by field name. For example,
     * {"quit":true} sets only quit and leaves the rest false.
     */
    public static class AllowOrgAdminProperties implements IProguardKeeper {
        public boolean hideUpdatePhone;
        public boolean name;
        public boolean gender;
        public boolean department;
        public boolean partTimeJob;
        public boolean jobTitle;
        public boolean quit;
        public boolean setDirectManager;
    }

}
