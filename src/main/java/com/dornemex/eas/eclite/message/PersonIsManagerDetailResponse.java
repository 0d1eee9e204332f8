package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * A public account in data, with whether the current user manages it (manager).
 */
public class PersonIsManagerDetailResponse extends Response {

    private PersonDetail personDetail;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            personDetail = PersonDetailHelper.json2PersonDetail(data);
        }
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }
}
