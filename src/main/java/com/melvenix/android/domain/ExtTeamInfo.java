package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/** The WeChat card inviting an external friend to the team: its title, text and link. */
public class ExtTeamInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String url;
    private String thumbUrl;

    public static ExtTeamInfo getWeChatInviteInfo(JSONObject json) {
        ExtTeamInfo info = new ExtTeamInfo();
        if (json == null) {
            return info;
        }
        info.title = json.optString("title", "");
        info.content = json.optString("content", json.optString("desc", ""));
        info.url = json.optString("url", "");
        info.thumbUrl = json.optString("thumbUrl", json.optString("imgUrl", ""));
        return info;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
