/*
 * Fetches one page of customers filtered by a find type and maps the reply's list array to
 * CustomerInfo objects. setParams must run before sending, because getPureJSON serialises exactly
 * the fields it stores. Every parsed customer gets the appId read from the top level of the reply.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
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
public class GetCustomerListRequest extends PureJSONRequest<List<CustomerInfo>> {

    /**
     * Allowed values for findType; these statics are not final, so any code can reassign them and
     * change what later requests send.
     */
    public static String FIND_TYPE_PART = "part";
    public static String FIND_TYPE_ALL = "all";
    public static String FIND_TYPE_MY = "my";
    public static String FIND_TYPE_FOLLOW = "follow";

    private String eid;
    private String oid;
    private int page;
    private int pageSize;
    private String findType;

    public GetCustomerListRequest(Response.Callback2<List<CustomerInfo>> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/user/getCustomerList"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid",eid);
        json.put("oid",oid);
        // Numbers go out as strings, e.g. pageSize 20 is sent as "20".
        json.put("page", String.valueOf(page));
        json.put("pageSize", String.valueOf(pageSize));
        // A null findType, from setParams never being called or being passed null, leaves the key
        // out of the body, since JSONObject.put removes null values.
        json.put("findType",findType);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    /**
     * 获取客户列表
     *
     * @param eid
     * @param oid
     * @param page
     * @param pageSize
     * @param findType 查询类型，取 FIND_TYPE_* 之一
     */
    public void setParams(String eid, String oid, int page, int pageSize ,String findType) {
        this.eid = eid;
        this.oid = oid;
        this.page = page;
        this.pageSize = pageSize;
        this.findType=findType;
    }


    @Override
    protected List<CustomerInfo> parse(String rawData) throws ParseException {
        try {
            // There is no guard for empty input here, so empty or absent data goes straight to the
            // JSON parser and any failure ends as ParseException. A reply without a "list" array
            // fails the same way.
            JSONObject json = NBSJSONObjectInstrumentation.init(rawData);
            JSONArray list = json.getJSONArray("list");
            String appId = json.optString("appId");

            List<CustomerInfo> contactList = new ArrayList<>();
            for (int j = 0; j < list.length(); j++) {
                JSONObject item = list.optJSONObject(j);
                // Entries that are not JSON objects are skipped without notice.
                if (item == null) {
                    continue;
                }
                CustomerInfo customer = new CustomerInfo(item);
                customer.appId = appId;
                contactList.add(customer);
            }
            return contactList;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
