/*
 * Decodes a contact sync reply. It calls PersonCacheDao2.deleteXtPersons once, then converts each
 * element of the "data" array into a PersonDetail and saves it.
 */
package com.dornemex.eas.eclite.message.v1;

import com.melvenix.android.dao.PersonCacheDao2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactSyncResponse extends BaseResponse2 {
    @Override
    protected void decodeBody(JSONObject jsonBody) throws Exception {

        JSONArray data = jsonBody.optJSONArray("data");
        // A missing or empty array returns before the delete, so the cache keeps its current
        // entries.
        if(data == null || data.length() <= 0){
            return;
        }
        PersonCacheDao2.getInstance().deleteXtPersons();
        for(int i=0; i<data.length(); i++){
            JSONObject obj = data.getJSONObject(i);
            PersonDetail pd = PersonDetailHelper.json2PersonDetail(obj);
            PersonCacheDao2.getInstance().save(pd);
        }
    }
}
