/*
 * Sends an open or close flag to the openOrCloseNetworkGroup endpoint and returns the groupId from
 * the reply. The flag is set through setOpenOrClose before sending, because getPureJSON reads it
 * when the body is built.
 */
package com.galvonex.contact.request;

import android.text.TextUtils;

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
public class OpenOrCloseNetworkGroupRequest extends PureJSONRequest<String> {

    private String groupId;
    /**
     * Stays false unless setOpenOrClose is called.
     */
    private boolean openOrClose;

    public OpenOrCloseNetworkGroupRequest(Response.Callback2<String> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/openOrCloseNetworkGroup"), callback2);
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
        JSONObject json = new JSONObject();
        json.put("openOrClose", openOrClose);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setOpenOrClose(boolean openOrClose) {
        this.openOrClose = openOrClose;
    }

    @Override
    protected String parse(String json) throws ParseException {
        // The result is never null. An empty reply, a null parsed object or a missing groupId key
        // all give "". For example, {"groupId":"g1"} gives "g1", and {} gives "".
        String groupId = "";
        try {
            if (TextUtils.isEmpty(json)) return groupId;
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            if (jsonObject != null) {
                groupId = jsonObject.optString("groupId", "");
            }
            return groupId;
        } catch (Exception e) {
            // Malformed JSON reaches the caller as ParseException.
            throw new ParseException(e);
        }
    }
}
