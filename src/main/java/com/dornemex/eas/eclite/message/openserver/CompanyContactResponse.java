/*
 * Decodes organization contact details from the data object into a new CompanyContact. When data
 * is missing or JSON null, contact stays null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.CompanyContact;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class CompanyContactResponse extends BaseResponse2 {
    public CompanyContact contact;
    @Override
    protected void decodeBody(JSONObject bodyObj) throws Exception {
        if(bodyObj.has("data")&&!bodyObj.isNull("data")){
            JSONObject data = bodyObj.getJSONObject("data");
            contact = new CompanyContact();
            // getString throws JSONException if any of these three keys is missing or null, which
            // aborts decoding. Only allowMemberCount has a default: true when absent.
            contact.networkPhotoUrl = data.getString("networkPhotoUrl");
            contact.networkName = data.getString("networkName");
            contact.usercount = data.getString("userCount");
            contact.allowMemberCount = data.optBoolean("allowMemberCount", true);
        }

    }
}
