/*
 * Fetches details for a batch of external contacts identified by extids, and can ask the server to
 * include CRM data. Each element of the reply's extperson array is read into a PersonInfo and
 * converted to a PersonDetail for the Result. The fields are public, so they can be set directly
 * or through setParam before sending.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：批量获取对外用户
 */
@NBSInstrumented
public class GetExtPersonsByExtIdsRequest extends PureJSONRequest<GetExtPersonsByExtIdsRequest.Result> {

    public String extids;

    /**
     * Sent as a JSON boolean; it is false unless changed.
     */
    public boolean getCrm = false;

    public GetExtPersonsByExtIdsRequest(Response.Callback2<Result> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/getextpersonsbyextids"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("extids", extids);
        json.put("getCrm", getCrm);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    /**
     * 批量获取对外用户详细信息
     *
     * @param extids 外部用户id
     * @param getCrm
     */
    public void setParam(String extids, boolean getCrm) {
        this.extids = extids;
        this.getCrm = getCrm;
    }

    @Override
    protected Result parse(String rawData) throws ParseException {
        Result result = new Result();
        // Only JSONException is caught, and it is printed rather than rethrown, so a malformed
        // reply still reaches the callback as a Result. In that case persons stays null when the
        // reply cannot be parsed or has no extperson array.
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(rawData);
            JSONArray persons = json.getJSONArray("extperson");
            result.persons = new ArrayList<PersonDetail>();

            for (int i = 0; i < persons.length(); i++) {
                JSONObject personJson = persons.optJSONObject(i);
                // Entries that are not JSON objects are skipped.
                if (personJson == null) {
                    continue;
                }

                // Each entry is wrapped in PersonInfo and converted, and the list keeps the
                // reply's order.
                PersonDetail person = new PersonInfo(personJson).parserToPerson(null);
                result.persons.add(person);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public class Result {
        public List<PersonDetail> persons;
    }
}
