package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

/**
 * One person (or public account) in data.
 */
public class PersonDetailResponse extends BaseResponse2 {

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
