package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/** The newest entry of an inbox thread: who sent what, of which type, in which group. */
public class LatestFeed implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id = "";
    private String type = "";
    private String content = "";
    private String groupId = "";
    private String groupName = "";
    private User senderUser;

    public LatestFeed() {
    }

    public LatestFeed(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optString("id", "");
        type = json.optString("type", "");
        content = json.optString("content", json.optString("text", ""));
        groupId = json.optString("groupId", json.optString("group_id", ""));
        groupName = json.optString("groupName", json.optString("group_name", ""));
        JSONObject sender = json.optJSONObject("sender");
        if (sender == null) {
            sender = json.optJSONObject("user");
        }
        if (sender != null) {
            senderUser = new User(sender);
        }
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public User getSenderUser() {
        return senderUser;
    }
}
