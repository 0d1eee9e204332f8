/*
 * Decodes two flags, each coded as "1", from the response's "data" object into read-only booleans.
 * equals, hashCode and toString are all based on those two flags.
 */
package com.dornemex.eas.eclite.message.openserver;

import android.util.Log;

import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class GetAutoUploadScreenShotResp extends BaseResponse2 {

    private boolean hasPop = false;
    private boolean openSwitch = false;

    public boolean isHasPop() {
        return hasPop;
    }

    public boolean isOpenSwitch() {
        return openSwitch;
    }

    @Override
    protected void decodeBody(JSONObject data) throws Exception {
        Log.d("GetUploadScreenShotResq", data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString());
        // getJSONObject throws a JSONException when "data" is absent or not an object. A missing
        // "data" therefore surfaces as an exception from decodeBody instead of leaving the flags
        // false.
        JSONObject jdata = data.getJSONObject("data");
        if (jdata != null) {
            // optString turns a number 1 into "1", so both a numeric and a string 1 set the flag,
            // while true or an absent key gives false. The switch is read from the key
            // "openSwith".
            hasPop = jdata.optString("hasPop").equals("1");
            openSwitch = jdata.optString("openSwith").equals("1");
        }
    }

    public GetAutoUploadScreenShotResp() {
    }

    protected boolean canEqual(Object other) {
        return other instanceof GetAutoUploadScreenShotResp;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GetAutoUploadScreenShotResp)) return false;
        GetAutoUploadScreenShotResp other = (GetAutoUploadScreenShotResp) o;
        // Asking the other object's canEqual lets a subclass that overrides it refuse equality,
        // which keeps equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        if (this.isHasPop() != other.isHasPop()) return false;
        if (this.isOpenSwitch() != other.isOpenSwitch()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Each flag adds 79 when true and 97 when false. Both true gives (59+79)*59+79 = 8221;
        // both false gives (59+97)*59+97 = 9301.
        result = result * PRIME + (this.isHasPop() ? 79 : 97);
        result = result * PRIME + (this.isOpenSwitch() ? 79 : 97);
        return result;
    }

    @Override
    public String toString() {
        return "GetAutoUploadScreenShotResp(bHasPop=" + this.isHasPop() + ", bOpenSwitch=" + this.isOpenSwitch() + ")";
    }
}
