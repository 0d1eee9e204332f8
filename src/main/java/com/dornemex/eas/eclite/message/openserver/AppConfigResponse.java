package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;
import org.json.JSONObject;

/**
 * 应用配置的应答
 */
public class AppConfigResponse extends Response {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
