package com.melvenix.android.domain;

import android.database.Cursor;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

/**
 * One thread of the community inbox (mentions, comments, replies): the post it refers to, its
 * newest entry, and its unread state.
 */
public class InboxMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id = "";
    private String refId = "";
    private String refUserName = "";
    private String content = "";
    private boolean unRead;
    private int unReadCount;
    private Date updateTime;
    private LatestFeed latestFeed;

    public InboxMessage() {
    }

    public InboxMessage(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optString("id", "");
        refId = json.optString("refId", json.optString("ref_id", ""));
        refUserName = json.optString("refUserName", json.optString("ref_user_name", ""));
        content = json.optString("content", "");
        unReadCount = json.optInt("unreadCount", json.optInt("unReadCount", 0));
        unRead = json.optBoolean("unread", unReadCount > 0);
        long time = json.optLong("updateTime", json.optLong("updated_at", 0L));
        updateTime = time > 0 ? new Date(time) : new Date();
        JSONObject feed = json.optJSONObject("latestFeed");
        if (feed != null) {
            latestFeed = new LatestFeed(feed);
        }
    }

    /** The message of the current row (stored as json); null when it can't be read. */
    public static InboxMessage fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            return new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), InboxMessage.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public String getId() {
        return id;
    }

    public String getRefId() {
        return refId;
    }

    public String getRefUserName() {
        return refUserName;
    }

    public String getContent() {
        return content;
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public LatestFeed getLatestFeed() {
        return latestFeed;
    }
}
