/*
 * Saves a custom card for an external contact through the saveCustomCard endpoint. Six string
 * fields, set through the setters before sending, are written into the body when getPureJSON runs.
 * The headers add the fixed appkey and the EnvConfig signature. The reply is ignored, and the
 * callback receives null.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SaveCustomCardRequest extends PureJSONRequest<Void> {

    private String extEid;
    private String companyName;
    private String department;
    private String jobTitle;
    private String picId;
    /**
     * selectEid is the only field that can be read back, through getSelectEid.
     */
    private String selectEid;

    public SaveCustomCardRequest(Response.Callback2<Void> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/saveCustomCard"), callback2);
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
        // Fields never set stay null, and org.json's put drops null values, so those keys are
        // absent from the body rather than sent as null.
        JSONObject json = new JSONObject();
        json.put("extEid", extEid);
        json.put("companyName", companyName);
        json.put("department", department);
        json.put("jobTitle", jobTitle);
        json.put("picId", picId);
        json.put("selectEid", selectEid);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    public String getSelectEid() {
        return selectEid;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setExtEid(String extEid) {
        this.extEid = extEid;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public void setSelectEid(String selectEid) {
        this.selectEid = selectEid;
    }

    @Override
    protected Void parse(String json) throws ParseException {
        // No reply content is parsed; success or failure is all the callback learns.
        return null;
    }
}
