/*
 * Builds the request that moves people into an organization. The outer JSON holds eid and nonce,
 * and "data" holds a second JSON document serialized by Gson. That inner document holds eid,
 * longName, orgId and the open ids. Callers fill in the public fields and call addOpenId before
 * the body is built.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class PersonMoveOrgRequest extends BaseRequest {
    public String eid;
    public String nonce;
    public String orgId;
    public String longName;
    public List<OpenIdItem> openIds;


    /**
     * Gson names keys after fields, so the open ids come out under "array", e.g.
     * {"eid":"e1","longName":"L","array":[{"openId":"o1"}],"orgId":"g1"}.
     */
    private class MoveOrgPayload implements Serializable {
        public String eid;
        public String longName;
        public List<OpenIdItem> array;
        public String orgId;


        public MoveOrgPayload(String eid, String longName, List<OpenIdItem> openIds, String orgId) {
            this.eid = eid;
            this.longName = longName;
            this.array = openIds;
            this.orgId = orgId;
        }
    }

    private class OpenIdItem implements Serializable {
        public String openId;

        public OpenIdItem(String openId) {
            this.openId = openId;
        }
    }

    @Override
    public void initialize() {
        setTypeAndPath(3, "openaccess/person/moveorg");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("eid", eid);
        json.put("nonce", nonce);
        // The payload is first turned into a string and then stored as a string value, so "data"
        // holds escaped JSON text, not a nested object.
        String data = NBSGsonInstrumentation.toJson(new Gson(), new MoveOrgPayload(eid, longName, openIds, orgId));

        json.put("data", data);
        return json;
    }

    @Override
    public NameValue[] getFormParams() {
        return null;
    }

    /**
     * Each call empties the list first, so after addOpenId("a") then addOpenId("b") the list holds
     * only "b".
     */
    public void addOpenId(String openId) {
        if (null == openIds) {
            openIds = new ArrayList<>();
        } else {
            openIds.clear();
        }
        openIds.add(new OpenIdItem(openId));

    }

    @Override
    public boolean isBodyMode() {
        return true;
    }
}
