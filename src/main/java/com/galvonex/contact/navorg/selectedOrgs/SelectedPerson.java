/*
 * Holds one person entry parsed from the person-id request's JSON reply: its id, oid, photo URL,
 * name and long org ids. The constructor reads every field with opt getters, so missing keys do
 * not throw.
 */
package com.galvonex.contact.navorg.selectedOrgs;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class SelectedPerson {

    private String personId;
    private String oid;
    private String photoUrl;
    private String name;
    private List<String> longOrgIdList;
    private String longOrgIds;//所有长id

    public SelectedPerson(JSONObject obj) {
        personId = obj.optString("personId");
        oid = obj.optString("oid");
        photoUrl = obj.optString("photoUrl");
        name = obj.optString("name");
        // longOrgIds keeps the array re-serialised as a JSON string, the same shape
        // SelectedOrgHelper.selectLongOrgs parses. Both it and longOrgIdList stay null when the
        // array is missing or empty.
        JSONArray longOrgIdsArray = obj.optJSONArray("longOrgIds");
        if (longOrgIdsArray != null && longOrgIdsArray.length() > 0) {
            longOrgIds = NBSJSONArrayInstrumentation.toString(longOrgIdsArray);
            longOrgIdList = new ArrayList<>();
            for (int i = 0; i < longOrgIdsArray.length(); i++) {
                longOrgIdList.add(longOrgIdsArray.optString(i));
            }
        }
    }

    public String getLongOrgIds() {
        return longOrgIds;
    }

    public String getName() {
        return name;
    }

    public String getOid() {
        return oid;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
