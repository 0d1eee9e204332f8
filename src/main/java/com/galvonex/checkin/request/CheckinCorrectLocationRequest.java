/*
 * Posts a corrected position for the user's domain. setParams stores two coordinate sets, labelled
 * bd and gd, plus a Wi-Fi BSSID. getParams packs each coordinate set into one pipe-separated form
 * value, and the reply is handed back whole as a JSONObject. setParams must run before the params
 * are read, because until then the fields hold 0.0 and null.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.LoginSession;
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

/*
    提交校正的位置信息
 */
@NBSInstrumented
public class CheckinCorrectLocationRequest extends Request<JSONObject> {

    /**
     * First coordinate set, sent under the "bd" key.
     */
    private double bdLng;
    private double bdLat;
    private String bdAddress;

    /**
     * Second coordinate set, sent under the "gd" key.
     */
    private double gdLng;
    private double gdLat;
    private String gdAddress;

    private String bssid;

    public CheckinCorrectLocationRequest(Response.Callback2<JSONObject> listener) {
        super(METHOD.POST, UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/attendance/correctPosition.json"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // The value is longitude|latitude|address. For example, 116.404, 39.915 and "Gate A" give
        // "116.404|39.915|Gate A". A null address is concatenated as the text "null".
        params.put("bd", String.valueOf(bdLng) + "|" + String.valueOf(bdLat) + "|" + bdAddress);
        params.put("gd", String.valueOf(gdLng) + "|" + String.valueOf(gdLat) + "|" + gdAddress);
        // bssid goes in unchanged and may be null, since HashMap accepts null values.
        params.put("bssid", bssid);
        return params;
    }

    public void setParams(double bdLng, double bdLat, String bdAddress, double gdLng, double gdLat, String gdAddress, String bssid) {
        this.bdLng = bdLng;
        this.bdLat = bdLat;
        this.bdAddress = bdAddress;

        this.gdLng = gdLng;
        this.gdLat = gdLat;
        this.gdAddress = gdAddress;

        this.bssid = bssid;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    /**
     * Returns the whole reply object without reading any field. Only JSONException is caught and
     * wrapped, so other runtime exceptions pass through as they are.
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
