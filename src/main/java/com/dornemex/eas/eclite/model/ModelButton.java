package com.dornemex.eas.eclite.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 图文消息上的一个按钮：标题，以及点击时发送的事件或打开的地址（轻应用 appid）
 */
public class ModelButton implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String event;
    private String url;
    private String appid;

    public static ModelButton parse(JSONObject json) {
        ModelButton button = new ModelButton();
        button.title = json.optString("title");
        button.event = json.optString("event");
        button.url = json.optString("url");
        button.appid = json.optString("appid");
        return button;
    }

    public String getTitle() {
        return title;
    }

    public String getEvent() {
        return event;
    }

    public String getUrl() {
        return url;
    }

    public String getAppid() {
        return appid;
    }
}
