/*
 * Model for one category, read from a JSON object with appid and appname keys, plus a selected
 * flag that the tag adapter uses for styling. parseList turns a JSON array into a list and drops
 * entries without an appid.
 */
package com.galvonex.todonoticenew.category;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待办消息分类
 */
public class TodoCategory {

    /**
     * "appid": "xxx1",
     * "appname": "测试Demo"
     */
    private String appId = "";
    private String appName = "";
    private boolean selected = false;

    public TodoCategory() {

    }

    /**
     * A null object leaves both fields at their empty defaults; a missing key yields an empty
     * string from optString.
     */
    public TodoCategory(final JSONObject object) {
        if (object == null) {
            return;
        }
        this.appId = object.optString("appid");
        this.appName = object.optString("appname");
    }

    public static List<TodoCategory> parseList(final JSONArray array) {
        // Returns null, not an empty list, for a null or empty array. An element that is not an
        // object reaches the constructor as null and so has an empty appid, which is skipped; an
        // array of one valid object and one number yields one entry.
        if (array == null || array.length() <= 0) return null;
        List<TodoCategory> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            TodoCategory category = new TodoCategory(array.optJSONObject(i));
            if (category.getAppId() == null || TextUtils.isEmpty(category.getAppId())) continue;
            list.add(category);
        }
        return list;
    }

    public String getAppId() {
        return appId == null ? "" : appId;
    }

    public String getAppName() {
        return appName == null ? "" : appName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
