/*
 * Fetches the external contacts with an empty body and the app key and signature headers. The
 * response array is walked element by element: each object becomes a PersonInfo, which is
 * converted to a PersonDetail. The listener receives the resulting list, or null when the array is
 * empty.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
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
public class GetContactExtUsersRequest extends PureJSONRequest<List<PersonDetail>> {

    public GetContactExtUsersRequest(Response.Callback2<List<PersonDetail>> listener) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/getContactExtUsers"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();

        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    protected List<PersonDetail> parse(String json) throws ParseException {

        try {

            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(json);

            // Both an empty array and a null array return null rather than an empty list, so the
            // listener must handle null.
            if (jsonArray != null && jsonArray.length() > 0) {

                List<PersonDetail> personDetailList = new ArrayList<>();

                // Declared outside the loop so each call to parserToPerson receives the result of
                // the previous element.
                PersonDetail personDetail = null;
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Elements that are not objects are skipped, so the list can be shorter than
                    // the array.
                    if (jsonObject != null) {
                        PersonInfo personInfo = new PersonInfo(jsonObject);
                        // Gets null for the first element, then the detail returned for the
                        // element before; whatever it returns is added to the list.
                        personDetail = personInfo.parserToPerson(personDetail);
                        personDetailList.add(personDetail);
                    }

                }

                return personDetailList;

            } else {
                return null;
            }

        } catch (Exception e) {
            // A non-array or malformed response throws and is rethrown as ParseException.
            throw new ParseException(e);
        }

    }
}
