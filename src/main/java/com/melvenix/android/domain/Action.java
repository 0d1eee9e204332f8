package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A button of a to-do message: its id, sent back when it is tapped, and its title. A null JSON
 * object gives an empty action.
 */
public class Action implements Serializable {

    private static final long serialVersionUID = 1L;

    private String actId;
    private String title;

    public Action(JSONObject json) {
        if (json != null) {
            actId = json.optString("actId", json.optString("id"));
            title = json.optString("title");
        }
    }

    public String getActId() {
        return actId;
    }

    public String getTitle() {
        return title;
    }
}
