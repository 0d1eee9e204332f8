/*
 * Sends a birthday and a lunar-calendar flag, both passed to the constructor, as a JSON body. It
 * adds the same appkey and signature headers that CanAddRequestNew uses. The reply is ignored and
 * the result is null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ChangeBirthdayRequest extends PureJSONRequest<Void> {

    /**
     * These fields are public and mutable, so callers may change them after construction;
     * getPureJSON reads them only when the body is built.
     */
    public String birthday;
    public boolean isLunar;

    public ChangeBirthdayRequest(String birthday, boolean isLunar, Response.Callback2<Void> callback2) {
        super(UrlUtils.getDefaultUrl("/openaccess/newrest/changeBirthday"), callback2);
        this.birthday = birthday;
        this.isLunar = isLunar;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds appkey and signature to the base headers. The signature is fetched from EnvConfig
        // each time the headers are built.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("birthday", birthday);
        // isLunar is a primitive and is always sent as true or false, while a null birthday drops
        // its key from the body.
        object.put("isLunar", isLunar);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    protected Void parse(String response) throws ParseException {
        return null;
    }
}
