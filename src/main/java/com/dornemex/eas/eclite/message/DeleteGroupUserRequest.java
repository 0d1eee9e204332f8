package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把 userIds 中的人移出群组
 */
public class DeleteGroupUserRequest extends BaseRequest {

    private String groupId;
    public List<String> userIds = new LinkedList<String>();

    public DeleteGroupUserRequest() {
        setMode(2);
    }

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/v2/delGroupUser.action");
    }

    @Override
    public NameValue[] getFormParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject body = new JSONObject();
        body.put("groupId", groupId);
        body.put("userIds", new JSONArray(userIds));
        return body;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
