/*
 * Decodes a department transfer result. When the response has a non-null data object, eight fields
 * are copied from it; otherwise every field keeps its Java default of 0 or null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class DepartTransferResponse extends BaseResponse2 {

    public int status;
    public String orgName;
    public String createPersonId;
    public String createPersonName;
    public String fromDepartName;
    public String fromDepartId;
    public String toDepartName;
    public String toDepartId;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // Each line reads the data member again, and getJSONObject throws if data is present but
        // is not an object. optString gives "" and optInt gives 0 for keys the server leaves out,
        // so a partial data object still decodes.
        if (json.has("data") && !json.isNull("data")) {
            status = json.getJSONObject("data").optInt("status");
            orgName = json.getJSONObject("data").optString("orgName");
            createPersonId = json.getJSONObject("data").optString("createPersonId");
            createPersonName = json.getJSONObject("data").optString("createPersonName");
            fromDepartName = json.getJSONObject("data").optString("fromDepartName");
            fromDepartId = json.getJSONObject("data").optString("fromDepartId");
            toDepartName = json.getJSONObject("data").optString("toDepartName");
            toDepartId = json.getJSONObject("data").optString("toDepartId");
        }
    }
}
