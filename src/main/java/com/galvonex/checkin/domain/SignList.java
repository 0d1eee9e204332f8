/*
 * Parses a server response into a time and a list of Sign records. Every constructor that parses
 * goes through constructJson. Array elements are parsed as bare records, and entries with an empty
 * feature name are dropped. count then equals the number kept. The String constructor throws on a
 * failed envelope, missing data or bad JSON, while the JSONObject constructor fails silently.
 */
package com.galvonex.checkin.domain;

import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.util.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class SignList.
 */
@NBSInstrumented
public class SignList implements Serializable, IProguardKeeper {

    private static final long serialVersionUID = 1725634431264945193L;

    public Date time;
    public int count;
    public List<Sign> signs = new ArrayList<Sign>();

    public SignList() {

    }

    private void constructJson(JSONObject json) {
        // The value is read as milliseconds; a missing key gives 0, the Unix epoch.
        time = new Date(json.optLong("time"));
        JSONArray array = json.optJSONArray("signs");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                // false makes Sign treat the element as the record itself, not an envelope. An
                // element that is not an object gives a Sign with no fields set.
                Sign tempSign = new Sign(array.optJSONObject(i), false);
                // Records without a feature name are left out. For example, three elements, one
                // with an empty "featurename", leave two signs.
                if(StringUtils2.isNotEmpty(tempSign.featureName)) {
                    signs.add(tempSign);
                }
            }
        }
        // count is the filtered size, not the array length.
        count = signs.size();
    }

    /**
     * Throws on success false, on missing data and, wrapped in WeiboException, on unparsable text,
     * the same way as Sign(String).
     */
    public SignList(String json) throws WeiboException {
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(json);
            if (!obj.optBoolean("success")) {
                String errorMsg = obj.optString("errorMessage");
                int errorCode = obj.optInt("errorCode");
                throw new WeiboException(errorMsg, errorCode);
            }
            if (obj.optJSONObject("data") == null) {
                throw new WeiboException("json is " + json);
            }
            JSONObject json2 = obj.optJSONObject("data");
            constructJson(json2);
        } catch (JSONException e) {
            String errorMsg = e.getMessage() + ":" + json;
            throw new WeiboException(errorMsg, e);
        }

    }

    /**
     * Never throws. On failure or missing data, time stays null, signs stays empty and count stays
     * 0.
     */
    public SignList(JSONObject obj) {
        if (obj.optBoolean("success")) {
            if (obj.optJSONObject("data") != null) {
                JSONObject json = obj.optJSONObject("data");
                constructJson(json);
            }

        } else {
            obj.optString("errorMessage");
            obj.optInt("errorCode");
        }
    }
}
