/*
 * Decodes a response whose data field is an array. Only its first element is mapped to a person
 * detail, and the other elements are ignored.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonDetailResp extends BaseResponse2 {

    private PersonDetail mPersonDetail;

    public PersonDetailResp() {
        // Set in the constructor so the base-class flag is already in place when decodeBody runs.
        setOpen(true);
    }

    public PersonDetail getPersonDetail() {
        return mPersonDetail;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // getJSONArray throws if data is missing or is not an array, so only an array, possibly
        // empty, reaches the length check.
        JSONArray jsonArray = json.getJSONArray("data");
        if (jsonArray.length() > 0) {
            PersonDetail p = PersonDetailHelper.json2PersonDetail(jsonArray
                    .getJSONObject(0));
            mPersonDetail = p;
        } else {
            // An empty array gives null rather than leaving an earlier value in place.
            mPersonDetail = null;
        }
    }

}
