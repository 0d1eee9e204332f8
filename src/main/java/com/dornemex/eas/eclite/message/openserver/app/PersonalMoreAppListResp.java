/*
 * Decodes the data array into portal models. Each entry that PortalModel.parse turns into a
 * non-null model is appended and logged with its array index.
 */
package com.dornemex.eas.eclite.message.openserver.app;

import android.util.Log;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalMoreAppListResp extends BaseResponse2 {

    /**
     * decodeBody appends to this list without clearing it first.
     */
    public List<PortalModel> appList = new ArrayList();

    private final static String TAG = "PersonalMoreAppListResp";

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONArray array = json.optJSONArray("data");
        // A missing or non-array data field leaves the list as it was instead of throwing.
        if (array == null) return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            PortalModel pm = PortalModel.parse(object);
            // Null results are skipped, so list positions can differ from array indices. For
            // example, if elements 0 and 2 parse but 1 does not, element 2 lands at position 1.
            if (pm != null) {
                appList.add(pm);
                Log.d(TAG, "索引----" + i + "-------------" + pm.toString());
            }
        }
    }
}
