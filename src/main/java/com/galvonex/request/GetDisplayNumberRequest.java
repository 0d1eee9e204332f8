/*
 * Requests the outgoing display numbers available to the user, sending an empty JSON body, and
 * groups them by company. Each key of the reply object is read as a company name mapped to an
 * array of phone entries. Each entry adds its number string to that company's CompanyContacts.
 * DisplayNumberResult is the wrapper handed to the callback.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.domain.CompanyContacts;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetDisplayNumberRequest extends PureJSONRequest<GetDisplayNumberRequest.DisplayNumberResult> {

    public GetDisplayNumberRequest(Response.Callback2<DisplayNumberResult> callback) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/smartcall/app/getDisplayNumber"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException{
        JSONObject json = new JSONObject();
        return NBSJSONObjectInstrumentation.toString(json);
    }

    @Override
    protected DisplayNumberResult parse(String rawData) throws ParseException {
        // Empty data gives null instead of a result with an empty list, so callbacks must handle
        // both cases.
        if(TextUtils.isEmpty(rawData)){
            return null;
        }
        DisplayNumberResult result = new DisplayNumberResult();
        result.companies = new ArrayList<CompanyContacts>();
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(rawData);
            // Companies come out in the JSONObject's key iteration order, which org.json does not
            // tie to the order in the reply text.
            Iterator<String> keys = json.keys();
            while (keys.hasNext()){
                CompanyContacts companyContacts = new CompanyContacts();
                companyContacts.companyName = keys.next();
                // Every top-level value must be an array of objects; any other shape throws, and
                // the whole parse fails with ParseException, dropping companies already read.
                JSONArray phones = json.getJSONArray(companyContacts.companyName);
                for(int i=0;i<phones.length();i++){
                    JSONObject itemPhone = phones.getJSONObject(i);
                    // A missing number becomes "", and that empty string is still added to the
                    // phone list.
                    String number = itemPhone.optString("number");
                    companyContacts.phones.add(number);
                }
                result.companies.add(companyContacts);
            }

        } catch (Exception e) {
            throw new ParseException(e);
        }
        return result;
    }

    /**
     * A non-static inner class, so each instance is tied to a request object; parse creates it
     * through this.
     */
    public class DisplayNumberResult{
        public List<CompanyContacts> companies;
    }

}
