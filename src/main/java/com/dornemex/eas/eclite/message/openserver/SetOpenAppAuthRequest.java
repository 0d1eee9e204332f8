/*
 * Signed request that posts eight settings to the setOpenAppAuth path. orgIds, personIds and
 * roleIds are each a single string and are sent as given. Lombok generates setters, plus equals
 * and hashCode over these fields only.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

import lombok.EqualsAndHashCode;
import lombok.Setter;

@Setter
@EqualsAndHashCode(callSuper = false)
public class SetOpenAppAuthRequest extends SignedRequest
{
    private String openType;
    private String eid;
    private String appId;
    private String orgIds;
    private String personIds;
    private String roleIds;
    /**
     * state and auto are primitives, so unset values are sent as 0, while unset strings are left
     * out of the body.
     */
    private int state;
    private int auto;

    @Override
    public void initialize()
    {
        setMode(2);
        setTypeAndPath(3, "openaccess/lightapp/setOpenAppAuth");
    }

    @Override
    public JSONObject getJsonBody() throws Exception
    {
        JSONObject objJson = new JSONObject();
        objJson.put("openType", openType);
        objJson.put("eid", eid);
        objJson.put("appId", appId);
        objJson.put("orgIds", orgIds);
        objJson.put("personIds", personIds);
        objJson.put("roleIds", roleIds);
        objJson.put("state", state);
        objJson.put("auto", auto);
        return objJson;
    }

}
