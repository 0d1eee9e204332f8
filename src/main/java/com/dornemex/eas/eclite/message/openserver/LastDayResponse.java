/*
 * Reads lastDay from the data object and exposes it through getLastDay. The value defaults to -1
 * when the key is absent or not numeric.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class LastDayResponse extends BaseResponse2 {

    private int lastDay;

    public int getLastDay() {
        return lastDay;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        this.lastDay = json.optJSONObject("data").optInt("lastDay", -1);
    }

}
