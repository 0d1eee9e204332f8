/*
 * Posts the device position, together with the stored user and network ids, to a fixed sign-config
 * path that carries no user domain. It returns the reply as a JSONObject. setParams sets the
 * coordinates, while the ids come from UserPrefs.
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
public class CheckinSignConfigRequest extends Request<JSONObject> {

    /**
     * Longitude, which stays 0 until setParams runs and is then sent as "0.0".
     */
    private double mLon = 0;

    private double mLat = 0;

    public CheckinSignConfigRequest(Response.Callback2<JSONObject> listener) {
        super(METHOD.POST, UrlUtils.getNormalUrl("/attendance-signapi/config/inner/set/signConfig"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // String.valueOf writes the double's decimal text, so 121.4737 becomes "121.4737".
        params.put("longitude", String.valueOf(mLon));
        params.put("latitude", String.valueOf(mLat));
        // Both ids are read from UserPrefs when getParams runs, so they follow the stored values
        // at that time rather than at construction.
        params.put("userId", UserPrefs.getWbUserId());
        params.put("networkId", UserPrefs.getNetworkId());
        return params;
    }

    /**
     * Longitude comes first, matching mLon; swapped arguments would swap the two form fields.
     */
    public void setParams(double longitude, double latitude) {
        mLon = longitude;
        mLat = latitude;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String responseString) throws ParseException {
        try {
            return NBSJSONObjectInstrumentation.init(responseString);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
