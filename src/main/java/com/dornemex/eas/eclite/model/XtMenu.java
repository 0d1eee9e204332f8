package com.dornemex.eas.eclite.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公众号/会话的菜单项。type 为 menu（带子菜单 sub）、app（打开 android 地址）、view（打开 url）、click（发送 key 事件）
 */
public class XtMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String type;
    private String key;
    private String url;
    private String appid;
    private String android;
    private List<XtMenu> sub = new ArrayList<XtMenu>();

    public static XtMenu parse(JSONObject json) {
        XtMenu menu = new XtMenu();
        if (json == null) {
            return menu;
        }
        menu.id = json.optString("id");
        menu.name = json.optString("name");
        menu.type = json.optString("type");
        menu.key = json.optString("key");
        menu.url = json.optString("url");
        menu.appid = json.optString("appid");
        menu.android = json.optString("android");
        JSONArray array = json.optJSONArray("sub");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    menu.sub.add(parse(o));
                }
            }
        }
        return menu;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAndroid() {
        return android;
    }

    public List<XtMenu> getSub() {
        return sub;
    }
}
