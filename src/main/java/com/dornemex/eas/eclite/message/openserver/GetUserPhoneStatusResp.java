/*
 * Converts the response's top-level "data" array into YZJUserPhoneStatus entries through that
 * class's helper; a missing or non-array "data" is passed on as null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.YZJUserPhoneStatus;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.List;

import org.json.JSONObject;

public class GetUserPhoneStatusResp extends BaseResponse2 {

    public List<YZJUserPhoneStatus> phoneStatusList = null;

    @Override
    protected void decodeBody(JSONObject data) throws Exception {
        if (data != null) {
            this.phoneStatusList = YZJUserPhoneStatus.getAllPhonesStatus(data.optJSONArray("data"));
        }
    }
}
