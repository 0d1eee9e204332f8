package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * What a mark (a bookmarked message) shows: its kind, text, picture, icon, header, the link it
 * opens and when the message was sent.
 */
public class MarkMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public String text;
    public String imgUrl;
    public String icon;
    public String header;
    public String uri;
    public String sendTime;
    public String action;
    public String description;
    /** The id of the message the media belongs to (a voice record is played under it). */
    public String msgId;
    /** The file size in bytes, as the server sends it. */
    public String size;

    public MarkMedia() {
    }

    public MarkMedia(JSONObject json) {
        type = json.optInt("type");
        text = json.optString("text");
        imgUrl = json.optString("imgUrl");
        icon = json.optString("icon");
        header = json.optString("header");
        uri = json.optString("uri");
        sendTime = json.optString("sendTime");
        action = json.optString("action");
        description = json.optString("description");
        msgId = json.optString("msgId");
        size = json.optString("size");
    }
}
