/*
 * Fetches details of one light app, by an id fixed at construction, and parses the whole response
 * object into a single PortalModel. Unlike the list requests nearby, it adds no appkey or
 * signature headers.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppInfoRequest extends PureJSONRequest<PortalModel> {
    private String appId;
    public GetAppInfoRequest(String appId, Response.Callback2<PortalModel> l) {
        super(UrlUtils.getDefaultUrl("/openaccess/lightapp/getLightInfo"), l);
        this.appId = appId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("appId", appId);
        return obj.toString();
    }

    @Override
    protected PortalModel parse(String jsonStr) throws ParseException {
        try {
            // Both malformed JSON and model-parsing errors are wrapped in ParseException.
            return PortalModel.parse(new JSONObject(jsonStr));
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
