/*
 * Decodes a reply whose "data" object holds a "list" array, turning each element into a
 * PersonDetail through PersonDetailHelper.
 */
package com.dornemex.eas.eclite.message.v1;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonDetailListResponse extends BaseResponse2 {
    /**
     * Stays null when "data" or "list" is missing or the list is empty, so callers must check for
     * null before iterating.
     */
    public List<PersonDetail> personDetails;

    @Override
    protected void decodeBody(JSONObject jsonBody) throws Exception {
        JSONObject jsonData = jsonBody.optJSONObject("data");
        if (jsonData == null)
            return;
        JSONArray jsonArray = jsonData.optJSONArray("list");
        if (jsonArray != null && jsonArray.length() > 0) {
            personDetails = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject yields null for an element that is not an object, and that null
                // goes to the helper as is.
                PersonDetail pd = PersonDetailHelper.json2PersonDetail(jsonArray.optJSONObject(i));
                personDetails.add(pd);
            }
        }

    }

}
