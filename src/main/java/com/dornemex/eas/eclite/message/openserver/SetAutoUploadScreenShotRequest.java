/*
 * Sends two string switches, openSwitch and hasPop, each defaulting to "0", under the keys
 * openSwith and hasPop. The same pair appears both as form parameters and as a JSON body, and body
 * mode is on. Lombok's @Data supplies getters and setters.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

import lombok.Data;

@Data
public class SetAutoUploadScreenShotRequest extends BaseRequest {

    private String openSwitch = "0";
    private String hasPop = "0";

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openapi/client/v1/securitycenter/user/setScreen.json");
    }

    @Override
    public NameValue[] getFormParams() {
        NameValue.PairBuilder builder = NameValue.of("openSwith", openSwitch);
        builder.add("hasPop", hasPop);
        return builder.build();
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        final JSONObject json = new JSONObject();
        json.put("openSwith", openSwitch);
        json.put("hasPop", hasPop);
        return json;
    }

    @Override
    public String toString() {
        return "SetAutoUploadScreenShotReq(mOpenSwitch=" + getOpenSwitch() + ", mHasPop=" + getHasPop() + ")";
    }
}
