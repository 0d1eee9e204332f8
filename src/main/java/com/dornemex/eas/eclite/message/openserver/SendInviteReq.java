/*
 * Builds a SignedRequest in body mode for openaccess/extcontact/sendinvite. It flattens a phone
 * map to a JSON string and an id list to comma-separated text, alongside the registration source,
 * group, invite type and invite origin.
 */
package com.dornemex.eas.eclite.message.openserver;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.support.net.SignedRequest;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class SendInviteReq extends SignedRequest {
    @Override
    public void initialize() {
        setTypeAndPath(3, "openaccess/extcontact/sendinvite");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        // phones is serialized by Gson with HashMap as the declared type and stored as a string
        // value. Any exception during serialization is swallowed and the "phones" key is left out.
        if (this.phones != null && !this.phones.isEmpty()) {
            try {
                Gson gson = new Gson();
                String json = NBSGsonInstrumentation.toJson(gson, this.phones, new HashMap<String, String>().getClass());
                jsonBody.put("phones", json);
            } catch (Exception ignored) {
            }
        }
        jsonBody.put("regSource", this.regSource);
        if (this.extids != null) {
            StringBuilder extids = new StringBuilder();
            // Null or empty ids are skipped. For ["a", "", "b"] the builder holds "a,b," and the
            // trailing comma is cut, so "a,b" is sent.
            for (String id : this.extids) {
                if (!TextUtils.isEmpty(id)) {
                    extids.append(id).append(",");
                }
            }
            // If no id survives, "extids" is left out instead of being sent empty.
            if (extids.length() > 0) {
                jsonBody.put("extids", extids.substring(0, extids.length() - 1));
            }
        }
        if (!StringUtils2.isEmpty(groupId)) {
            jsonBody.put("groupid", groupId);
        }
        jsonBody.put("invitetype", this.inviteType);
        jsonBody.put("inviteFrom", this.inviteFrom);
        return jsonBody;
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }

    public List<String> extids;
    public Map<String, String> phones;
    public String regSource;
    public String inviteType;
    public String inviteFrom;
    public String groupId;
}
