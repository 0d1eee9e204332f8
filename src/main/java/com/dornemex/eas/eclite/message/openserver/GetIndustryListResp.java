/*
 * Turns the response's top-level "data" array into IndustryBean entries through
 * IndustryBean.getIndustryBeanList.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.IndustryBean;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.List;

import org.json.JSONObject;

public class GetIndustryListResp extends BaseResponse2 {

    @Override
    protected void decodeBody(JSONObject data) throws Exception {
        if( data != null ){
            // optJSONArray yields null when "data" is missing or not an array, and that null is
            // what the helper receives.
            this.industryList = IndustryBean.getIndustryBeanList( data.optJSONArray("data") );
        }
    }

    public List<IndustryBean> industryList;
}
