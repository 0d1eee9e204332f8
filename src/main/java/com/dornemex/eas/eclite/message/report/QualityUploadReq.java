/*
 * Posts four settable strings to openapi/v1/quality/upload.json as a JSON body under lowercase
 * keys, with an empty form parameter array; Lombok generates the setters, equals and hashCode.
 */
package com.dornemex.eas.eclite.message.report;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

import lombok.EqualsAndHashCode;
import lombok.Setter;

@EqualsAndHashCode
@Setter
public class QualityUploadReq extends BaseRequest {

    /**
     * eas errorCode
     */
    private String errorCode;
    private String appId;
    private String openId;
    private String url;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openapi/v1/quality/upload.json");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // org.json drops a key whose value is null, so any field left unset is omitted from the
        // body.
        jsonObject.put("errorcode", errorCode);
        jsonObject.put("appid", appId);
        jsonObject.put("openid", openId);
        jsonObject.put("url", url);

        return jsonObject;
    }

    @Override
    public NameValue[] getFormParams() {
        return new NameValue[0];
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }
}
