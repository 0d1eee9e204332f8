/*
 * Creates an external-contact tag, named through setTagName, via the addexttag endpoint. The code
 * reads nothing from the reply.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AddexttagRequest extends PureJSONRequest<Void> {
    /**
     * Call setTagName before sending. A null name makes put drop the key, and the body becomes {}.
     */
    private String tagName;

    public AddexttagRequest(Response.Callback2<Void> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/addexttag"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("tagName", tagName);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // The response body is never examined, and parse returns null.
        return null;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
