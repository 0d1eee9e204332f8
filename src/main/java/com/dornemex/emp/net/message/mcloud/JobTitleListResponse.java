package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The job titles of the enterprise (data is an array of names).
 */
public class JobTitleListResponse extends BaseResponse2 {

    private final List<String> jobTitles = new ArrayList<String>();

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONArray array = json.optJSONArray("data");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            jobTitles.add(array.optString(i));
        }
    }

    public List<String> getJobTitles() {
        return jobTitles;
    }
}
