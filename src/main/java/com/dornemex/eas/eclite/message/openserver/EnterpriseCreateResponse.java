package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

/**
 * Reads the enterprise id from the data object; when the error code says the enterprise already
 * exists, data also describes that company.
 */
public class EnterpriseCreateResponse extends BaseResponse2 {

    public String eid;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // Both checks are needed because getJSONObject throws when "data" is absent or JSON null.
        if (json.has("data") && !json.isNull("data")) {
            JSONObject data = json.getJSONObject("data");
            if (data != null) {
                eid = data.optString("eid");
                // The error code must already be decoded before decodeBody runs, or this branch
                // never matches.
                if (getErrorCode() == ExceptionCodeMessage.ERR_CODE_ENTERPRISE_EXISTED
                        || getErrorCode() == ExceptionCodeMessage.ERR_CODE_ENTERPRISE_EXISTED_YZJ) {
                    // The instance is discarded, so only the constructor's side effects on data
                    // matter here.
                    new CompanyContact(data);
                }
            }
        }
    }

}
