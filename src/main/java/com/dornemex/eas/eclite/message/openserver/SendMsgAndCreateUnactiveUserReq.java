/*
 * Builds a BaseRequest in body mode for openaccess/newrest/sendMsgAndCreateUnactiveUser. It sends
 * digests of the uuid and of the joined token parts, with the phone and app channel, under its own
 * common parameters.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.util.FileNameUtils;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

public class SendMsgAndCreateUnactiveUserReq extends BaseRequest {

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/sendMsgAndCreateUnactiveUser");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("uuidKey", FileNameUtils.digest(this.uuid));
        // tokenHead and tokenTail are concatenated before hashing, so only the digest of the
        // joined text is sent; a null part joins as the text "null".
        jsonBody.put("token", FileNameUtils.digest(this.tokenHead + this.tokenTail));
        jsonBody.put("phone", this.phone);
        jsonBody.put("regSource", AppHelper.getChannel());
        return jsonBody;
    }

    @Override
    public NameValue[] getFormParams() {
        return null;
    }

    @Override
    public NameValue[] getCommonParams() {
        // Overrides the common parameters with a fixed appkey and a signature taken from
        // EnvConfig.
        NameValue.PairBuilder commParams = NameValue.of("appkey", "eHVudG9uZw");
        commParams.add("signature", EnvConfig.getHeaderSignature2());
        return commParams.build();
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }

    public String uuid;
    public String tokenHead;
    public String tokenTail;
    public String phone;
}
