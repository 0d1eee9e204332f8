/*
 * Fetches the sign-in group configuration for the current network with a POST to a fixed path that
 * has no user domain. It sends only the network id and returns the reply as a JSONObject.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CheckinGetSignInGroupRequest extends Request<JSONObject> {

    public CheckinGetSignInGroupRequest(Response.Callback2<JSONObject> listener) {
        super(METHOD.POST, UrlUtils.getNormalUrl("/attendance-signapi/config/inner/config/network"), listener);
    }

    /**
     * networkId is read from UserPrefs each time the params are built, not when the request is
     * constructed, so it reflects the stored value at that moment.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("networkId", UserPrefs.getNetworkId());
        return params;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    /**
     * Only JSONException is wrapped into ParseException; the parsed object is returned as it is.
     */
    @Override
    protected JSONObject parse(String responseString) throws ParseException {
        try {
            return NBSJSONObjectInstrumentation.init(responseString);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
