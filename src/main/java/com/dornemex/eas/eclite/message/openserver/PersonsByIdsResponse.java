package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The persons asked for by id; personInfos and persons are the same list.
 */
public class PersonsByIdsResponse extends BaseResponse2 {

    public List<PersonInfo> personInfos = new ArrayList<PersonInfo>();
    public List<PersonInfo> persons = personInfos;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONArray list = json.optJSONArray("data");
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o != null) {
                personInfos.add(new PersonInfo(o));
            }
        }
    }
}
