/*
 * Posts a customer keyword search as a JSON body and turns the reply's list array into
 * CustomerInfo objects. Callers must call setParams before the request is sent, because
 * getPureJSON reads the four fields it stores. The organisation id is taken from Me when the body
 * is built, not from the caller. Parsing stamps each customer with the appId that sits beside the
 * list in the reply.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.domain.CustomerInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetCustomerByNameRequest extends PureJSONRequest<List<CustomerInfo>> {

    /**
     * Unset fields stay null or 0 until setParams runs; JSONObject.put with a null value removes
     * the key, so an unset eid or keyword is simply absent from the body.
     */
    private String eid;
    private int page;
    private int pageSize;
    private String keyword;

    public GetCustomerByNameRequest(Response.Callback2<List<CustomerInfo>> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/user/getCustomerByName"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid",eid);
        // page and pageSize are sent as strings, e.g. page 2 goes out as "2", not as the number 2.
        json.put("page",""+page);
        json.put("pageSize",""+pageSize);
        json.put("keyword",keyword);
        json.put("oid",Me.get().oId);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    public void setParams(String eid, int page, int pageSize,String keyword) {
        this.eid = eid;
        this.page = page;
        this.pageSize = pageSize;
        this.keyword = keyword;
    }


    @Override
    protected List<CustomerInfo> parse(String rawData) throws ParseException {
        try {
            List<CustomerInfo> list = new ArrayList<>();
            // An empty or missing reply gives an empty list rather than an error.
            if (StringUtils2.isEmpty(rawData)) {
                return list;
            }
            JSONObject json = NBSJSONObjectInstrumentation.init(rawData);
            // getJSONArray throws if "list" is absent or is not an array, and the catch turns that
            // into ParseException; optString gives "" when appId is missing.
            JSONArray clist = json.getJSONArray("list");
            String appId=json.optString("appId");
            for (int j = 0; j < clist.length(); j++) {
                JSONObject item = clist.optJSONObject(j);
                // Entries that are not JSON objects are skipped, so the result can be shorter than
                // the array.
                if (item == null) {
                    continue;
                }
                CustomerInfo customerInfo = new CustomerInfo(item);
                customerInfo.appId=appId;
                list.add(customerInfo);
            }
            return list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
