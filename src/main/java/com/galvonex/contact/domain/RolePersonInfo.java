package com.galvonex.contact.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One person holding a role, as the role-tag service lists them: id, name, avatar and job title.
 * A null object gives an empty entry.
 */
public class RolePersonInfo implements Serializable {

    private String id;
    private String name;
    private String photoUrl;
    private String jobTitle;

    public RolePersonInfo(JSONObject jo) {
        if (jo == null) {
            return;
        }
        id = jo.optString("id");
        name = jo.optString("name");
        photoUrl = jo.optString("photoUrl");
        jobTitle = jo.optString("jobTitle");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getJobTitle() {
        return jobTitle;
    }
}
