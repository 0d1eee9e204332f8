/*
 * Unsigned request, sent in mode 2, for a person's external contact details. personId is carried
 * both as a form pair and in the JSON body, so it is present whichever form is sent.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

public class ExtContactInfoRequest extends BaseRequest {
    public String personId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/extcontact/getExtInfo");
    }

    @Override
    public NameValue[] getFormParams() {
        NameValue.PairBuilder pb = NameValue.of("personId", personId);

        return pb.build();
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject o = new JSONObject();
        o.put("personId", personId);
        return o;
    }

}
