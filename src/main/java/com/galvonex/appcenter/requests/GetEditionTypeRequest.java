/*
 * Fetches the edition details for an enterprise id and copies six string fields from the response
 * into an EditionType. The eid is fixed at construction and sent as {"eid": ...}. parse uses
 * optString throughout, so missing fields come back as empty strings rather than errors.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取版本类型
 */
public class GetEditionTypeRequest extends PureJSONRequest<GetEditionTypeRequest.EditionType> {

    /**
     * A non-static inner class, so each instance is tied to an enclosing request; parse can create
     * one directly because it runs inside that request.
     */
    public class EditionType {
        public String ver;
        public String verName;
        public String packageId;
        public String serverDate;
        public String beginTime;
        public String endTime;
    }

    private String eid;


    public GetEditionTypeRequest(String eid, Response.Callback2<EditionType> l) {
        super(UrlUtils.getDefaultUrl("/openaccess/network/getEditionType"), l);
        this.eid = eid;

    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("eid", eid);
        return obj.toString();
    }


    @Override
    protected EditionType parse(String jsonStr) throws ParseException {
        try {
            JSONObject object = new JSONObject(jsonStr);
            EditionType editionType = new EditionType();
            editionType.ver = object.optString("ver");
            editionType.verName = object.optString("verName");
            editionType.packageId = object.optString("packageId");
            object.optInt("teamPersonNum");
            editionType.serverDate = object.optString("serverDate");
            // beginTime and endTime keep the raw strings the server sends; no date parsing happens
            // here.
            editionType.beginTime = object.optString("beginTime");
            editionType.endTime = object.optString("endTime");
            return editionType;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
