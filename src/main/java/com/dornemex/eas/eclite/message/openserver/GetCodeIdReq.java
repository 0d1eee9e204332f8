/*
 * Builds a SignedRequest in mode 2 for openaccess/newrest/getCodeID. Its only body field is the
 * device id from DeviceIdManager, and the caller sets nothing on it.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.support.net.SignedRequest;
import com.galvonex.utils.DeviceIdManager;

import org.json.JSONObject;

public class GetCodeIdReq extends SignedRequest {

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/getCodeID");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("uuid", DeviceIdManager.getInstance().getDeviceId());
        return jsonBody;
    }

    /**
     * Returns no form parameters; the uuid appears only in the JSON body.
     */
    @Override
    public NameValue[] getFormParams() {
        return null;
    }

}
