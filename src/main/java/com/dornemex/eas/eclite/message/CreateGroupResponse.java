package com.dornemex.eas.eclite.message;

import com.google.gson.GsonBuilder;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.json.GroupDeserializer;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 创建会话的应答：新建的会话。参与人为请求时加入的 id（应答中没有参与人时使用）
 */
public class CreateGroupResponse extends Response {

    private final List<String> participantIds = new ArrayList<String>();
    private Group group;

    public void addUserId(String userId) {
        participantIds.add(userId);
    }

    public void addParticipantId(String participantId) {
        participantIds.add(participantId);
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        group = new GsonBuilder().registerTypeAdapter(Group.class, new GroupDeserializer()).create()
                .fromJson(data.toString(), Group.class);
        if (group != null && (group.paticipantIds == null || group.paticipantIds.isEmpty())) {
            group.paticipantIds = new ArrayList<String>(participantIds);
        }
    }

    public Group getGroup() {
        return group;
    }
}
