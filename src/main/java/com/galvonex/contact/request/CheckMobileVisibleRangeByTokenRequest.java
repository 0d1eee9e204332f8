/*
 * Asks the server whether the given person ids fall inside the mobile-visible range, using the app
 * key and signature headers. The same id string is sent in the body and then used as the key to
 * read the answer from the response object, so it must be set before the request is built.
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
public class CheckMobileVisibleRangeByTokenRequest extends PureJSONRequest<Boolean> {

    /**
     * Sent as one string and reused in parse as the lookup key, so the server's answer must use
     * exactly this string as its field name.
     */
    private String checkedPersonIds;

    public CheckMobileVisibleRangeByTokenRequest(Response.Callback2<Boolean> listener) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/checkMobileVisibleRangeByToken"), listener);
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
        object.put("checkedPersonIds", checkedPersonIds);
        return NBSJSONObjectInstrumentation.toString(object);
    }


    public void setCheckedPersonIds(String checkedPersonIds) {
        this.checkedPersonIds = checkedPersonIds;
    }

    @Override
    protected Boolean parse(String json) throws ParseException {
        try {
            JSONObject root = NBSJSONObjectInstrumentation.init(json);
            if (root != null) {
                // Example: ids "a1" with the response {"a1":false} give false; if the key is
                // missing, the result is true.
                return root.optBoolean(checkedPersonIds, true);
            }
        } catch (Exception e) {
            throw new ParseException(e);
        }
        // Reached only when init returns null, and also gives true.
        return Boolean.TRUE;
    }

}
