package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 修改部门的应答
 */
public class SettingDepartmentResponse extends Response {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
