/*
 * Reads the contact list out of the response's "data" array and turns it into CompanyContact
 * objects.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.CompanyContact;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyContactsResponse extends BaseResponse2 {

    public List<CompanyContact> companyContacts;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // A null json skips decoding, so companyContacts stays null rather than becoming an empty
        // list.
        if (json != null) {
            JSONArray companyContactsJSONArray = json.optJSONArray("data");
            companyContacts = CompanyContact.getCompanyContacts(companyContactsJSONArray);
        }
    }
}
