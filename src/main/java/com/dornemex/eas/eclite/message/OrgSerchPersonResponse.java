/*
 * Decodes a person search reply: each object in data.list becomes a PersonDetail with name,
 * pinyin, department, contacts, photo, job title and flags. The details are collected in reading
 * order into a list typed as Object.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgSerchPersonResponse extends Response {

    private List<Object> personDetails = new ArrayList<Object>();

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        // data and list are both required; if either is missing, getJSONObject or getJSONArray
        // throws out of decodeBody.
        JSONObject jsonData = bodyJSON.getJSONObject("data");
        JSONArray jsonList = jsonData.getJSONArray("list");
        for (int i = 0; i < jsonList.length(); i++) {
            // optJSONObject returns null for a non-object entry, and the first optString on it
            // then throws NullPointerException, ending the decode while keeping the entries read
            // so far.
            JSONObject jsonDetail = jsonList.optJSONObject(i);
            PersonDetail personDetail = new PersonDetail();
            personDetail.pinyin = jsonDetail.optString("fullPinyin");
            personDetail.status = jsonDetail.optInt("status");
            personDetail.department = jsonDetail.optString("department");
            personDetail.defaultPhone = jsonDetail.optString("defaultPhone");
            personDetail.defaultEmail = jsonDetail.optString("defaultEmail");
            personDetail.id = jsonDetail.optString("id");
            // hasOpened is stored as 1 or 0, and a missing flag counts as 0.
            personDetail.hasOpened = jsonDetail.optBoolean("hasOpened") ? 1 : 0;
            personDetail.photoId = jsonDetail.optString("photoId");
            personDetail.name = jsonDetail.optString("name");
            personDetail.wbUserId = jsonDetail.optString("wbUserId");
            personDetail.manager = jsonDetail.optInt("isAdmin");// 1 主管
            personDetail.firstPinyin = jsonDetail.optString("firstPinyin");
            personDetail.photoUrl = jsonDetail.optString("photoUrl");
            personDetail.jobTitle = jsonDetail.optString("jobTitle");
            personDetails.add(personDetail);
        }
    }

    public List<Object> getPersonDetails() {
        return personDetails;
    }
}
