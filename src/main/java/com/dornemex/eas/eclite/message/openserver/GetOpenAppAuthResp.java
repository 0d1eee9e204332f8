/*
 * Decodes an access-scope response for an app by handing the data value to Gson, which builds a
 * params object with an auto flag, an open type and lists of org, person and role ids. Callers
 * read the result through getParams after decoding.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 轻应用组织，人员权限查询
 */
public class GetOpenAppAuthResp extends BaseResponse2 {

    /**
     * Gson fills these fields by reflection, matching JSON keys to field names, so renaming a
     * field changes which key it reads. A list whose key is absent stays null.
     */
    public class GetOpenAppAuthRespParams implements Serializable {

		private int auto;
        private String openType;
        private List<String> orgIds;
        private List<String> personIds;
        private List<String> roleIds;

        public int getAuto() {
            return auto;
        }

        public String getOpenType() {
            return openType;
        }

        public List<String> getOrgIds() {
            return orgIds;
        }

        public List<String> getPersonIds() {
            return personIds;
        }

        public List<String> getRoleIds() {
            return roleIds;
        }
    }

    private GetOpenAppAuthRespParams params;

    public GetOpenAppAuthRespParams getParams() {
        return params;
    }

    @Override
    protected void decodeBody(JSONObject bodyObj) throws Exception {
        Gson gson = new Gson();
        // optString turns a data object into its JSON text for Gson. When data is missing, the
        // input is an empty string instead.
        params = NBSGsonInstrumentation.fromJson(gson, bodyObj.optString("data"), GetOpenAppAuthRespParams.class);
    }
}
