/*
 * Turns one role-type JSON object into a list of RoleInfo. Each entry of the roleTags array is
 * wrapped in a RoleInfo and stamped with this group's roleTypeName and appId, so the entry still
 * carries its group when it is shown elsewhere.
 */
package com.galvonex.contact.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleGroup {

    private String appId;
    private String roleTypeName;
    private List<RoleInfo> roleInfos;

    public RoleGroup(){}

    public List<RoleInfo> getRoleInfos() {
        return roleInfos;
    }

    public RoleGroup(JSONObject json){
        this.appId = json.optString("appId");
        this.roleTypeName = json.optString("roleTypeName");
        JSONArray array = json.optJSONArray("roleTags");
        // roleInfos stays null, not empty, when roleTags is missing or empty, so callers must
        // check for null.
        if (array != null && array.length() > 0){
            this.roleInfos = new ArrayList<>();
            RoleInfo info = null;
            for(int i = 0; i< array.length(); i++){
                info = new RoleInfo(array.optJSONObject(i));
                info.setBelongRoleType(this.roleTypeName);
                info.setAppId(this.appId);
                roleInfos.add(info);
            }
        }
    }
}
