/*
 * Turns a data array of user identifiers into PersonDetail objects. Each one is looked up through
 * PersonCacheDao2 or through Cache, depending on the useDao flag fixed at construction.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.dao.PersonCacheDao2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonDetailListResponse extends BaseResponse2 {

    /**
     * Keeps the order of the data array. Identifiers that resolve to null are skipped, and an
     * identifier that appears twice is added once for each occurrence.
     */
    public ArrayList<PersonDetail> personDetails = new ArrayList<PersonDetail>();

    private final boolean useDao;

    public PersonDetailListResponse(boolean useDao) {
        this.useDao = useDao;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        if (json.has("data") && !json.isNull("data")) {
            JSONArray data = json.optJSONArray("data");
            // optString turns each element into its string form before the lookup, so numeric ids
            // are looked up as text.
            for (int i = 0; i < data.length(); i++) {
                PersonDetail personDetail = null;
                if (useDao) {
                    // Every DAO lookup passes true as the second argument to findByWbUserId.
                    personDetail = PersonCacheDao2.getInstance().findByWbUserId(data.optString(i), true);
                } else {
                    personDetail = Cache.getPersonByIdentifier(data.optString(i));
                }
                if (personDetail != null) {
                    personDetails.add(personDetail);
                }
            }
        }
    }
}
