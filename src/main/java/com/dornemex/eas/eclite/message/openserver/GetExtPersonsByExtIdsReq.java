/*
 * Builds a SignedRequest for openaccess/extcontact/getextpersonsbyextids from an extids string and
 * a flag, both set by the caller.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class GetExtPersonsByExtIdsReq extends SignedRequest {

    @Override
    public void initialize() {
        setTypeAndPath(3, "openaccess/extcontact/getextpersonsbyextids");
    }

    public String extids;
    /**
     * 是否返回CRM信息
     */
    public boolean needCrm = false;

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("extids", this.extids);
        // needCrm goes out under the key "getCrm". Because it is a primitive it is always present,
        // and it is false by default.
        jsonBody.put("getCrm", this.needCrm);
        return jsonBody;
    }


}
