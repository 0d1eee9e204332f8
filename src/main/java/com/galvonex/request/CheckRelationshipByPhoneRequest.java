/*
 * Looks up a phone number and turns the reply into a PersonInfo, choosing how to build it from the
 * reply's type field. setPhone must be called first, because getPureJSON reads the phone then.
 * parse builds a PersonInfo holding only an id for type 1. For type 2 it delegates to
 * parsePersonInfo, which builds a full PersonInfo from the first entry of the extperson array. Any
 * other type gives null.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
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
 * 通过手机号查找对应的同事或者相关联的外部联系人
 */
@NBSInstrumented
public class CheckRelationshipByPhoneRequest extends PureJSONRequest<PersonInfo> {

    private String phone;
    /**
     * These are compile-time constants, because they are final and initialized with literals. That
     * is what lets parse use them as case labels.
     */
    final int ColleagueType = 1;
    final int ExtFriendType = 2;

    public CheckRelationshipByPhoneRequest(Response.Callback2<PersonInfo> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/checkRelationshipByPhone"), callback);
    }

    /**
     * Returns null when extperson is missing or has no JSON object entries. Otherwise it returns
     * the first object entry, skipping entries that are not objects. For example, [5, {...},
     * {...}] gives the PersonInfo of the second element.
     */
    private PersonInfo parsePersonInfo(JSONObject data) {

        JSONArray jsonArray = data.optJSONArray("extperson");
        if (jsonArray == null) return null;
        List<PersonInfo> listPersons = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jo = jsonArray.optJSONObject(i);
            if (jo != null) {
                listPersons.add(new PersonInfo(jo));
            }
        }
        if (listPersons.isEmpty()) return null;
        return listPersons.isEmpty() ? null : listPersons.get(0);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headerParams = super.getHeaders();
        headerParams.put("appkey", "eHVudG9uZw");
        headerParams.put("signature", EnvConfig.getHeaderSignature2());
        return headerParams;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("phone", phone);
        return jo.toString();
    }

    /**
     * Any exception, such as a body that is not a JSON object, is wrapped in a ParseException, so
     * the callback sees a parse failure and not a crash.
     */
    @Override
    protected PersonInfo parse(String netData) throws ParseException {
        try {
            PersonInfo person = null;
            JSONObject jo = NBSJSONObjectInstrumentation.init(netData);
            if (jo != null) {
                // optInt returns 0 when type is missing or not numeric. 0 matches no case, so such
                // a reply gives null.
                int type = jo.optInt("type");
                switch (type) {
                    case ColleagueType:
                        String personID = jo.optString("personId");
                        // An empty or missing personId leaves person null. For example,
                        // {"type":1,"personId":"p1"} gives a PersonInfo whose only set value is id
                        // "p1".
                        if (!TextUtils.isEmpty(personID)) {
                            person = new PersonInfo();
                            person.id = personID;
                        }
                        break;
                    case ExtFriendType:
                        person = parsePersonInfo(jo);
                        break;
                }
            }
            return person;

        } catch (Exception ex) {
            throw new ParseException(ex);
        }
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
