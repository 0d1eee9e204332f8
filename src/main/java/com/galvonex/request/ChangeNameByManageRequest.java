/*
 * Renames a person chosen by personId, sending the caller's token, the personId and the new name
 * as a JSON body, and ignores the reply body. All three values are passed to the constructor.
 * Because the fields are public and getPureJSON reads them only when the body is built, changing
 * them after construction changes what is sent.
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
 * 修改人员姓名
 */
@NBSInstrumented
public class ChangeNameByManageRequest extends PureJSONRequest<Void> {

    public String token;
    public String personId;
    public String name;

    public ChangeNameByManageRequest(String token, String personId, String name, Response.Callback2<Void> callback) {
        super(UrlUtils.getDefaultUrl("/openaccess/user/changeNameByManage"), callback);
        this.token = token;
        this.personId = personId;
        this.name = name;
    }

    /**
     * Adds the fixed appkey and the EnvConfig signature to the base headers.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headerParams = super.getHeaders();
        headerParams.put("appkey", "eHVudG9uZw");
        headerParams.put("signature", EnvConfig.getHeaderSignature2());
        return headerParams;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("token", token);
        jo.put("personId", personId);
        jo.put("name", name);
        return jo.toString();
    }

    @Override
    protected Void parse(String netData) throws ParseException {
        return null;
    }
}
