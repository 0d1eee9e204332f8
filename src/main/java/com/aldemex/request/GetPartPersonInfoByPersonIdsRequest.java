/*
 * Asks the open-access contacts endpoint for the details of a list of people, sending their ids as
 * one comma-separated string and signing the call with appkey and signature headers. When built
 * with fetchResult true, parse also turns each returned object into a PersonDetail and appends it
 * to resultPersons, which getResultPersons exposes after the response is parsed. With false,
 * resultPersons stays null, and only the raw JSONArray reaches the callback. The selected list is
 * read when the body is built, so it must be non-null.
 */
package com.aldemex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.logsdk.LogUtil;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetPartPersonInfoByPersonIdsRequest extends PureJSONRequest<JSONArray>{
    private static final String TAG = "GetPartPersonInfoByPersonIds";


    private List<PersonDetail> selectedPersons;
    private List<PersonDetail> resultPersons;

    public GetPartPersonInfoByPersonIdsRequest(List<PersonDetail> selectedPersons,
                                               Response.Callback2<JSONArray> callback2){
        this(selectedPersons, false, callback2);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonData = new JSONObject();
        StringBuilder builder = new StringBuilder();
        // Joins ids without a trailing comma: ids a, b, c give "a,b,c", and an empty list gives
        // "".
        int size = selectedPersons.size();
        for(int i=0; i<size; i++){
            builder.append(selectedPersons.get(i).id);
            if( i != (size -1)){
                builder.append(",");
            }
        }
        jsonData.put("personIds", builder.toString());
        return NBSJSONObjectInstrumentation.toString(jsonData);
    }

    public List<PersonDetail> getResultPersons() {
        return resultPersons;
    }


    /**
     * fetchResult decides whether parse collects PersonDetail objects; the two-argument
     * constructor passes false.
     */
    public GetPartPersonInfoByPersonIdsRequest(List<PersonDetail> selectedPersons, boolean fetchResult,
                                           Response.Callback2<JSONArray> callback2){
        super(UrlUtils.getDefaultUrl("openaccess/contacts/getPartPersonInfoByPersonIds"), callback2);
        this.selectedPersons = selectedPersons;
        if(fetchResult){
            resultPersons = new ArrayList<>();
        }
    }


    @Override
    protected JSONArray parse(String resultResponse) throws ParseException {
        JSONArray json = null;
        try {
            json = NBSJSONArrayInstrumentation.init(resultResponse);
            // Fields missing from a person object become empty strings, because optString returns
            // "" by default.
            if(resultPersons != null && json.length() > 0) {
                for (int i = 0, length = json.length(); i < length; i++) {
                    PersonDetail pd = new PersonDetail();
                    JSONObject jsonPerson = json.optJSONObject(i);
                    pd.id = jsonPerson.optString("personId");
                    pd.photoUrl = jsonPerson.optString("photoUrl");
                    pd.defaultPhone = jsonPerson.optString("phone");
                    pd.jobTitle = jsonPerson.optString("jobTitle");
                    pd.name = jsonPerson.optString("name");
                    pd.oid = jsonPerson.optString("oid");
                    pd.department = jsonPerson.optString("department");
                    pd.setEmail(jsonPerson.optString("email"));
                    resultPersons.add(pd);
                }
            }
        } catch (JSONException e) {
            // On invalid JSON, json stays null and is returned as such; the raw reply is still
            // logged below.
            e.printStackTrace();
        }
        // The raw response is logged whether or not parsing succeeded; a null response is logged
        // as "null".
        LogUtil.info(TAG, ""+resultResponse);
        return json;
    }
}
