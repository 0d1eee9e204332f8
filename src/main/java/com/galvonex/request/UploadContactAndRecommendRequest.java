/*
 * Uploads the phone's contact list in encrypted form and returns the company contacts the server
 * recommends. setParams stores the user id, the contact list and a display flag. getPureJSON
 * serializes the contacts with Gson, encrypts the text with a key from StoragePaths, and sends it
 * with an encryption flag. parse turns the JSON array reply into CompanyContact objects. Requests
 * carry an appkey header and a signature header added to the base headers.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.ContactPerson;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.AesEncryptor;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.util.StoragePaths;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传手机联系人并获取推荐的联系人
 */
@NBSInstrumented
public class UploadContactAndRecommendRequest extends PureJSONRequest<List<CompanyContact>> {

    private String userId;
    /**
     * Held by reference and serialized only when the body is built, so later changes to the list
     * are included.
     */
    private List<ContactPerson> persons;
    private String showunjoinable;

    public UploadContactAndRecommendRequest(Response.ResponseCallback<List<CompanyContact>> responseCallback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/uploadcontactsandrecommend"), responseCallback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Extends the base headers, so entries with the same names are overwritten.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature",EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject js = new JSONObject();
        js.put("userid", userId);
        js.put("showunjoinable", showunjoinable);
        // Gson turns a null list into the text "null", so serialization always yields a string to
        // encrypt.
        String content = NBSGsonInstrumentation.toJson(new Gson(), persons);
        // The key is looked up each time the body is built.
        String conts = AesEncryptor.encrypt(content, StoragePaths.getContactKey());
        // If encryption returns null, an empty string is sent instead, so the "contacts" key is
        // always present.
        js.put("contacts", conts == null ? "" : conts);
        // Always sent as true, alongside the encrypted contacts.
        js.put("en",true);
        return NBSJSONObjectInstrumentation.toString(js);
    }


    public void setParams(String userId, List<ContactPerson> persons, String showunjoinable){
        this.userId = userId;
        this.persons = persons;
        this.showunjoinable = showunjoinable;
    }

    @Override
    protected List<CompanyContact> parse(String result) throws ParseException {
        try {
            // The reply must be a JSON array at the top level. A JSON object, malformed text or a
            // conversion failure is rethrown as ParseException.
            JSONArray array = NBSJSONArrayInstrumentation.init(result);
            return CompanyContact.getCompanyContacts(array);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
