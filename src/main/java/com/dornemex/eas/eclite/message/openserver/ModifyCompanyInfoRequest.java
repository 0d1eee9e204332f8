/*
 * Builds the signed request that renames an organization, sending the stored open token, the eid
 * and the new name.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import app.store.AppPrefs;

import org.json.JSONObject;

public class ModifyCompanyInfoRequest extends SignedRequest{
    /**
     * 组织id
     */
    public String eid;
    /**
     * 企业名称
     */
    public String name;

    @Override
    public void initialize() {
        setTypeAndPath(3, "openaccess/newrest/modifyCompanyInfo");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject o = new JSONObject();
        // The token comes from AppPrefs each time the body is built.
        o.put("token", AppPrefs.getInstance().getOpenToken());
        o.put("eid", eid);
        // The name sits in its own object, so the body looks like
        // {"token":…,"eid":…,"info":{"name":"N"}}.
        JSONObject nameObject = new JSONObject();
        nameObject.put("name",name);
        o.put("info", nameObject);
        return o;
    }
}
