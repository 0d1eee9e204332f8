package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A group of the network (a department or team) that a sign-in scope can take.
 */
public class Group implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /** The group's bulletin. */
    private String description;
    private String profile_image_url;

    public Group() {
    }

    public Group(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        description = json.optString("description");
        profile_image_url = json.optString("profile_image_url");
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

    public String getDescription() {
        return description;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }
}
