/*
 * Creates several external contacts in one call. The body carries a registration source, a source
 * type and an array of users, set through the setters before the request runs. The response is
 * expected to be a JSON array, and each object in it becomes a PersonInfo in the returned list.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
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

/**
 * 批量创建外部联系人
 */
@NBSInstrumented
public class CreatebatchcontactuserRequest extends PureJSONRequest<List<PersonInfo>> {

    private String regSource;
    private String regSourceType;
    /**
     * Array of users to create; like the two strings above, a field left null is dropped from the
     * body.
     */
    private JSONArray userStr;

    public CreatebatchcontactuserRequest(Response.Callback2<List<PersonInfo>> listener) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/createbatchcontactuser"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        // Same app key and EnvConfig signature as the other contact requests.
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("regSource", regSource);
        object.put("regSourceType", regSourceType);
        object.put("userStr", userStr);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    public String getRegSource() {
        return regSource;
    }

    public String getRegSourceType() {
        return regSourceType;
    }

    public JSONArray getUserStr() {
        return userStr;
    }

    public void setRegSource(String regSource) {
        this.regSource = regSource;
    }

    public void setRegSourceType(String regSourceType) {
        this.regSourceType = regSourceType;
    }

    public void setUserStr(JSONArray userStr) {
        this.userStr = userStr;
    }

    @Override
    protected List<PersonInfo> parse(String json) throws ParseException {

        try {
            // The response must be a top-level array; an object or malformed text throws and is
            // rethrown as ParseException.
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(json);

            List<PersonInfo> personInfos = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // Elements that are not objects are skipped, so [{...}, 5, {...}] yields two
                // PersonInfo entries.
                if (jsonObject != null) {
                    PersonInfo personInfo = new PersonInfo(jsonObject);
                    personInfos.add(personInfo);
                }

            }
            // An empty array gives an empty list, not null.
            return personInfos;

        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
