/*
 * Reports a location to the attendance-core report endpoint. setParams stores longitude, latitude,
 * an auto-sign flag and a bssid, getParams sends all four as strings, and parse returns the reply
 * as a JSONObject.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class CheckInLocationReportRequest extends Request<JSONObject> {
    /**
     * These defaults apply until setParams is called, so an unset request reports 0,0 with
     * isAutoSign "true".
     */
    private double longitude = 0;
    private double latitude = 0;
    private boolean isAutoSign = true;
    private String mBssid;

    public CheckInLocationReportRequest(Response.Callback2<JSONObject> callback) {
        // Unlike the snsapi requests, this path has no user domain in it.
        super(METHOD.POST, UrlUtils.getNormalUrl("/attendance-core/attendance/report"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("isAutoSign",String.valueOf(isAutoSign));
        // The bssid is put as given, so a null value stays null in the map.
        params.put("bssid", mBssid);
        return params;
    }


    public void setParams(double lon, double lat, boolean isAutoSign,String bssid) {
        longitude = lon;
        latitude = lat;
        this.isAutoSign = isAutoSign;
        mBssid = bssid;
    }

    @Override
    protected JSONObject parse(String response) throws ParseException {
        try {
            return NBSJSONObjectInstrumentation.init(response);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
