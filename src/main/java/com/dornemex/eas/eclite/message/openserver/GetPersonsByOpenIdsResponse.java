package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The person ids of the persons found (data is an array of persons with an id).
 */
public class GetPersonsByOpenIdsResponse extends Response {

    private final List<String> userIds = new ArrayList<String>();

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONArray list = json.optJSONArray("data");
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o != null) {
                userIds.add(o.optString("id"));
            }
        }
    }

    public List<String> getUserIds() {
        return userIds;
    }
}
