/*
 * Signed request that posts only appId to the getLastDayByEidAndAppid path; the request holds no
 * eid field and sends none. Lombok supplies setAppId, plus equals and hashCode that use appId
 * only.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

import lombok.EqualsAndHashCode;
import lombok.Setter;

@Setter
@EqualsAndHashCode(callSuper = false)
public class LastDayByEidAndAppIdRequest extends SignedRequest
{
    private String appId;

    @Override
    public void initialize()
    {
        setMode(2);
        setTypeAndPath(3, "openaccess/lightapp/getLastDayByEidAndAppid");
    }

    @Override
    public JSONObject getJsonBody() throws Exception
    {
        JSONObject objJson = new JSONObject();
        objJson.put("appId", appId);
        return objJson;
    }
}
