/*
 * Builds a signed request to the openaccess/lightapp/getAppListByBrand path. Its JSON body holds
 * only brandId, so callers set that field before the body is built.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class AppListByBrandRequest extends SignedRequest {
    public String brandId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/lightapp/getAppListByBrand");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        // A null brandId makes JSONObject.put drop the key, which sends an empty body.
        json.put("brandId", brandId);
        return json;
    }
}
