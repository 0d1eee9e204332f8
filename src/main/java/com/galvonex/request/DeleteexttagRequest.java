/*
 * Deletes a user tag by name: the name set through setTagName is sent as a single-field JSON body,
 * and the request completes with a Void result, so parse always yields null.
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

/**
 * 删除用户标签
 */
@NBSInstrumented
public class DeleteexttagRequest extends PureJSONRequest<java.lang.Void> {

    private String tagName;

    public DeleteexttagRequest(Response.Callback2<java.lang.Void> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/deleteexttag"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // An unset name (null) drops the key entirely, since org.json removes a mapping when given
        // null.
        jsonObject.put("tagName", tagName);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    @Override
    protected java.lang.Void parse(String json) throws ParseException {
        return null;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
