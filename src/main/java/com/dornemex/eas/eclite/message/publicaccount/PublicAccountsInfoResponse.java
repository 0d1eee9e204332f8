package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The public accounts asked for, as persons (data.list).
 */
public class PublicAccountsInfoResponse extends BaseResponse2 {

    public List<PersonDetail> persons = new ArrayList<PersonDetail>();

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        JSONArray list = data == null ? json.optJSONArray("data") : data.optJSONArray("list");
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o != null) {
                persons.add(PersonDetailHelper.json2PersonDetail(o));
            }
        }
    }
}
