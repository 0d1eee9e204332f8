/*
 * Decodes a response by passing its "data" object, when present, to the CompanyContact
 * constructor; this response class exposes no fields of its own.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.CompanyContact;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class GetCompanyContactResp extends BaseResponse2 {

    @Override
    protected void decodeBody(JSONObject data) throws Exception {
        JSONObject dataObj = data.optJSONObject("data");
        if (dataObj != null) {
            new CompanyContact(dataObj);

        }
    }

}
