package com.galvonex.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A group classify (a user's folder of chats): its id and name, the number of groups in it, its
 * place in the list, whether it is a recommended one and whether the user may delete it; groupId
 * is set when the entity stands for one group's membership in the classify.
 */
public class GroupClassifyEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String groupId;
    public int count;
    public int order;
    public boolean recommend;
    public boolean isCanDelete = true;

    public GroupClassifyEntity() {
    }

    public GroupClassifyEntity(String id, String name, boolean isCanDelete) {
        this.id = id;
        this.name = name;
        this.isCanDelete = isCanDelete;
    }

    /** From the server's classify object ("classifyId", "classifyName", "count", ...). */
    public GroupClassifyEntity(JSONObject json) {
        if (json == null) return;
        id = json.optString("classifyId");
        name = json.optString("classifyName");
        groupId = json.optString("groupId");
        count = json.optInt("count");
        order = json.optInt("order");
        recommend = json.optBoolean("recommend");
    }
}
