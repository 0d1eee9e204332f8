/*
 * Body-mode request to the verifyCheckCodeOnly path that sends phone and checkCode both as form
 * pairs and in the JSON body, with its own common parameters.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

/**
 * 
 * 验证验证码是否正确
 *
 */
public class VerifyCheckCodeRequest extends BaseRequest {
    public String phone;
    public String checkCode;

    @Override
    public void initialize() {
        setTypeAndPath(3, "openaccess/newrest/verifyCheckCodeOnly");
    }

    @Override
    public NameValue[] getCommonParams() {
        // The common parameters are replaced by two pairs: an appkey and a signature taken from
        // EnvConfig.getHeaderSignature2.
        NameValue.PairBuilder pb = NameValue.of("appkey", "YOUR_APP_KEY");
        pb.add("signature", EnvConfig.getHeaderSignature2());
        return pb.build();
    }

    @Override
    public NameValue[] getFormParams() {
        // A null phone or checkCode is passed into the pairs as is.
        NameValue.PairBuilder pb = NameValue.of("phone", phone);
        pb.add("checkCode", checkCode);
        return pb.build();
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject o = new JSONObject();
        // A null phone or checkCode drops its key from the body, since org.json's put removes null
        // values.
        o.put("phone", phone);
        o.put("checkCode", checkCode);
        return o;
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }
}
