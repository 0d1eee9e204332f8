/*
 * Builds a SignedRequest for openaccess/newrest/createcompanyForV9 from public fields. Industry,
 * scale, type, the free-service flag and area go into a nested "info" object, next to account,
 * name, company name, persons and join source.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateCompanyForV9Req extends SignedRequest {

    @Override
    public void initialize() {
        setTypeAndPath(3, "openaccess/newrest/createcompanyForV9");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("account", this.account);
        jsonBody.put("name", this.name);
        jsonBody.put("companyname", this.companyName);
        // type5 goes out under the key "type" inside "info". freeService is a primitive, so it is
        // always sent and is false unless set.
        JSONObject infoObj = new JSONObject();
        infoObj.put("industry", this.industry);
        infoObj.put("scale", this.scale);
        infoObj.put("type", this.type5);
        infoObj.put("freeService", this.freeService);
        infoObj.put("area", this.area);
        jsonBody.put("info", infoObj);
        // persons is put as a nested JSON array. When it or any string field is null, org.json
        // removes that key instead of writing null.
        jsonBody.put("persons", this.persons);
        jsonBody.put("joinSourceType", this.joinSourceType);
        jsonBody.put("joinSource", this.joinSource);
        return jsonBody;
    }

    public String account;
    public String name;
    public String companyName;
    public String industry;
    public String scale;
    public String type5;
    public boolean freeService;

    // 公司所在地
    public String area;

    public JSONArray persons;

    public String joinSourceType;
    public String joinSource;

}
