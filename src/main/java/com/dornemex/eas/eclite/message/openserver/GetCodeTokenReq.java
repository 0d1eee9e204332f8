/*
 * Builds a SignedRequest in mode 2 for openaccess/newrest/getCodeToken with the caller's phone and
 * key update time, plus a digest of the uuid in place of the uuid itself.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.util.FileNameUtils;
import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class GetCodeTokenReq extends SignedRequest {
    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/getCodeToken");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("phone", this.phone);
        // The raw uuid is never placed in the body; only FileNameUtils.digest of it is sent under
        // "uuidKey".
        jsonBody.put("uuidKey", FileNameUtils.digest(this.uuid));
        jsonBody.put("keyUpdateTime", this.keyUpdateTime);
        return jsonBody;
    }

    @Override
    public NameValue[] getFormParams() {
        return null;
    }

    public String phone;
    public String uuid;
    public String keyUpdateTime;
}
