package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取消群组的管理员（与 AddGroupManagersRequest 同样以 json 发送）
 */
public class DeleteManagerRequest extends BaseRequest {

    public String groupId;
    public List<String> managerIds = new LinkedList<String>();

    public DeleteManagerRequest() {
        setMode(2);
    }

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/delManager");
    }

    @Override
    public NameValue[] getFormParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject body = new JSONObject();
        body.put("managerId", new JSONArray(managerIds));
        body.put("groupId", groupId);
        return body;
    }
}
