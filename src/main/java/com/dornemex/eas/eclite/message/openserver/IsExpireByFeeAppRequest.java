/*
 * Signed request that posts a single appId to the lightapp isExpireByFeeApp path. Lombok generates
 * setAppId, and the generated equals and hashCode compare appId alone and ignore superclass state.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

import lombok.EqualsAndHashCode;
import lombok.Setter;

@Setter
@EqualsAndHashCode(callSuper = false)
public class IsExpireByFeeAppRequest extends SignedRequest
{
    private String appId;

    @Override
    public void initialize()
    {
        setMode(2);
        setTypeAndPath(3, "openaccess/lightapp/isExpireByFeeApp");
    }

    @Override
    public JSONObject getJsonBody() throws Exception
    {
        JSONObject objJson = new JSONObject();
        objJson.put("appId", appId);
        return objJson;
    }
}
