/*
 * Posts the identifiers, CRM fields, remarks and phones of a customer as one JSON body and reads
 * nothing from the reply. Each value has its own setter, and any value left unset is dropped from
 * the body. Unlike most requests here, it does not override getHeaders, so it sends only the base
 * headers and not the appkey or signature.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拓客名单添加检查
 *
 */
@NBSInstrumented
public class ChangeUserRequest extends PureJSONRequest<Void> {

    private String crmCompany;
    private String crmType;
    private JSONArray customRemark;
    private String customerId;
    private String customerPersonId;
    private String customerUserOid;
    private String customerUserid;
    private JSONObject phones;

    public ChangeUserRequest(Response.Callback2<Void> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/moveCustom"), callback);
    }

    @Override
    protected Void parse(String netData) throws ParseException {

        return null;
    }

    public void setCrmCompany(String crmCompany) {
        this.crmCompany = crmCompany;
    }

    public void setCrmType(String crmType) {
        this.crmType = crmType;
    }

    /**
     * The array is kept by reference, so changes the caller makes to it before sending still show
     * up in the body.
     */
    public void setCustomRemark(JSONArray customRemark) {
        this.customRemark = customRemark;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerPersonId(String customerPersonId) {
        this.customerPersonId = customerPersonId;
    }

    public void setCustomerUserOid(String customerUserOid) {
        this.customerUserOid = customerUserOid;
    }

    public void setCustomerUserid(String customerUserid) {
        this.customerUserid = customerUserid;
    }

    /**
     * The phones object is kept by reference, like customRemark, and is nested as a JSON object
     * rather than a string.
     */
    public void setPhones(JSONObject phones) {
        this.phones = phones;
    }

    /**
     * customRemark and phones are put in as JSON values, so the body contains a nested array and a
     * nested object. For example, phones {"a":"1"} appears as "phones":{"a":"1"}, not as a quoted
     * string.
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("crmCompany", crmCompany);
        jo.put("crmType", crmType);
        jo.put("customRemark", customRemark);
        jo.put("customerId", customerId);
        jo.put("customerPersonId", customerPersonId);
        jo.put("customerUserOid", customerUserOid);
        jo.put("customerUserid", customerUserid);
        jo.put("phones", phones);

        return jo.toString();
    }
}
