/*
 * Decodes a call-information response by copying callId and createDate out of the data object,
 * when data is present and is not JSON null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

/**
 * 查询通话（呼叫）信息
 */
public class CallInfoResponse extends BaseResponse2 {
    public String callId;
    public String createDate;
    @Override
    protected void decodeBody(JSONObject bodyObj) throws Exception {
        // has() alone is true for an explicit null, and getJSONObject would then throw. When data
        // is absent, both fields stay null.
        if(bodyObj.has("data")&&!bodyObj.isNull("data")){
            // optString yields "" for a missing key, so a data object without callId sets an empty
            // string, not null.
            callId = bodyObj.getJSONObject("data").optString("callId");
            createDate = bodyObj.getJSONObject("data").optString("createDate");
        }
    }
}
