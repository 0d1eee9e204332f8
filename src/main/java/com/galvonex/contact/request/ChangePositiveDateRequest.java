/*
 * Sends a new positive date to the server with the app key and signature headers. The caller sets
 * the date through setPositiveDate before the request runs, and the empty parse leaves the
 * callback with only success or failure.
 */
package com.galvonex.contact.request;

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
public class ChangePositiveDateRequest extends PureJSONRequest<Void> {
    /**
     * Sent as given, with no format check here; if unset, putting null drops the key and the body
     * is {}.
     */
    private String positiveDate;

    public ChangePositiveDateRequest(Response.Callback2<Void> listener) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/changePositiveDate"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("positiveDate", positiveDate);
        return NBSJSONObjectInstrumentation.toString(object);
    }


    /**
     * Must be called before getPureJSON builds the body.
     */
    public void setPositiveDate(String positiveDate) {
        this.positiveDate = positiveDate;
    }

    @Override
    protected Void parse(String json) throws ParseException {
        // Nothing from the response is used.
        return null;
    }

}
