/*
 * Requests the current user's network list from the mynetworklists endpoint and turns the reply
 * into CompanyContact objects. The reply must be a top-level JSON array. The body carries only the
 * user id from Me.get(). The headers add the fixed appkey and the EnvConfig signature.
 */
package com.galvonex.contact.request;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetMyNetworksRequestNew extends PureJSONRequest<List<CompanyContact>> {

    public GetMyNetworksRequestNew(Response.Callback2<List<CompanyContact>> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/mynetworklists"), callback2);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // Me.get() must already hold the signed-in user when the body is built, because the id is
        // taken at that moment.
        json.put("userid", Me.get().getUserId());
        return NBSJSONObjectInstrumentation.toString(json);
    }

    @Override
    protected List<CompanyContact> parse(String json) throws ParseException {
        try {
            List<CompanyContact> mList = null;
            // The reply is read as an array, so a top-level JSON object makes this throw, and the
            // error surfaces as ParseException.
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(json);
            if (jsonArray != null) {
                // Converting each entry is delegated to CompanyContact.getCompanyContacts. A null
                // array leaves the result null.
                mList = CompanyContact.getCompanyContacts(jsonArray);
            }
            return mList;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
