/*
 * Sets up a SignedRequest for the openaccess/yzone/list path with mode 2 and type 3, sending an
 * empty JSON object as its body.
 */
package com.dornemex.eas.eclite.message.openserver.portal;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class YzoneListReq extends SignedRequest {

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/yzone/list");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        return new JSONObject();
    }


}
