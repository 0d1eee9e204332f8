/*
 * Sends a new hire date as a one-field JSON body and reads nothing from the reply. The date is not
 * a constructor argument, so setHireDate must be called before the request is sent.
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
 * 修改入职日期
 *
 */
@NBSInstrumented
public class ChangeHireDateRequest extends PureJSONRequest<Void> {

    private String hireDate;

    public ChangeHireDateRequest(Response.Callback2<Void> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/changeHireDate"), callback);
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headerParams = super.getHeaders();
        headerParams.put("appkey", "eHVudG9uZw");
        headerParams.put("signature", EnvConfig.getHeaderSignature2());
        return headerParams;
    }


    /**
     * If hireDate is still null, JSONObject.put removes the key instead of storing it, and the
     * body is just an empty object.
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("hireDate", hireDate);
        return jo.toString();
    }

    /**
     * The result type is Void, so netData is not read.
     */
    @Override
    protected Void parse(String netData) throws ParseException {
        return null;
    }

    public void setHireDate(String hireDate) {
        this.hireDate = hireDate;
    }
}
