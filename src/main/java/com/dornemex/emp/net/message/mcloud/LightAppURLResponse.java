/*
 * Pulls the URL out of the data object of a light app URL reply; it stays null when data is null
 * or empty.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class LightAppURLResponse extends Response {

    private String lightAppURL;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        // An empty data string is skipped. A non-empty data value that is not an object makes
        // getJSONObject throw.
        if (!bodyJSON.isNull("data") && bodyJSON.optString("data").length()!=0) {
            lightAppURL = bodyJSON.getJSONObject("data").optString("url");
        }
    }

    public String getLightAppURL() {
        return lightAppURL;
    }
}
