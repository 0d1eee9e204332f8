package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/** One option of a vote and how many votes it got. */
public class VoteItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id = "";
    public String content = "";
    public int count;

    public VoteItem() {
    }

    public VoteItem(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optString("id", "");
        content = json.optString("content", json.optString("name", ""));
        count = json.optInt("count", json.optInt("voteCount", 0));
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("content", content);
            json.put("count", count);
        } catch (Exception ignored) {
            // plain values
        }
        return json;
    }
}
